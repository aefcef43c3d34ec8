/** Stand-in for the vendor cast SDK (the real SDK is not available): device facts the SDK reports. */
package com.hpplay.sdk.sink.common.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Name of the first H.264 decoder on this device, or "" when there is none. */
    public static String getAVCName() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        return info.getName();
                    }
                }
            }
        } catch (RuntimeException e) {
            // no codec list on this device
        }
        return "";
    }
}
