package com.draletro.core.datacenter.entity;

/** One stall of the video: its level, length, frame and time. */
public class LaggedDetail {
    public int mLevel;
    public long mDurationMs;
    public int mLaggedFrame;
    public long mTimeStamp;
}
