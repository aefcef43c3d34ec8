package com.draletro.play.api;

/** The result of a game restart on the streaming host. */
public interface OnRestartGameCallBack {
    void onSuccess();

    void onFailed(String msg);
}
