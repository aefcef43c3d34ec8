package com.draletro.core.datareport.qualityReport.helper;

import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.controlstreamer.ControlStreamCodec;
import com.draletro.play.binding.video.VideoClock;
import com.draletro.player.PlayerController;

/**
 * RTT probes of the quality report: every interval a probe with its send time goes to the
 * streaming host, which echoes it; an echo gives the round trip, a probe not echoed within the
 * timeout counts as lost.
 */
public class QualityReporter {
    private static final String TIMER = "quality_rtt_probe";
    private static final QualityReporter INSTANCE = new QualityReporter();

    public interface Callback {
        void onTimeout();

        void onResult(long time, int rtt);

        void onDelay(long delay);
    }

    private Callback callback;
    private int timeoutMs;
    private long pendingProbe;

    public static QualityReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void start(int intervalMs, int timeoutMs, Callback callback) {
        this.callback = callback;
        this.timeoutMs = timeoutMs;
        this.pendingProbe = 0;
        TimeoutManager.getInstance().schedule(TIMER, Math.max(100, intervalMs), -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String key, long elapsed) {
                tick();
            }
        });
    }

    public synchronized void stop() {
        TimeoutManager.getInstance().cancel(TIMER);
        callback = null;
        pendingProbe = 0;
    }

    /** Sends the next probe; a probe still unanswered past the timeout is reported lost first. */
    public synchronized void tick() {
        long now = VideoClock.now();
        if (pendingProbe != 0 && now - pendingProbe > timeoutMs && callback != null) {
            callback.onTimeout();
        }
        pendingProbe = now;
        PlayerController.getInstance().getInputSender().send(ControlStreamCodec.encodeHeartbeat(now));
    }

    public synchronized void onProbeAnswer(long sendTime, long now, int encodeScheme) {
        if (callback == null) {
            return;
        }
        if (sendTime == pendingProbe) {
            pendingProbe = 0;
        }
        int rtt = (int) Math.max(0, now - sendTime);
        callback.onResult(now, rtt);
        callback.onDelay(rtt / 2);
    }
}
