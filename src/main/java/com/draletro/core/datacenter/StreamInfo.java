/*
 * Holds the video stream settings and per-session stream data. Quality, frame rate and bitrate
 * choices are mapped to a concrete resolution, fps and kbps. init fills these derived values and
 * adds a fresh AES key and a random id. An instance initializer runs init and builds a default
 * AudioConfig when the object is created, so DataCenter's lazy getter hands out an initialised
 * instance. Other code reads the public fields directly, and most setters log through Logger
 * before storing.
 */
package com.draletro.core.datacenter;

import com.draletro.core.common.log.Logger;
import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class StreamInfo {

    private long createTime;
    public String clientVersion;
    public String engineVersion;
    public SecretKey aesKey;
    public int randomId;
    public int reserved;
    public AudioConfig audioConfig;

    public PlayFrameRate frameRate = PlayFrameRate.F30;
    public PlayQualityLevel quality = PlayQualityLevel.P720;
    public PlayBitRate bitRate = PlayBitRate.MIDDLE;
    public PlayOrientation orientation = PlayOrientation.LANDSCAPE;
    public boolean callSetOrientation = false;
    public int fps = 30;
    /**
     * init overwrites these through setQuality, which gives 1280x720 for P720.
     */
    public int width = 720;
    public int height = 1280;
    /**
     * Explicit rate in kbps from the app. Zero means unset, and getBitRateValue then falls back to
     * the enum.
     */
    public int bitRateKbps;
    public boolean hdrEnabled = true;
    public boolean fullScreen = false;

    public int decoderType;
    public int displayWidth;
    public int displayHeight;
    public int viewWidth;
    public int viewHeight;
    public int rotationDegree;
    public int dpi;
    public int refreshRate;
    public int renderType;

    /**
     * Restores only the quality choices and fps. Width, height, orientation, bitRateKbps, HDR, key
     * and id keep their values until the next init or setQuality.
     */
    public void reset() {
        this.frameRate = PlayFrameRate.F30;
        this.quality = PlayQualityLevel.P720;
        this.bitRate = PlayBitRate.MIDDLE;
        this.fps = 30;
        this.callSetOrientation = false;
    }

    /**
     * Only a positive value also updates bitrate. Zero or a negative value is still stored in
     * bitRateKbps but leaves bitrate, for example 8000, unchanged.
     */
    public void setBitRateKbps(int bitRateKbps) {
        Logger.log(9, "DataCenter", "API-> setBitRateKbps=" + bitRateKbps);
        this.bitRateKbps = bitRateKbps;
        if (bitRateKbps > 0) {
            this.bitrate = bitRateKbps;
        }
    }

    public void setResolution(int width, int height) {
        Logger.log(9, "DataCenter", "API-> setResolution=" + width + "x" + height);

        this.width = width;
        this.height = height;
    }

    public void setBitRate(PlayBitRate bitRate) {
        Logger.log(9, "DataCenter", "API-> setBitRate=" + bitRate);

        this.bitRate = bitRate;
    }

    /**
     * F60 gives 60 fps and F120 gives 120; every other constant falls to 30.
     */
    public void setFrameRate(PlayFrameRate frameRate) {
        this.frameRate = frameRate;
        switch (frameRate) {
            case F60:
                this.setFps(60);
                break;
            case F120:
                this.setFps(120);
                break;
            default:
                this.setFps(30);
                break;
        }
    }

    public void setOrientation(PlayOrientation orientation) {
        Logger.log(9, "DataCenter", "API-> setOrientation=" + orientation);
        this.orientation = orientation;
        this.orientationSet = true;
    }

    /**
     * Levels that are not listed, P720 included, keep the 1280x720 default. P1440 derives its
     * width as 1440 * 16 / 9 = 2560, and P480 gets 848 through the special case in widthForHeight.
     */
    public void setQuality(PlayQualityLevel quality) {
        Logger.log(9, "DataCenter", "API-> setQuality=" + quality);
        this.quality = quality;

        int width = 1280;
        int height = 720;
        switch (quality) {
            case P4K:
                height = 2160;
                width = 3840;
                break;
            case P1440:
                height = 1440;
                width = widthForHeight(height);
                break;
            case P1080:
                height = 1080;
                width = 1920;
                break;
            case P480:
                height = 480;
                width = widthForHeight(height);
                break;
            case P360:
                height = 360;
                width = 640;
                break;
        }

        setResolution(width, height);
    }

    /**
     * For 480, 480 * 16 / 9 would give 853 by integer division; the code returns 848 for that
     * height instead. Other heights use the 16:9 product.
     */
    private int widthForHeight(int height) {
        return height == 480 ? 848 : height * 16 / 9;
    }

    public void setEnableStreamHdr(boolean enabled) {
        Logger.log(9, "DataCenter", "API-> setEnableStreamHdr=" + enabled);

        this.hdrEnabled = enabled;
    }

    /**
     * A non-zero bitRateKbps takes precedence. Otherwise the enum's ordinal is returned, so
     * reordering PlayBitRate constants changes this value.
     */
    public int getBitRateValue() {
        return bitRateKbps != 0 ? bitRateKbps : bitRate.ordinal();
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setFullScreen(boolean fullScreen) {
        Logger.log(9, "DataCenter", "API-> setFullScreen=" + fullScreen);
        this.fullScreen = fullScreen;
    }

    /**
     * Returns null when the platform has no AES KeyGenerator, so aesKey and secretKey can be null
     * after init.
     */
    private SecretKey generateAesKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");  /* 秘钥生成器对象初始化 */
            keyGen.init(128); /* AES要求密钥必须是128, 192, 256比特，这里使用128比特长度的密钥 */
            return keyGen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Can return any int, negatives included.
     */
    private int generateRandomId() {
        SecureRandom sr =  new SecureRandom();

        return  sr.nextInt();
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setFps(int fps) {
        Logger.log(9, "DataCenter", "API-> setFpsSetting=" + fps);
        this.fps = fps;
    }

    public void setOrientationChanged(boolean hasCallSetOrientation) {
        Logger.log(9, "DataCenter", "API-> setHasCallSetOrientationI=" + hasCallSetOrientation);
        this.callSetOrientation = hasCallSetOrientation;
    }

    /**
     * Re-applies the stored frame rate and quality so that fps, width and height match them. It
     * then stamps the creation time and generates a new key and id, so each call replaces the
     * previous key. secretKey ends up referring to the same key object as aesKey.
     */
    public void init() {
        this.setFrameRate(this.frameRate);
        this.setQuality(this.quality);
        createTime = System.currentTimeMillis();
        clientVersion = "7.1.409.0";
        engineVersion = "3.15.0.164";
        aesKey = generateAesKey();
        secretKey = aesKey;
        randomId = generateRandomId();
    }

    // ---- The stream as the launch, the engine and the reports read it. ----

    /** Video encoding of the stream: the decoder and encoder flags, pixel format, HDR and range. */
    public static class VideoParams {
        public int decodeFlags;
        public int encodeFlags;
        public int format = 1;
        public int hdrMode;
        public int colorRange;

        public int getDecodeFlags() {
            return decodeFlags;
        }

        public int getEncodeFlags() {
            return encodeFlags;
        }

        public int getFormat() {
            return format;
        }

        public int getHdrMode() {
            return hdrMode;
        }

        public int getColorRange() {
            return colorRange;
        }
    }

    /** How the stream is carried: local network, remote (internet) or automatic. */
    public enum StreamMode {LOCAL, REMOTE, AUTO}

    {
        // Runs after the fields declared above get their initial values, so init can read
        // frameRate and quality. Fields declared below that have initializers, such as bitrate and
        // rtpSeqNum, are assigned only after init returns, and secretKey, which has no
        // initializer, keeps what init set.
        init();
        audioConfig = new AudioConfig.Builder().build();
    }

    public SecretKey secretKey;
    /**
     * nextInt with a bound returns 0 to Integer.MAX_VALUE - 1, so the starting sequence number is
     * never negative.
     */
    public int rtpSeqNum = new SecureRandom().nextInt(Integer.MAX_VALUE);
    public int packetSize = 1392;
    public StreamMode streamMode = StreamMode.REMOTE;
    public int remoteMode = 1;
    public final VideoParams videoParams = new VideoParams();
    public int commandSource = 1;
    public boolean adaptScreenRatio = true;
    public int maxFps = 60;
    public boolean orientationSet;
    public int decodeType = 1;
    /** Per-second figures of the running stream (from the engine and the decoder). */
    public int realWidth;
    public int realHeight;
    public int streamWidth;
    public int streamHeight;
    public float videoLossRate;
    public float audioLossRate;
    public int videoBitrate;
    public int audioBitrate;
    public int receiveFps;
    public int renderFps;
    public int rtFps;
    public int rtBitrate;

    /** Stream bitrate in kbps (the app's explicit rate, or the level's). */
    public int bitrate = 8000;

    /**
     * Writes both bitrate and rtBitrate, whereas setBitRateKbps changes only bitrate.
     */
    public void setBitrate(int kbps) {
        bitrate = kbps;
        rtBitrate = kbps;
    }

    public int getCodecMode() {
        // Reads the game session through the DataCenter singleton, creating either if absent, and
        // returns 1 when h265Enabled is set, else 0.
        return DataCenter.getInstance().getGameSession().h265Enabled ? 1 : 0;
    }

    public String getClientId() {
        return DataCenter.getInstance().getAppInfo().uuid;
    }

    /** The quality level's index (0 = P360). */
    public int getVideoLevel() {
        return quality.ordinal();
    }

    // The engine's first-frame timings; nothing reads them, so they are not kept.
    public void setAvcFirstStage(int v) {
    }

    public void setAvcSecondStage(int v) {
    }

    public void setFirstFrameParse(int v) {
    }
}
