/*
 * Feeds an H.264 or H.265 stream to the hub's stream data listener. setup picks the codec from the
 * format bits and initialises the decoder, and it must come first because key frame detection
 * depends on the codec. submitDecodeUnit caches SPS, PPS and VPS units and reads the picture size
 * from the SPS. It sends pictures on, putting the cached parameter sets in front of each I-frame.
 * requestKeyFrame makes it drop frames until the next I-frame.
 */
package com.draletro.play.binding.video;

import com.draletro.core.common.log.Logger;
import com.draletro.core.helper.PlayListenerHub;
import com.draletro.core.utils.ByteUtils;
import com.draletro.play.api.OnPlayStreamDataListener;
import com.draletro.play.api.VideoCodecDecodeStatus;
import com.draletro.play.api.VideoCodecType;
import com.draletro.player.utils.SpsParser;
import com.draletro.player.utils.VideoSizeUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 帧数据分发器
 * <p>
 * 负责将接收到的视频帧数据分发到解码器进行处理
 */
public class FrameDataDispatcher {

    private byte[] spsBytes;
    private byte[] ppsBytes;
    private byte[] vpsBytes;

    private VideoCodecType codecType;

    private int width;
    private int height;
    private boolean waitingForIFrame;

    private boolean debugLog = false;

    private OnPlayStreamDataListener decodeListener;

    /**
     * The listener is read once here, so a listener set on the hub later is not picked up.
     */
    FrameDataDispatcher() {
        decodeListener = PlayListenerHub.getInstance().getStreamDataListener();
    }

    /**
     * 设置视频流参数
     *
     * @param videoFormat 设置通用编码流的格式
     * @param width       宽
     * @param height      高
     * @return 是否设置成功
     */
    public int setup(int videoFormat, int width, int height) {
        Logger.log(3, "FrameDataDispatcher", "onSetup" +
                " format=" + videoFormat +
                ", width=" + width +
                ", height=" + height);
        // The low byte is checked first: 0x0101 gives H.264, 0x0100 gives H.265, and 0 returns -3
        // without initialising the decoder.
        if ((videoFormat & 0xff) != 0) {
            codecType = VideoCodecType.H264;
        } else if ((videoFormat & 0xff00) != 0) {
            codecType = VideoCodecType.H265;
        } else {
            return -3;
        }
        decodeListener.decodeInit(width, height, codecType);
        return 0;
    }

    /**
     * 处理视频帧数据
     *
     * @param data           帧数据
     * @param length         帧长度
     * @param frameType      帧类型标识
     * @param frameIndex     帧索引
     * @return 是否处理将成功
     */
    public int submitDecodeUnit(byte[] data, int length, int frameType, int frameIndex) {
        // frameType 1 is an SPS, 2 a PPS, 3 a VPS and 0 a picture; any other value is ignored and
        // returns 0.
        if (frameType == 1) {
            if (debugLog) {
                byte[] printBytes = new byte[Math.min(20, length)];
                System.arraycopy(data, 0, printBytes, 0, printBytes.length);
                Logger.log(3, "FrameDataDispatcher", "FrameIndex=" + frameIndex + ", SPS=" + ByteUtils.toHexString(printBytes));
            }

            /**
             * nal数据中若是SPS，便有width和height
             */
            if (data[4] == 0x67) {
                ByteBuffer buffer = ByteBuffer.wrap(data);
                ((Buffer) buffer).position(5);
                org.jcodec.codecs.h264.io.model.SeqParameterSet config = org.jcodec.codecs.h264.H264Utils.readSPS(buffer);
                width = VideoSizeUtils.getWidth(config);
                height = VideoSizeUtils.getHeight(config);
            } else {
                byte[] frameBytes = new byte[length];
                System.arraycopy(data, 0, frameBytes, 0, length);

                SpsParser.SpsInfo spsStruct = SpsParser.parse(frameBytes, length);
                width = VideoSizeUtils.getWidth(spsStruct);
                height = VideoSizeUtils.getHeight(spsStruct);

            }
            // The unit is kept in its own array until the next I-frame; width and height stay 0
            // until an SPS has been parsed.
            spsBytes = new byte[length];
            System.arraycopy(data, 0, spsBytes, 0, length);

        } else if (frameType == 3) {
            /**
             * 只在h265模式下，会有vps帧
             */
            if (debugLog) {
                byte[] printBytes = new byte[Math.min(20, length)];
                System.arraycopy(data, 0, printBytes, 0, printBytes.length);
                Logger.log(3, "FrameDataDispatcher", "FrameIndex=" + frameIndex + ", VPS=" + ByteUtils.toHexString(printBytes));
            }
            vpsBytes = new byte[length];
            System.arraycopy(data, 0, vpsBytes, 0, length);
        } else if (frameType == 2) {
            if (debugLog) {
                byte[] printBytes = new byte[Math.min(20, length)];
                System.arraycopy(data, 0, printBytes, 0, printBytes.length);
                Logger.log(3, "FrameDataDispatcher", "FrameIndex=" + frameIndex + ", PPS=" + ByteUtils.toHexString(printBytes));
            }
            ppsBytes = new byte[length];
            System.arraycopy(data, 0, ppsBytes, 0, length);
        } else if (frameType == 0) {
            if (debugLog) {
                byte[] printBytes = new byte[Math.min(20, length)];
                System.arraycopy(data, 0, printBytes, 0, printBytes.length);
                Logger.log(3, "FrameDataDispatcher", "FrameIndex=" + frameIndex + ", FRAME=" + ByteUtils.toHexString(printBytes));
            }
            // Uses codecType from setup; before setup the unit is tested as H.264.
            boolean isIFrame = NalUtils.isKeyFrame(data, codecType == VideoCodecType.H265);

            // After requestKeyFrame each non-I frame returns -1 without being submitted, until an
            // I-frame clears the flag.
            if (waitingForIFrame) {
                if (!isIFrame) {
                    return -1;
                } else {
                    Logger.log(4, "FrameDataDispatcher", "submitDecodeUnit, Receive I Frame. FrameIndex<1>: " + frameIndex);
                    waitingForIFrame = false;
                }
            }
            /**
             * 将帧数据统一在此进行拼接，再回调出去
             */
            ByteBuffer buffer;
            if (!isIFrame) {  // p frame
                buffer = ByteBuffer.allocate(length);
                buffer.put(data, 0, length);
            } else { // i frame

                // Example: a 20-byte SPS, an 8-byte PPS and no VPS with a 5000-byte I-frame give a
                // 5028-byte buffer laid out as SPS, PPS, frame.
                int spsOffset = spsBytes == null ? 0 : spsBytes.length;
                int ppsOffset = ppsBytes == null ? 0 : ppsBytes.length;
                int vpsOffset = vpsBytes == null ? 0 : vpsBytes.length;
                /**
                 * 拼接成一帧
                 */
                buffer = ByteBuffer.allocate(spsOffset + ppsOffset + vpsOffset + length);
                /**
                 * h265 会出现 vps
                 */
                if (vpsOffset != 0) {
                    buffer.put(vpsBytes, 0, vpsOffset);
                }
                if (spsOffset != 0) {
                    buffer.put(spsBytes, 0, spsOffset);
                }
                if (ppsOffset != 0) {
                    buffer.put(ppsBytes, 0, ppsOffset);
                }
                buffer.put(data, 0, length);

                // Cleared after use, so a later I-frame with no newly received parameter sets is
                // sent on its own.
                spsBytes = null;
                ppsBytes = null;
                vpsBytes = null;
            }
            ((Buffer) buffer).flip();
            // The last argument is 1 for an I-frame and 2 otherwise; any status other than OK maps
            // to -1.
            if (decodeListener.decodeFrame(buffer, width, height, isIFrame ? 1 : 2) == VideoCodecDecodeStatus.OK) {
                return 0;
            } else {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Only sets the flag; every later picture that is not an I-frame is dropped until one is.
     */
    public void requestKeyFrame() {
        waitingForIFrame = true;
    }

}
