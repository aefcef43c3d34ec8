package com.draletro.play.api;

/** The play ended and the SDK released it. */
public interface OnPlayReleasedListener {
    void onReleased(int errCode, int value, boolean isError, String msg);
}
