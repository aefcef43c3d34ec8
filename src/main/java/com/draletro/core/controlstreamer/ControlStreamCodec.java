package com.draletro.core.controlstreamer;

import com.draletro.core.datacenter.DataCenter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Commands of the SDK to the streaming host, in the control-stream packet format that PacketParser
 * reads: little-endian short type, short payload size (4 + data), int command, then the data.
 * Commands go as type 1538; the heartbeat probe is type 1537 sub-type 12 with its send time,
 * which the host echoes.
 */
public class ControlStreamCodec {
    public static final short TYPE_COMMAND = 1538;
    public static final short TYPE_PROBE = 1537;

    public static final int CMD_BITRATE = 1;
    public static final int CMD_FRAME_RATE = 2;
    public static final int CMD_RESOLUTION = 3;
    public static final int CMD_STREAM_PARAMS = 4;
    public static final int CMD_CURSOR = 5;
    public static final int CMD_PASTE = 6;
    public static final int CMD_INPUT_COVER = 7;
    public static final int CMD_QUERY_INPUT_TYPE = 8;
    public static final int CMD_GET_VOLUME = 11;
    public static final int CMD_VOLUME = 12;
    public static final int CMD_LOCK_STATE = 13;
    public static final int CMD_CONTROL_DATA = 14;
    public static final int CMD_FILTER = 15;
    public static final int CMD_BITRATE_DATA = 16;

    /** The last lock state sent, -1 when none since reset. */
    private static int lastLockState = -1;

    public static byte[] command(int cmd, byte[] data) {
        int len = data == null ? 0 : data.length;
        ByteBuffer b = ByteBuffer.allocate(8 + len).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(TYPE_COMMAND);
        b.putShort((short) (4 + len));
        b.putInt(cmd);
        if (len > 0) {
            b.put(data);
        }
        return b.array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    public static byte[] buildGetVolume() {
        return command(CMD_GET_VOLUME, null);
    }

    public static byte[] buildVolume(int volume) {
        return command(CMD_VOLUME, new byte[]{(byte) volume});
    }

    public static byte[] buildBitRate(int bitrate) {
        return command(CMD_BITRATE, ints(bitrate));
    }

    public static byte[] buildFrameRate(int fps) {
        return command(CMD_FRAME_RATE, ints(fps));
    }

    public static byte[] buildResolution(int width, int height) {
        return command(CMD_RESOLUTION, ints(width, height));
    }

    public static byte[] buildStreamParams(int width, int height, int bitrate, int fps) {
        return command(CMD_STREAM_PARAMS, ints(width, height, bitrate, fps));
    }

    /** 1 shows the cursor, 2 hides it. */
    public static byte[] buildCursor(int mode) {
        return command(CMD_CURSOR, new byte[]{(byte) mode});
    }

    public static byte[] buildPaste(byte[] text) {
        return command(CMD_PASTE, text);
    }

    public static byte[] buildInputCover(byte[] json) {
        return command(CMD_INPUT_COVER, json);
    }

    public static byte[] buildQueryInputType() {
        return command(CMD_QUERY_INPUT_TYPE, null);
    }

    public static byte[] encodeHeartbeat(long timestamp) {
        ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(TYPE_PROBE);
        b.putShort((short) 12);
        b.putInt(0);
        b.putLong(timestamp);
        return b.array();
    }

    /** The caps/num lock state, or null when it is the one last sent. */
    public static synchronized byte[] encodeLockState(boolean capsLock, boolean numLock) {
        int state = (capsLock ? 1 : 0) | (numLock ? 2 : 0);
        if (state == lastLockState) {
            return null;
        }
        lastLockState = state;
        return command(CMD_LOCK_STATE, new byte[]{(byte) (capsLock ? 1 : 0), (byte) (numLock ? 1 : 0)});
    }

    public static byte[] encodeControlData(String data) {
        return command(CMD_CONTROL_DATA, data.getBytes(StandardCharsets.UTF_8));
    }

    /** Asks the host to filter the input of other players (sent when a data channel opens). */
    public static byte[] getFilterData() {
        return command(CMD_FILTER, new byte[]{1});
    }

    public static byte[] getBitrateData() {
        return command(CMD_BITRATE_DATA, ints(DataCenter.getInstance().getStreamConfig().getBitRateValue()));
    }

    public static synchronized void reset() {
        lastLockState = -1;
    }
}
