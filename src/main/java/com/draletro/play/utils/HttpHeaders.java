package com.draletro.play.utils;

import okhttp3.EventListener;

/**
 * A request's name and whether its timing is logged; it follows the request as its OkHttp event
 * listener.
 */
public abstract class HttpHeaders extends EventListener {
    private final String name;
    private final boolean logEnabled;

    public HttpHeaders(String name, boolean logEnabled) {
        this.name = name;
        this.logEnabled = logEnabled;
    }

    public String getName() {
        return name;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
