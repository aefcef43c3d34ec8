package com.draletro.play.api;

/** Bitrate levels; the ordinal is the value sent to the host. */
public enum PlayBitRate {
    LOW, MIDDLE, HIGH, ULTRA
}
