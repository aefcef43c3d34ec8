package com.draletro.play.binding.monitor.stats;

/** Running average of int samples. */
public class StatsCounter {
    private long sum;
    private int count;

    public synchronized void add(int value) {
        sum += value;
        count++;
    }

    public synchronized int getAverage() {
        return count == 0 ? 0 : (int) (sum / count);
    }

    public synchronized void reset() {
        sum = 0;
        count = 0;
    }
}
