/** Stand-in for the vendor cast SDK (the real SDK is not available): describes a stream to play. */
package com.hpplay.sdk.sink.common.player;

public class PlayInfo {
    /** 105 the vendor's cloud desktop, 106 a third-party cloud desktop. */
    public int streamType;
    public String sessionID;
    public String streamID;
    /** 31 video, 35 audio. */
    public int playerType;
    public int audioSampleRate;
}
