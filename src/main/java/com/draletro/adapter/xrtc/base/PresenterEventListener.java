package com.draletro.adapter.xrtc.base;

import com.draletro.adapter.xrtc.base.stat.StatsReport;

/** What a presenter tells its owner. */
public interface PresenterEventListener {
    void onConnected();

    void onDisconnected();

    void onStatsReport(StatsReport report);
}
