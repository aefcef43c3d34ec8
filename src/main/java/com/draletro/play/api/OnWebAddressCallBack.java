package com.draletro.play.api;

/** The address of the web gamepad (or mini program parameters). */
public interface OnWebAddressCallBack {
    void onSuccess(String address);

    void onFailed(String msg);
}
