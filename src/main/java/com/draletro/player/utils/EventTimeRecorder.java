package com.draletro.player.utils;

/** Named times (ms) of the stream engine's stages. Nothing reads them, so none is kept. */
public class EventTimeRecorder {
    private static final EventTimeRecorder INSTANCE = new EventTimeRecorder();

    public static EventTimeRecorder getInstance() {
        return INSTANCE;
    }

    public void record(String name, long value) {
    }
}
