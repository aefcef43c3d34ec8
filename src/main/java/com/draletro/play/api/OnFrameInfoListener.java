package com.draletro.play.api;

/** Per-frame information of the video (JSON). */
public interface OnFrameInfoListener {
    void onFrameInfo(String info);
}
