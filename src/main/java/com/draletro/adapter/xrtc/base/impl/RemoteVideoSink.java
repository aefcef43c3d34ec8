package com.draletro.adapter.xrtc.base.impl;

import io.welvilio.EncodedImage;
import io.welvilio.VideoSink;

/** The RTC engine's remote video: passed on to the renderer's sink while not paused. */
public class RemoteVideoSink implements VideoSink {
    private volatile VideoSink target;
    private volatile boolean paused;

    public void setRenderSink(VideoSink target) {
        this.target = target;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void clear() {
        target = null;
    }

    @Override
    public void onFrame(EncodedImage frame) {
        VideoSink t = target;
        if (!paused && t != null) {
            t.onFrame(frame);
        }
    }
}
