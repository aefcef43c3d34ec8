/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): makes decoders. */
package io.welvilio;

public interface VideoDecoderFactory {
    VideoDecoder createDecoder(VideoCodecInfo info);

    VideoCodecInfo[] getSupportedCodecs();
}
