package com.draletro.play.binding.monitor;

import android.content.Context;

import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.entity.LaggedDetail;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the frame index the stream reports. While running, a frame index that does not advance
 * for at least the first lag level (ms) is a lag; when frames come again the lag is recorded with
 * its level (0..3 by the three level limits). Every second the period's statistics go to the
 * listeners and a new period starts.
 */
public class LagMonitor implements Monitor {
    private static final String TIMER = "lag_monitor";
    private static final long TICK_MS = 100;
    private static final long PERIOD_MS = 1000;
    private static final LagMonitor INSTANCE = new LagMonitor();

    private final CopyOnWriteArrayList<FrameStatsListener> listeners = new CopyOnWriteArrayList<>();
    private volatile LagStats stats = new LagStats();
    private final int[] levels = {100, 200, 500};
    private boolean running;
    private int lastFrame = -1;
    private long lastFrameTime;
    private long periodStart;

    public static LagMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        stop();
        stats = new LagStats();
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        lastFrame = stats.frameIndex;
        lastFrameTime = System.currentTimeMillis();
        periodStart = lastFrameTime;
        TimeoutManager.getInstance().schedule(TIMER, TICK_MS, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String key, long elapsed) {
                tick(System.currentTimeMillis());
            }
        });
    }

    public synchronized void stop() {
        running = false;
        TimeoutManager.getInstance().cancel(TIMER);
    }

    public synchronized boolean isRunning() {
        return running;
    }

    synchronized void tick(long now) {
        LagStats s = stats;
        if (s.frameIndex != lastFrame) {
            long gap = now - lastFrameTime;
            if (lastFrame >= 0 && gap >= levels[0]) {
                LaggedDetail d = new LaggedDetail();
                d.mDurationMs = gap;
                d.mLevel = gap >= levels[2] ? 3 : gap >= levels[1] ? 2 : 1;
                d.mLaggedFrame = lastFrame;
                d.mTimeStamp = lastFrameTime;
                s.laggedDetails.add(d);
                s.laggedCount++;
            }
            lastFrame = s.frameIndex;
            lastFrameTime = now;
        }
        if (now - periodStart >= PERIOD_MS) {
            periodStart = now;
            LagStats done = s;
            LagStats next = new LagStats();
            next.frameIndex = done.frameIndex;
            next.controlDelay = done.controlDelay;
            next.rtt = done.rtt;
            stats = next;
            for (FrameStatsListener l : listeners) {
                l.onFrameStats(now, done);
            }
        }
    }

    public LagStats getStats() {
        return stats;
    }

    /** The statistics collector: the monitor itself. */
    public LagMonitor getCollector() {
        return this;
    }

    public Monitor getMonitor() {
        return this;
    }

    public Monitor getDelayMonitor() {
        return this;
    }

    /** The lag detector: the monitor itself, whose levels an app's QoS settings may change. */
    public LagMonitor getLagDetector() {
        return this;
    }

    public synchronized void setLevels(int level1, int level2, int level3) {
        levels[0] = level1;
        levels[1] = level2;
        levels[2] = level3;
    }

    @Override
    public void updateDelay(int delayMs) {
        stats.controlDelay = delayMs;
    }

    public void addListener(FrameStatsListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(FrameStatsListener listener) {
        listeners.remove(listener);
    }
}
