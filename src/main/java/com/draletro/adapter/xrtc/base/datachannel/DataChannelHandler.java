package com.draletro.adapter.xrtc.base.datachannel;

import com.draletro.core.controlstreamer.ControlStreamManager;

/**
 * The control data channel: received bytes are control-stream packets of the host (to the
 * control stream parser); sends go out through the presenter that owns the channel.
 */
public class DataChannelHandler {
    private DataChannelSender<byte[]> sender;

    public void setSender(DataChannelSender<byte[]> sender) {
        this.sender = sender;
    }

    public void onReceive(byte[] data) {
        ControlStreamManager.getInstance().getHandler().handleData(data, data.length);
    }

    boolean send(byte[] data) {
        DataChannelSender<byte[]> s = sender;
        if (s == null) {
            return false;
        }
        s.sendData(data);
        return true;
    }
}
