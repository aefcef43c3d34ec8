package com.draletro.play.api;

/** An error of the play (codes 1000-1999). */
public interface OnPlayErrorListener {
    void onError(int errCode, int value, String msg);
}
