/*
 * Starts and cancels the session timer under one shared key. When the timer fires, DataCenter's
 * session info gets timeout status 1.
 */
package com.draletro.core.helper;

import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConfig;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;

public class TimeoutHelper {

    public static void startTimeout() {
        TimeoutManager.getInstance().start(TimeoutConfig.SESSION_TIMER_KEY, TimeoutConfig.SESSION_TIMER_DURATION, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String timerId, long curTimes) {
                DataCenter.getInstance().getSessionInfo().setTimeoutStatus(1);
            }
        });
    }

    /**
     * Targets the same key that startTimeout uses.
     */
    public static void cancelTimeout() {
        TimeoutManager.getInstance().cancel(TimeoutConfig.SESSION_TIMER_KEY);
    }
}
