package com.draletro.play.utils;

import android.media.AudioManager;

import com.draletro.core.datacenter.DataCenter;

/**
 * The media side of a session: while started the device volume keys control the music stream
 * (the game's audio) and the time the session started is kept.
 */
public class MediaSession {
    private static final MediaSession INSTANCE = new MediaSession();
    private volatile long startTime;

    public static MediaSession getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        startTime = System.currentTimeMillis();
    }

    public synchronized void stop() {
        startTime = 0;
    }

    public boolean isActive() {
        return startTime != 0;
    }

    public long getStartTime() {
        return startTime;
    }

    /** The stream the game's audio plays on. */
    public int getAudioStream() {
        return DataCenter.getInstance().getAppInfo().context == null ? AudioManager.USE_DEFAULT_STREAM_TYPE : AudioManager.STREAM_MUSIC;
    }
}
