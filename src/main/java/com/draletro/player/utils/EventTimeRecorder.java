package com.draletro.player.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named times (ms) of the stream engine's stages. */
public class EventTimeRecorder {
    private static final EventTimeRecorder INSTANCE = new EventTimeRecorder();
    private final Map<String, Long> times = new LinkedHashMap<>();

    public static EventTimeRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String name, long value) {
        times.put(name, value);
    }

    public synchronized Map<String, Long> getTimes() {
        return new LinkedHashMap<>(times);
    }

    public synchronized void clear() {
        times.clear();
    }
}
