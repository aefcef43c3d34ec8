package com.draletro.play.api;

import java.nio.ByteBuffer;

/** App-side decoding: the SDK hands the encoded video to the app. */
public interface OnPlayStreamDataListener {
    VideoCodecDecodeStatus decodeFrame(ByteBuffer frame, int arg1, int arg2, int arg3);

    void decodeInit(int width, int height, VideoCodecType codecType);
}
