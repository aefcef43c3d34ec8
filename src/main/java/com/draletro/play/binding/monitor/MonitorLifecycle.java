package com.draletro.play.binding.monitor;

/** A component that lives with the lag monitor. */
public interface MonitorLifecycle {
    void onCreate();

    void onDestroy();

    boolean needsReport();
}
