package com.draletro.core.common.timeout;

/**
 * Callback of a TimeoutManager timer. Each firing calls onTick(key, ms since the previous firing)
 * and then onTimeout(key, ms since the timer started); a caller overrides the one it needs.
 */
public abstract class TimeoutCallback {
    public void onTick(String key, long timeGap) {
    }

    public void onTimeout(String key, long elapsed) {
    }
}
