/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): the platform's MediaCodec. */
package io.welvilio;

import android.media.MediaCodec;

import java.io.IOException;

public class MediaCodecWrapperFactoryImpl implements MediaCodecWrapperFactory {
    @Override
    public MediaCodec createByCodecName(String name) throws IOException {
        return MediaCodec.createByCodecName(name);
    }
}
