package com.draletro.core.datareport.qualityReport.helper;

import com.draletro.core.controlstreamer.ControlStreamCodec;
import com.draletro.play.binding.video.VideoClock;
import com.draletro.player.PlayerController;

/**
 * RTT probes of the quality report: every interval a probe with its send time goes to the
 * streaming host, which echoes it; an echo gives the round trip, a probe not echoed within the
 * timeout counts as lost.
 */
public class QualityReporter {
    private static final QualityReporter INSTANCE = new QualityReporter();

    public interface Callback {
        void onTimeout();

        void onResult(long time, int rtt);

        void onDelay(long delay);
    }

    private Callback callback;
    private int intervalMs;
    private int timeoutMs;
    private long pendingProbe;
    private long lastProbe;

    public static QualityReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void start(int intervalMs, int timeoutMs, Callback callback) {
        this.callback = callback;
        this.intervalMs = Math.max(100, intervalMs);
        this.timeoutMs = timeoutMs;
        this.pendingProbe = 0;
        this.lastProbe = VideoClock.now();
    }

    public synchronized void stop() {
        callback = null;
        pendingProbe = 0;
    }

    /**
     * Called on every flush of the quality report: while started, sends the next probe once the
     * interval has passed since the last one; a probe still unanswered past the timeout is
     * reported lost first.
     */
    public synchronized void tick() {
        long now = VideoClock.now();
        if (callback == null || now - lastProbe < intervalMs) {
            return;
        }
        lastProbe = now;
        if (pendingProbe != 0 && now - pendingProbe > timeoutMs) {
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
