package com.draletro.adapter.xrtc.base.stat;

/** The figures of one RTC stats report. */
public class StatsReport {
    public int frameWidth;
    public int frameHeight;
    public int framesDecoded;
    public int framesReceived;
    public long bytesReceived;
    /** Frames arrive but none are decoded for a while. */
    public boolean codecBlocked;
}
