package com.hpplay.sdk.sink.wr;

/** One queued frame of a cloud player and its presentation time. */
public class FrameBean {
    public byte[] frame;
    public long pts;
}
