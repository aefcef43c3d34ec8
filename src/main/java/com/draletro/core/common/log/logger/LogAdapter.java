package com.draletro.core.common.log.logger;

/** Receives the SDK's log lines when an embedding app sets one through ILightPlay.setLogAdapter. */
public interface LogAdapter {
    void log(int level, String tag, String msg);
}
