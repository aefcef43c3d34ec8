package com.draletro.play.api;

/** The gamepad state the SDK sends, as JSON. */
public interface OnGamePadDataListener {
    void onGamePadData(String data);
}
