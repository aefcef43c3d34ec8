/*
 * Describes one received media frame before decoding, with shared fields plus video-only and
 * audio-only groups. Instances come from obtain() and go back through release(), both delegating
 * to one static pool whose callback builds a new object on demand and clears fields on return.
 */
package com.netease.lava.api.model;

import java.nio.ByteBuffer;

public class RtcPreDecodeFrameInfo {
    private static final RTCMemoryPool<RtcPreDecodeFrameInfo> mPool = new RTCMemoryPool<>(3, new RTCPoolImpl());

    /**
     * Starts at 100, the same value the pool callback writes back, so fresh and recycled frames
     * begin with the same media type.
     */
    public int mediaType = 100;
    public long uid;
    public long timestamp;
    public ByteBuffer data;
    public int length;
    public String codec;
    // video frame
    public boolean isMainStream;
    public boolean isKeyFrame;
    public int width;
    public int height;
    // audio frame
    public int channels;
    public int sampleRate;
    public int perTime;
    public int toc;

    public static RtcPreDecodeFrameInfo obtain() {
        return mPool.obtain();
    }

    public static void release(RtcPreDecodeFrameInfo info) {
        mPool.release(info);
    }

    public void setMediaType(int type) {
        mediaType = type;
    }

    public void setUid(long id) {
        uid = id;
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }

    public void setData(ByteBuffer buffer) {
        data = buffer;
    }

    public void setLength(int len) {
        length = len;
    }

    public void setCodec(String c) {
        codec = c;
    }

    public void setMainStream(boolean mainStream) {
        isMainStream = mainStream;
    }

    public void setVideoInfo(int w, int h, boolean keyFrame) {
        width = w;
        height = h;
        isKeyFrame = keyFrame;
    }

    /**
     * Sets all four audio fields at once; the reset path reuses it with zeros.
     */
    public void setAudioInfo(int ch, int sr, int pt, int to) {
        channels = ch;
        sampleRate = sr;
        perTime = pt;
        toc = to;
    }

    static class RTCPoolImpl implements RTCMemoryPool.OnPoolCallback<RtcPreDecodeFrameInfo> {

        @Override
        public RtcPreDecodeFrameInfo onObjectObtain() {
            return new RtcPreDecodeFrameInfo();
        }

        // Resets a pooled frame to its default state before reuse
        @Override
        public void onObjectBackToPool(RtcPreDecodeFrameInfo info) {
            // Only these fields are reset; timestamp, length, codec and isMainStream keep whatever
            // the last user set, so set them after each obtain().
            info.data = null;
            info.mediaType = 100;
            info.uid = 0;
            info.setVideoInfo(0, 0, false);
            info.setAudioInfo(0, 0, 0, 0);
        }
    }
}
