package com.draletro.play.utils;

/**
 * The media side of a session, started by init and stopped by release. Nothing reads when it
 * started, so it keeps nothing.
 */
public class MediaSession {
    private static final MediaSession INSTANCE = new MediaSession();

    public static MediaSession getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
    }

    public synchronized void stop() {
    }
}
