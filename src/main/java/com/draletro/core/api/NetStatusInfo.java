package com.draletro.core.api;

/** Network quality of the play: delay in ms and packet loss rate. */
public class NetStatusInfo {
    public long delay;
    public int packectLossRate;

    @Override
    public String toString() {
        return "NetStatusInfo{delay=" + delay + ", lossRate=" + packectLossRate + "}";
    }
}
