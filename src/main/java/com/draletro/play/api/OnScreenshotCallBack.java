package com.draletro.play.api;

/** The result of a screenshot request on the streaming host. */
public interface OnScreenshotCallBack {
    void onSuccess();

    void onFailed(String msg);
}
