package com.draletro.core.controlstreamer;

import java.util.Arrays;

/** Takes the control-stream packets of the streaming host. */
public interface PacketHandler {
    void onPacket(byte[] data, int encodeScheme);

    /** A packet as the stream engine hands it over: the first length bytes of data. */
    default void handleData(byte[] data, int length) {
        if (data == null || length <= 0) {
            return;
        }
        onPacket(length == data.length ? data : Arrays.copyOf(data, length), 0);
    }
}
