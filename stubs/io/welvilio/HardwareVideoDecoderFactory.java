/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): the hardware decoder factory (all MediaCodec decoders allowed). */
package io.welvilio;

public class HardwareVideoDecoderFactory extends MediaCodecVideoDecoderFactory {
    public HardwareVideoDecoderFactory(EglBase.Context sharedContext) {
        super(sharedContext, info -> true);
    }
}
