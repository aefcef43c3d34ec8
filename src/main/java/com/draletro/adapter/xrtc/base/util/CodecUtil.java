/*
 * Lists every decoder that MediaCodecList knows for the log, as comma-separated "name[mime types]"
 * entries; encoders are skipped.
 */
package com.draletro.adapter.xrtc.base.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** The decoders of the device, for the log. */
public class CodecUtil {
    public static String readAllDecoders() {
        StringBuilder sb = new StringBuilder();
        // ALL_CODECS also includes codecs that REGULAR_CODECS leaves out, so the list is complete
        // rather than limited to those for normal playback.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(info.getName()).append(java.util.Arrays.toString(info.getSupportedTypes()));
        }
        return sb.toString();
    }
}
