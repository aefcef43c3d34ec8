/** Stand-in for the vendor cast SDK (the real SDK is not available): the play info a player or surface keeps, a copy taken when it is built. */
package com.hpplay.sdk.sink.common.player;

public final class PlayerUtil {
    private PlayerUtil() {
    }

    public static PlayInfo transformPlayInfo(PlayInfo info) {
        if (info == null) {
            return null;
        }
        PlayInfo copy = new PlayInfo();
        copy.streamType = info.streamType;
        copy.sessionID = info.sessionID;
        copy.streamID = info.streamID;
        copy.playerType = info.playerType;
        copy.audioSampleRate = info.audioSampleRate;
        return copy;
    }
}
