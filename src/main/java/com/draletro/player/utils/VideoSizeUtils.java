package com.draletro.player.utils;

/** The picture size of a parsed SPS. */
public class VideoSizeUtils {
    public static int getWidth(SpsParser.SpsInfo info) {
        return info == null ? 0 : info.width;
    }

    public static int getHeight(SpsParser.SpsInfo info) {
        return info == null ? 0 : info.height;
    }

    public static int getWidth(org.jcodec.codecs.h264.io.model.SeqParameterSet sps) {
        return sps == null ? 0 : org.jcodec.codecs.h264.H264Utils.getPicSize(sps).getWidth();
    }

    public static int getHeight(org.jcodec.codecs.h264.io.model.SeqParameterSet sps) {
        return sps == null ? 0 : org.jcodec.codecs.h264.H264Utils.getPicSize(sps).getHeight();
    }
}
