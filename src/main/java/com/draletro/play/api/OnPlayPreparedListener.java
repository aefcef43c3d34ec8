package com.draletro.play.api;

/** The game is prepared: the app may call startPlay. */
public interface OnPlayPreparedListener {
    void onPrepared();
}
