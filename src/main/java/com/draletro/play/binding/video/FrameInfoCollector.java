/*
 * Records per-frame timing for latency debugging, with each entry stored under the frame's
 * sequence number. Callers stamp each stage of a frame's path: the first and last RTP packet, the
 * decoder queue, output release and rendering. Entries live in an LRU cache of 300 and are created
 * on first use, and setRenderedTime logs the differences between consecutive stages. Every setter
 * locks the collector, and nothing is stored while it is disabled.
 */
package com.draletro.play.binding.video;

import android.util.Log;
import android.util.LruCache;

/**
 * 帧信息收集器
 * <p>
 * 收集和管理视频帧的处理信息，用于性能分析和调试
 *
 */
public class FrameInfoCollector {
    /**
     * 帧信息缓存，用于存储最近的帧信息
     */
    LruCache<Integer, FrameInfo> frameInfoCache = new LruCache<Integer, FrameInfo>(300);
    /**
     * 是否启用帧信息收集
     */
    boolean enabled = false;

    public FrameInfoCollector(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 获取或创建指定序列号的帧信息
     *
     * @param sequence 帧序列号
     * @return 帧信息对象
     */
    synchronized FrameInfo getOrCreateInfo(int sequence) {
        // Sequence 0 and a disabled collector both yield null, which every setter treats as a
        // no-op.
        if (sequence == 0 || !enabled) {
            return null;
        }
        // Beyond 300 sequences the least recently used entry is evicted, so a late stamp on an
        // evicted frame starts a fresh entry with the other stages at 0.
        FrameInfo info = frameInfoCache.get(sequence);
        if (info == null) {
            info = new FrameInfo();
            frameInfoCache.put(sequence, info);
        }
        return info;
    }

    /**
     * 设置帧大小
     *
     * @param sequence  帧序列号
     * @param frameSize 帧大小
     */
    public synchronized void setFrameSize(int sequence, int frameSize) {
        FrameInfo frameInfo = getOrCreateInfo(sequence);
        if (frameInfo != null) {
            frameInfo.frameSize = frameSize;
        }
    }


    /**
     * 设置最后一个RTP包的时间
     *
     * @param sequence    帧序列号
     * @param lastRtpTime 最后RTP时间戳
     */
    public synchronized void setLastRtpTime(int sequence, long lastRtpTime) {
        FrameInfo frameInfo = getOrCreateInfo(sequence);
        if (frameInfo != null) {
            frameInfo.lastRtpTime = lastRtpTime;
        }

    }

    /**
     * 设置队列解码器时间
     *
     * @param sequence         帧序列号
     * @param queueDecoderTime 队列解码器时间戳
     */
    public synchronized void setQueueDecoderTime(int sequence, long queueDecoderTime) {
        FrameInfo frameInfo = getOrCreateInfo(sequence);
        if (frameInfo != null) {
            frameInfo.queueDecoderTime = queueDecoderTime;
        }
    }

    /**
     * 设置第一个RTP包的时间
     *
     * @param sequence     帧序列号
     * @param firstRtpTime 首个RTP时间戳
     */
    public synchronized void setFirstRtpTime(int sequence, long firstRtpTime) {
        FrameInfo frameInfo = getOrCreateInfo(sequence);
        if (frameInfo != null) {
            frameInfo.firstRtpTime = firstRtpTime;
        }
    }

    /**
     * 设置解码输出释放时间
     *
     * @param sequence          帧序列号
     * @param releaseOutputTime 输出释放时间戳
     */
    public synchronized void setReleaseOutputTime(int sequence, long releaseOutputTime) {
        FrameInfo frameInfo = getOrCreateInfo(sequence);
        if (frameInfo != null)
            frameInfo.releaseOutputTime = releaseOutputTime;
    }

    /**
     * 设置渲染时间
     *
     * @param sequence     帧序列号
     * @param renderedTime 渲染时间戳
     */
    public synchronized void setRenderedTime(int sequence, long renderedTime) {
        FrameInfo frameInfo = getOrCreateInfo(sequence);
        if (frameInfo != null) {
            frameInfo.renderedTime = renderedTime;
            // Logs the first RTP time as it is and each later stage as time since the previous
            // stage; for example 100, 130, 135, 150, 160 print as 100, 30, 5, 15, 10. A stage that
            // was never stamped stays 0 and skews the differences on either side of it.
            Log.d("FrameInfoCollector", String.format("[size:%4d,index:%4d] - [firstRTP:%d, lastRTP:%2d, queueDecoder:%2d, releaseOutput:%2d, rendered:%2d]",
                    frameInfoCache.size(), sequence,
                    frameInfo.firstRtpTime,
                    frameInfo.lastRtpTime - frameInfo.firstRtpTime,
                    frameInfo.queueDecoderTime - frameInfo.lastRtpTime,
                    frameInfo.releaseOutputTime - frameInfo.queueDecoderTime,
                    frameInfo.renderedTime - frameInfo.releaseOutputTime));
        }
    }

    /**
     * An inner class, so each instance is tied to a collector; all fields start at 0.
     */
    public class FrameInfo {
        int frameSize;
        long firstRtpTime;
        long lastRtpTime;
        long queueDecoderTime;
        long releaseOutputTime;
        long renderedTime;
    }
}
