/*
 * Reports playback stalls from frame timestamps: onFrameTimestamp records the latest timestamp and
 * starts one timer task, named after the class, if it is not already running. Each time the task
 * fires it compares the latest timestamp with the one it saw on its previous firing, and if
 * nothing new arrived it dispatches a caton event carrying the interval. The interval comes from
 * cloud config, falling back to 200 ms. reset stops the task and drops the singleton, so the next
 * getInstance rereads the config.
 */
package com.draletro.play.binding.video;

import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.helper.PlayListenerHub;

/**
 * 视频卡顿检测器
 * <p>
 * 负责检测视频流是否发生卡顿，通过监控帧时间戳来判断
 *
 */
public class CatonDetector {

    private static volatile CatonDetector instance;
    private long latestTimestamp;
    private long previousTimestamp;
    private long catonTimeMs;
    private boolean disabled;

    private CatonDetector() {
        if (CloudConfigCenter.getInstance().getConfig() != null) {
            catonTimeMs = CloudConfigCenter.getInstance().getConfig().getBody().getCatonTimeMs();
        }
        // Logs the configured value before the fallback, so a missing config shows 0 here.
        Logger.log(9, "CatonFrameHelper", "caton time :" + catonTimeMs + " ms");
        if (catonTimeMs == 0) {
            catonTimeMs = 200;
        }
        disabled = false;
    }

    public static CatonDetector getInstance() {
        if (instance == null) {
            synchronized (CatonDetector.class) {
                if (instance == null) {
                    instance = new CatonDetector();
                }
            }
        }
        return instance;
    }

    private String getTaskName() {
        return CatonDetector.class.getName();
    }

    private void startWatchdog() {
        if (!TimeoutManager.getInstance().isRunning(getTaskName())) {
            TimeoutManager.getInstance().start(getTaskName(), catonTimeMs, -1, new TimeoutCallback() {
                @Override
                public void onTimeout(String key, long time) {
                    // Equal values mean no frame arrived during the last interval; on the first
                    // firing previous is still 0, so a caton is reported there only if the latest
                    // timestamp is also 0.
                    if (latestTimestamp == previousTimestamp) {  // caton
                        PlayListenerHub.getInstance().dispatchCaton(catonTimeMs);
                    }
                    previousTimestamp = latestTimestamp;
                }
            });
        }
    }

    public void reset() {
        disabled = true;
        TimeoutManager.getInstance().cancel(getTaskName());
        latestTimestamp = 0;
        previousTimestamp = 0;
        catonTimeMs = 0;
        disabled = true;
        instance = null;
    }

    public void onFrameTimestamp(long timestamp) {
        if (disabled) {
            return;
        }
        latestTimestamp = timestamp;
        startWatchdog();
    }
}
