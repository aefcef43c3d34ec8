package com.draletro.play.binding.monitor;

/** Whether the lag monitor runs, for the stream callback (which itself puts each frame index in the lag stats); keeps nothing per frame. */
public class MonitorManager {
    private static final MonitorManager INSTANCE = new MonitorManager();

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return LagMonitor.getInstance().isRunning();
    }

    public void onFrame(int frameIndex) {
    }

    public void reset() {
    }
}
