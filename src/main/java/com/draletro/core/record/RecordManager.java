package com.draletro.core.record;

import com.draletro.core.common.log.Logger;

/**
 * Session recording (record mode 1): marks the start and end of the recorded part of a session;
 * the host records the stream.
 */
public class RecordManager {
    private static RecordManager instance;
    private long startTime;

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public synchronized void start() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            Logger.log(9, "RecordManager", "record start");
        }
    }

    public synchronized void release() {
        if (startTime != 0) {
            Logger.log(9, "RecordManager", "record end after " + (System.currentTimeMillis() - startTime) + " ms");
            startTime = 0;
        }
    }
}
