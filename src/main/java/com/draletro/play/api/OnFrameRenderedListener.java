package com.draletro.play.api;

/** A video frame was rendered. */
public interface OnFrameRenderedListener {
    void onFrameRendered(long presentationTimeUs, long systemNanoTime);
}
