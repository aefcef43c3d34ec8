package com.draletro.play.binding.monitor;

/** Feeds the frames the stream reports to the lag monitor while it runs. */
public class MonitorManager {
    private static final MonitorManager INSTANCE = new MonitorManager();
    private volatile int frames;

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return LagMonitor.getInstance().isRunning();
    }

    public void onFrame(int frameIndex) {
        frames++;
        LagMonitor.getInstance().getStats().setFrameIndex(frameIndex);
    }

    public int getFrameCount() {
        return frames;
    }

    public void reset() {
        frames = 0;
    }
}
