/**
 * Stand-in for the vendor cast SDK's mirror player (the real SDK, with its decoder and audio
 * renderer, is not available): it takes the frames a player feeds it while started and counts the
 * video ones; there is no decoder here, so nothing is decoded or shown. getFps() gives the counters
 * {frames shown, frames received, frames decoded, bytes received}.
 */
package com.hpplay.sdk.sink.wr.player;

import android.content.Context;
import android.view.Surface;

import com.hpplay.sdk.sink.common.player.IMirrorPlayer;
import com.hpplay.sdk.sink.common.player.PlayInfo;

public class BaseMirrorPlayer {
    /** setFrameData's video type (audio is 101). */
    private static final int VIDEO = 102;

    private volatile boolean mPrepared;
    private volatile boolean mStarted;
    private long mReceived;
    private long mBytes;

    public BaseMirrorPlayer(Context context, PlayInfo playInfo) {
    }

    public void prepareAsync() {
        mPrepared = true;
    }

    public void start() {
        mStarted = mPrepared;
    }

    public void stop() {
        mStarted = false;
        mPrepared = false;
    }

    public void setSurface(Surface surface) {
    }

    public void setFrameDrop(boolean drop) {
    }

    public synchronized void setFrameData(int type, byte[] data, int len, long pts) {
        if (!mStarted || data == null) {
            return;
        }
        if (type == VIDEO) {
            mReceived++;
            mBytes += len;
        }
    }

    public synchronized long[] getFps() {
        return new long[]{0, mReceived, 0, mBytes};
    }

    public void setOnPreparedListener(IMirrorPlayer.OnPreparedListener listener) {
    }

    public void setOnCompletionListener(IMirrorPlayer.OnCompletionListener listener) {
    }

    public void setOnBufferingUpdateListener(IMirrorPlayer.OnBufferingUpdateListener listener) {
    }

    public void setOnSeekCompleteListener(IMirrorPlayer.OnSeekCompleteListener listener) {
    }

    public void setOnErrorListener(IMirrorPlayer.OnErrorListener listener) {
    }

    public void setOnInfoListener(IMirrorPlayer.OnInfoListener listener) {
    }

    public void setOnVideoSizeChangedListener(IMirrorPlayer.OnVideoSizeChangedListener listener) {
    }
}
