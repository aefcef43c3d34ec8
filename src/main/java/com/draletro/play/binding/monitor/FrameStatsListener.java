package com.draletro.play.binding.monitor;

/** Receives the lag statistics of each monitor period. */
public interface FrameStatsListener {
    void onFrameStats(long now, LagStats stats);
}
