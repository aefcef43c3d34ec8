package com.hpplay.sdk.sink.wr;

/** Frame checks of the cloud players: H.264 start codes and NAL types, and silent audio. */
public final class CodecUtils {
    private CodecUtils() {
    }

    /** The type of the first NAL unit (7 for a key frame led by its SPS), or -1. */
    public static int getFrameType(byte[] data) {
        return com.hpplay.sdk.sink.mirror.CodecUtils.getFrameType(data);
    }

    /** The length of the start code at offset (3 or 4), or -1. */
    public static int isHead(byte[] data, int offset) {
        return com.hpplay.sdk.sink.mirror.CodecUtils.startCodeLength(data, offset);
    }

    /** True when the audio from offset on is empty or all zero samples. */
    public static boolean isEmpty(byte[] data, int offset) {
        if (data == null) {
            return true;
        }
        for (int i = Math.max(offset, 0); i < data.length; i++) {
            if (data[i] != 0) {
                return false;
            }
        }
        return true;
    }
}
