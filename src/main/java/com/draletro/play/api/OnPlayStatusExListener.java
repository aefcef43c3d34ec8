package com.draletro.play.api;

/** A status that carries a parameter string. */
public interface OnPlayStatusExListener {
    void onStatusEx(int status, int value, String msg);
}
