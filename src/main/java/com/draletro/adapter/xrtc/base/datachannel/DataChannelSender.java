package com.draletro.adapter.xrtc.base.datachannel;

/** Sends data on the "control" data channel. */
public interface DataChannelSender<T> {
    void sendData(T data);
}
