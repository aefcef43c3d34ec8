package com.draletro.play.binding.monitor.handle;

import com.draletro.core.datacenter.entity.LaggedDetail;

import java.util.List;

/** Lags of a report period: count per level (0..3), total, longest and average length. */
class LaggedStats {
    private final int[] levelCounts = new int[4];
    private long totalTime;
    private long maxTime;
    private int count;

    synchronized void add(List<LaggedDetail> details) {
        if (details == null) {
            return;
        }
        for (LaggedDetail d : details) {
            levelCounts[Math.max(0, Math.min(3, d.mLevel))]++;
            totalTime += d.mDurationMs;
            maxTime = Math.max(maxTime, d.mDurationMs);
            count++;
        }
    }

    synchronized int[] getLevelCounts() {
        return levelCounts.clone();
    }

    synchronized long getTotalTime() {
        return totalTime;
    }

    synchronized long getMaxTime() {
        return maxTime;
    }

    synchronized long getAverageTime() {
        return count == 0 ? 0 : totalTime / count;
    }

    synchronized void reset() {
        java.util.Arrays.fill(levelCounts, 0);
        totalTime = 0;
        maxTime = 0;
        count = 0;
    }
}
