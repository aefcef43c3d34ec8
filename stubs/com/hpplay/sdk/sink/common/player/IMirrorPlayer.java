/** Stand-in for the vendor cast SDK (the real SDK is not available): a mirror player, fed by a controller and queried for its statistics. */
package com.hpplay.sdk.sink.common.player;

import android.view.Surface;

public interface IMirrorPlayer {
    void start(String streamID);

    void stop(String streamID);

    void setSurface(Surface surface);

    void setPlayInfo(PlayInfo info);

    void setFrameDrop(boolean drop);

    /** Counters since the start: frames shown, frames received, frames decoded, bytes received. */
    long[] getFps();

    /** Bytes of video received since the start. */
    long getMirrorData();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    interface OnPreparedListener {
    }

    interface OnCompletionListener {
    }

    interface OnBufferingUpdateListener {
    }

    interface OnSeekCompleteListener {
    }

    interface OnInfoListener {
    }

    interface OnErrorListener {
        boolean onError(IMirrorPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMirrorPlayer mp, int width, int height);
    }
}
