/**
 * Stand-in for the desktop streaming engine's media-stream-player proxy to its native side (not
 * available): it hands a custom player's helper to the engine (the engine stand-in) its pointer
 * names.
 */
package com.aliyun.wuying.aspsdk.aspengine;

public class MediaStreamPlayerDji {
    private long mEnginePointer;

    public static MediaStreamPlayerDji createMediaStreamPlayerDji() {
        return new MediaStreamPlayerDji();
    }

    public void setEnginePointer(long pointer) {
        mEnginePointer = pointer;
    }

    /** False when no engine has this pointer. */
    public boolean setMediaStreamPlayer(MediaStreamPlayer.Helper helper) {
        ASPEngineNativeStandIn engine = ASPEngineNativeStandIn.engine(mEnginePointer);
        if (engine == null) {
            return false;
        }
        engine.setPlayer(helper);
        return true;
    }
}
