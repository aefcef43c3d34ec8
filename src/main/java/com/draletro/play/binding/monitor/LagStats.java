package com.draletro.play.binding.monitor;

import com.draletro.core.datacenter.entity.LaggedDetail;

import java.util.ArrayList;
import java.util.List;

/** The stream's frame progress and the stalls (lags) of the current monitor period. */
public class LagStats {
    public volatile int frameIndex;
    public volatile int lostPackets;
    public volatile int droppedFrames;
    public volatile int rtt;
    public volatile long controlDelay;
    public volatile long decodeLatency;
    public volatile long laggedCount;
    public List<LaggedDetail> laggedDetails = new ArrayList<>();

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void setLostPackets(int lostPackets) {
        this.lostPackets = lostPackets;
    }

    public void setDroppedFrames(int droppedFrames) {
        this.droppedFrames = droppedFrames;
    }

    public void reportRtt(int rtt) {
        this.rtt = rtt;
    }
}
