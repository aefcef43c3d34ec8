package com.draletro.play.binding.video;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The video side of the device: the clock the stream timestamps use (ms since boot) and the
 * decoders the device has (found in MediaCodecList once per initialize). decoderConfig names
 * decoders to skip ("name1,name2").
 */
public class VideoClock {
    /** Profile bits of the launch request: H.264 high, H.265 main, H.265 main10. */
    public static final int PROFILE_AVC_HIGH = 1;
    public static final int PROFILE_HEVC_MAIN = 2;
    public static final int PROFILE_HEVC_MAIN10 = 4;

    private static volatile String skipped = "";
    private static volatile List<Integer> supported;
    private static volatile int upperRange = -1;

    public static synchronized void initialize(Context context, String decoderConfig) {
        skipped = decoderConfig == null ? "" : decoderConfig;
        supported = null;
        upperRange = -1;
    }

    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    public static long getClockTime() {
        return now();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    private static boolean skip(String name) {
        for (String s : skipped.split(",")) {
            if (!s.trim().isEmpty() && name.equalsIgnoreCase(s.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The first hardware (when asked) decoder of this type, or null. */
    public static MediaCodecInfo findDecoder(String mime, int profile, boolean hardwareOnly, boolean lowLatency) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() || skip(info.getName())) {
                continue;
            }
            if (hardwareOnly && android.os.Build.VERSION.SDK_INT >= 29 && !info.isHardwareAccelerated()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mime)) {
                    continue;
                }
                if (profile < 0) {
                    return info;
                }
                for (MediaCodecInfo.CodecProfileLevel pl : info.getCapabilitiesForType(type).profileLevels) {
                    if (pl.profile == profile) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    public static synchronized List<Integer> getSupportedProfiles() {
        if (supported == null) {
            List<Integer> list = new ArrayList<>();
            if (findDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh, false, false) != null) {
                list.add(PROFILE_AVC_HIGH);
            }
            if (findDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain, false, false) != null) {
                list.add(PROFILE_HEVC_MAIN);
            }
            if (findDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10, false, false) != null) {
                list.add(PROFILE_HEVC_MAIN10);
            }
            supported = list;
        }
        return supported;
    }

    public static int toProfileMask(List<Integer> profiles) {
        int mask = 0;
        for (int p : profiles) {
            mask |= p;
        }
        return mask;
    }

    /** True for 0 (no profile asked) or a profile this device decodes. */
    public static boolean isProfileSupported(int profile) {
        return profile == 0 || (toProfileMask(getSupportedProfiles()) & profile) == profile;
    }

    /** The largest video width the AVC decoder takes (1920 when the device does not say). */
    public static synchronized int getUpperRange() {
        if (upperRange < 0) {
            int max = 0;
            MediaCodecInfo info = findDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, -1, false, false);
            if (info != null) {
                max = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities().getSupportedWidths().getUpper();
            }
            upperRange = max > 0 ? max : 1920;
        }
        return upperRange;
    }
}
