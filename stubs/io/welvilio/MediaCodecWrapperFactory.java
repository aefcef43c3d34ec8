/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): creates MediaCodec instances by name. */
package io.welvilio;

import android.media.MediaCodec;

import java.io.IOException;

public interface MediaCodecWrapperFactory {
    MediaCodec createByCodecName(String name) throws IOException;
}
