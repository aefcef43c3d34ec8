package com.draletro.core.controlstreamer;

/** Notices of the control stream; a listener overrides the ones it needs. */
public abstract class ControlStreamListener {
    public void onEndStream() {
    }

    public void onReadyRender() {
    }

    public void onReadyRender2() {
    }

    /** The host rotated the game screen (0 landscape, 1 portrait ...). */
    public void onRotate(int rotate) {
    }

    public void onScreenRotate(byte rotate) {
        onRotate(rotate);
    }
}
