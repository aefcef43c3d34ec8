package com.draletro.adapter.contract;

import com.draletro.core.datacenter.AudioConfig;

/**
 * The media link to the streaming host: connect and disconnect, and the input and data sent on
 * it. The send overloads carry a gamepad, mouse or keyboard event, told apart by their code byte.
 */
public interface AdapterCallback {
    void setListener(com.limelight.lightstream.a listener);

    void connect(String serverAddress, String serverName, int width, int height, int fps, int bitrate, int packetSize,
                 int streamMode, int decodeFlags, int encodeFlags, int format, String appId, int remoteMode, int hdrMode,
                 int colorRange, byte[] aesKey, byte[] rtpSeq, AudioConfig audioConfig, int audioMode, int codecMode,
                 String deviceType, String appName, int reserved, String sessionId, String token, String regionId, int version);

    void disconnect();

    void stopStream();

    void release();

    void send(byte code, byte value);

    void send(byte code, byte value1, byte value2, short x, short y);

    void send(byte code, byte value1, byte value2, byte value3, short x, short y);

    void send(short value, byte code1, byte code2);

    void send(short x, short y, byte code);

    void send(short keyExt, short activeMask, short buttons, byte leftTrigger, byte rightTrigger,
              short leftX, short leftY, short rightX, short rightY);

    void send(byte code);

    void sendRawData(byte[] data, int length);

    void sendGameData(byte[] data);

    void onCodecChanged(boolean h265);

    void onEncodeFormatChanged(boolean h265);
}
