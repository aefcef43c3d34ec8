package com.draletro.play.api;

/** A stall of the video, with its length in ms. */
public interface OnCatonListener {
    void onCaton(long duration);
}
