/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): a video decoder. */
package io.welvilio;

public interface VideoDecoder {
    final class Settings {
        public final int numberOfCores;
        public final int width;
        public final int height;

        public Settings(int numberOfCores, int width, int height) {
            this.numberOfCores = numberOfCores;
            this.width = width;
            this.height = height;
        }
    }

    interface Callback {
        void onDecodedFrame(EncodedImage frame, Integer decodeTimeMs);
    }

    final class DecodeInfo {
    }

    VideoCodecStatus initDecode(Settings settings, Callback callback);

    VideoCodecStatus decode(EncodedImage frame, DecodeInfo info);

    VideoCodecStatus release();
}
