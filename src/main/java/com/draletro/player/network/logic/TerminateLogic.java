package com.draletro.player.network.logic;

import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;

/**
 * Gives up a lost stream: start() arms a timer, and unless cancel() comes first (a reconnect
 * succeeded) onTerminate runs when it fires. Starting again while armed keeps the first deadline.
 */
public abstract class TerminateLogic {
    public static final long TERMINATE_TIMEOUT_MS = 30_000L;

    private final String key = "terminate_" + System.identityHashCode(this);

    public abstract void onTerminate();

    public void start() {
        if (TimeoutManager.getInstance().isRunning(key)) {
            return;
        }
        TimeoutManager.getInstance().start(key, TERMINATE_TIMEOUT_MS, new TimeoutCallback() {
            @Override
            public void onTimeout(String k, long elapsed) {
                onTerminate();
            }
        });
    }

    public void cancel() {
        TimeoutManager.getInstance().cancel(key);
    }

    public boolean isRunning() {
        return TimeoutManager.getInstance().isRunning(key);
    }
}
