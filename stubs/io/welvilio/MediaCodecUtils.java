/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): codec capability helpers. */
package io.welvilio;

import android.media.MediaCodecInfo;

import java.util.HashMap;
import java.util.Map;

public class MediaCodecUtils {
    public static boolean codecSupportsType(MediaCodecInfo info, VideoCodecMimeType type) {
        for (String t : info.getSupportedTypes()) {
            if (t.equalsIgnoreCase(type.mimeType())) {
                return true;
            }
        }
        return false;
    }

    public static Map<String, String> getCodecProperties(VideoCodecMimeType type, boolean highProfile) {
        Map<String, String> p = new HashMap<>();
        if (type == VideoCodecMimeType.H264) {
            p.put("profile-level-id", highProfile ? "640c1f" : "42e01f");
            p.put("packetization-mode", "1");
        }
        return p;
    }
}
