package com.draletro.play.api;

/** The result of a virtual gamepad request. */
public interface OnControlVPadCallBack {
    void onSuccess(String result);

    void onFailed(String msg);
}
