/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): a codec by name (H264, H265) with its parameters. */
package io.welvilio;

import java.util.HashMap;
import java.util.Map;

public class VideoCodecInfo {
    public final String name;
    public final Map<String, String> params;

    public VideoCodecInfo(String name, Map<String, String> params) {
        this.name = name;
        this.params = params == null ? new HashMap<>() : params;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + params;
    }
}
