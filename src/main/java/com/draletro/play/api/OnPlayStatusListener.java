package com.draletro.play.api;

/** A status of the play (codes 2000-2999) with its values. */
public interface OnPlayStatusListener {
    void onStatus(int status, int value1, int value2, int value3, String msg);
}
