/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): the hardware encoder factory. */
package io.welvilio;

public class HardwareVideoEncoderFactory implements VideoEncoderFactory {
    public HardwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
