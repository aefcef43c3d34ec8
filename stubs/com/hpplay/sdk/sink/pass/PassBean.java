/** Stand-in for the vendor cast SDK (the real SDK is not available): one pass-through message between a sender session and the app. */
package com.hpplay.sdk.sink.pass;

public class PassBean {
    public String passSessionID;
    public String msgID;
    public String msg;
    public In in;

    /** Routing data of a pass message. */
    public static class In {
        public String sourceAppID;
        public int handler;
    }
}
