package com.draletro.adapter.xrtc.base.datachannel;

import java.util.Arrays;

/** The control data channel of the RTC stack (one per process). */
public class DataChannelManager {
    private static final DataChannelManager INSTANCE = new DataChannelManager();
    private volatile DataChannelHandler handler;

    public static DataChannelManager getInstance() {
        return INSTANCE;
    }

    public void setHandler(DataChannelHandler handler) {
        this.handler = handler;
    }

    /** Sends the first length bytes; false when no channel is set up. */
    public boolean send(byte[] data, int length) {
        DataChannelHandler h = handler;
        return h != null && h.send(length == data.length ? data : Arrays.copyOf(data, length));
    }

    public void release() {
        handler = null;
    }
}
