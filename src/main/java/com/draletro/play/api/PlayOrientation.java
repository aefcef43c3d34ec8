package com.draletro.play.api;

/** Screen orientation of the game. */
public enum PlayOrientation {
    LANDSCAPE, PORTRAIT
}
