package com.draletro.play.api;

/** Periodic statistics of the stream (JSON). */
public interface OnStatsReportListener {
    void onStatsReport(String report);
}
