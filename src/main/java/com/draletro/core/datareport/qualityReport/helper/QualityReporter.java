package com.draletro.core.datareport.qualityReport.helper;

import com.draletro.core.controlstreamer.ControlStreamCodec;
import com.draletro.play.binding.video.VideoClock;
import com.draletro.player.PlayerController;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * RTT probes of the quality report: every interval a probe with its send time goes to the
 * streaming host, which echoes it; an echo within the timeout gives the round trip, a probe not
 * echoed within it counts once as lost (a late echo is not a round trip).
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
    private final Set<Long> pendingProbes = new HashSet<>();
    private long lastProbe;

    public static QualityReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void start(int intervalMs, int timeoutMs, Callback callback) {
        this.callback = callback;
        this.intervalMs = Math.max(100, intervalMs);
        this.timeoutMs = timeoutMs;
        this.pendingProbes.clear();
        this.lastProbe = VideoClock.now();
    }

    public synchronized void stop() {
        callback = null;
        pendingProbes.clear();
    }

    /**
     * Called on every flush of the quality report: while started, reports each probe still
     * unanswered past the timeout lost, then sends the next probe once the interval has passed
     * since the last one.
     */
    public synchronized void tick() {
        long now = VideoClock.now();
        if (callback == null) {
            return;
        }
        for (Iterator<Long> it = pendingProbes.iterator(); it.hasNext(); ) {
            if (now - it.next() > timeoutMs) {
                it.remove();
                callback.onTimeout();
            }
        }
        if (now - lastProbe < intervalMs) {
            return;
        }
        lastProbe = now;
        pendingProbes.add(now);
        PlayerController.getInstance().getInputSender().send(ControlStreamCodec.encodeHeartbeat(now));
    }

    public synchronized void onProbeAnswer(long sendTime, long now, int encodeScheme) {
        if (callback == null || !pendingProbes.remove(sendTime)) {
            return;
        }
        int rtt = (int) Math.max(0, now - sendTime);
        if (rtt > timeoutMs) {
            callback.onTimeout();
            return;
        }
        callback.onResult(now, rtt);
        callback.onDelay(rtt / 2);
    }
}
