package com.draletro.play.api;

/** Data the game sends to the app. */
public interface OnGameDataListener {
    void onGameData(byte[] data);
}
