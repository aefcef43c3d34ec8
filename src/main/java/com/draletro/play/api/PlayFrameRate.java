package com.draletro.play.api;

/** Frame rates of the stream. */
public enum PlayFrameRate {
    F30, F60, F120
}
