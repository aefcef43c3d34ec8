package com.draletro.play.api;

/** The result of a request to the streaming host. */
public interface BaseCallBack {
    void onSuccess();

    void onFailed(String msg);
}
