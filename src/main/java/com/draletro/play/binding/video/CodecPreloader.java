package com.draletro.play.binding.video;

import android.media.MediaCodec;

import java.io.IOException;

/** Creates and frees a decoder once, so that the first real decoder starts faster. */
public class CodecPreloader {
    public static void preload(String codecName) throws IOException {
        MediaCodec codec = MediaCodec.createByCodecName(codecName);
        codec.release();
    }
}
