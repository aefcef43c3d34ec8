package com.hpplay.sdk.sink.mirror;

/**
 * H.264 Annex B parsing for the mirror players: NAL unit types (after a 00 00 01 or 00 00 00 01
 * start code) and the split of a key frame into its SPS, PPS and the I-frame from the first IDR
 * unit to the end. Each unit keeps its start code.
 */
public final class CodecUtils {
    public static final int NAL_IDR = 5;
    public static final int NAL_SEI = 6;
    public static final int NAL_SPS = 7;
    public static final int NAL_PPS = 8;

    /** Filled by parseKeyFrame; null when the frame has no such unit. */
    public static byte[] mSps;
    public static byte[] mPps;
    public static byte[] mIFrame;

    private CodecUtils() {
    }

    /** The length of the start code at offset (3 or 4), or -1 when there is none. */
    public static int startCodeLength(byte[] data, int offset) {
        if (data == null || offset < 0) {
            return -1;
        }
        if (offset + 3 <= data.length && data[offset] == 0 && data[offset + 1] == 0) {
            if (data[offset + 2] == 1) {
                return 3;
            }
            if (offset + 4 <= data.length && data[offset + 2] == 0 && data[offset + 3] == 1) {
                return 4;
            }
        }
        return -1;
    }

    /** The type of the first NAL unit, or -1 when the data does not start with a start code. */
    public static int getFrameType(byte[] data) {
        int head = startCodeLength(data, 0);
        if (head < 0 || head >= data.length) {
            return -1;
        }
        return data[head] & 0x1F;
    }

    /** Splits a key frame into mSps, mPps and mIFrame. */
    public static void parseKeyFrame(byte[] data) {
        mSps = null;
        mPps = null;
        mIFrame = null;
        int start = -1;
        int startHead = 0;
        for (int i = 0; i <= data.length; i++) {
            int head = i < data.length ? startCodeLength(data, i) : 0;
            if (head < 0) {
                continue;
            }
            if (start >= 0) {
                int type = data[start + startHead] & 0x1F;
                if (type == NAL_SPS) {
                    mSps = copy(data, start, i);
                } else if (type == NAL_PPS) {
                    mPps = copy(data, start, i);
                } else if (type == NAL_IDR) {
                    mIFrame = copy(data, start, data.length);
                    return;
                }
            }
            start = i;
            startHead = head;
            i += Math.max(head, 1) - 1;
        }
    }

    private static byte[] copy(byte[] data, int from, int to) {
        byte[] part = new byte[to - from];
        System.arraycopy(data, from, part, 0, part.length);
        return part;
    }
}
