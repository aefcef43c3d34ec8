package com.draletro.core.common;

/** Debug switches set by the tool receiver and read by the log and DNS code. */
public class DebugFlags {
    public static volatile boolean enabled = false;
    public static volatile boolean writeToLocalLog = false;
    public static volatile boolean showOnTerminate = false;
}
