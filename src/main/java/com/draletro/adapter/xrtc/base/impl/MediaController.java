package com.draletro.adapter.xrtc.base.impl;

import android.content.Context;
import android.view.SurfaceHolder;

import com.draletro.adapter.xrtc.base.stat.StatsCollector;

import io.welvilio.VRtcContext;

/**
 * The media settings of an RTC session: where decoded video goes (the engine's decoder or the
 * surface), the media options from the server and whether the session is in the foreground.
 */
public class MediaController {
    private Context context;
    private int mediaOptions;
    private boolean rtcDecode;
    private boolean active;
    private StatsCollector statsCollector;
    private SurfaceHolder surfaceHolder;

    public void init() {
        active = true;
    }

    public void setContext(Context context) {
        this.context = context;
        VRtcContext.setContext(context);
    }

    public void setMediaOptions(int mediaOptions) {
        this.mediaOptions = mediaOptions;
    }

    public void setRtcDecode(boolean rtcDecode) {
        this.rtcDecode = rtcDecode;
    }

    public void setStatsCollector(StatsCollector statsCollector) {
        this.statsCollector = statsCollector;
    }

    public void setActive(boolean active) {
        this.active = active;
        VRtcContext.setForeground(active);
    }

    public boolean isActive() {
        return active;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        if (!rtcDecode) {
            VRtcContext.setTargetSurface(holder);
        }
    }

    public void release() {
        surfaceHolder = null;
        statsCollector = null;
        active = false;
    }
}
