/** Stand-in for the vendor cast SDK (the real SDK is not available): a cast event delivered to IServerListener.onCast. LelinkCast makes one from a sender's CAST or STOP line. */
package com.hpplay.sdk.sink.api;

public class CastInfo {
    public int castType;
    public int mimeType;
    public int infoType;
    public String sourceAppid;
    public String url;
    public String protocol;
    public String key;
    public String clientID;
    public String mediaTitle;
    public boolean handleInside;
    public long startPosition;
    public StopInfo stopInfo;

    /** Why a cast stopped. */
    public static class StopInfo {
        public int stopReason;
    }
}
