package com.draletro.play.api;

/** Result of an app-side decode. */
public enum VideoCodecDecodeStatus {
    OK(0), ERROR(-1), NO_OUTPUT(1);

    private final int number;

    VideoCodecDecodeStatus(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
