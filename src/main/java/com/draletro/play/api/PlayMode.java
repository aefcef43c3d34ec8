package com.draletro.play.api;

/** How the app plays: on its own device, from a remote controller, or watching. */
public enum PlayMode {
    Local, Remote, Watch
}
