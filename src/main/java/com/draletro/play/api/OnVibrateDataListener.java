package com.draletro.play.api;

/** A rumble request of the game, as JSON. */
public interface OnVibrateDataListener {
    void onVibrateData(String data);
}
