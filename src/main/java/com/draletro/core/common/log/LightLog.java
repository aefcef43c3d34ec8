package com.draletro.core.common.log;

/** Short log calls of the media code. */
public class LightLog {
    public static void error(String msg) {
        Logger.log(6, "LightLog", msg);
    }

    public static void info(String msg) {
        Logger.log(4, "LightLog", msg);
    }
}
