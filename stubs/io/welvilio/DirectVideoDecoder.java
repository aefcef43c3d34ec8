/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): a decoder that hands the encoded frames to VRtcContext's decode listener (app-side decoding). */
package io.welvilio;

public class DirectVideoDecoder extends AndroidVideoDecoder {
    public DirectVideoDecoder(MediaCodecWrapperFactory factory, String codecName, VideoCodecMimeType type) {
        super(factory, codecName, type, 0, null);
    }

    @Override
    public VideoCodecStatus initDecode(Settings settings, Callback callback) {
        VideoCodecStatus s = super.initDecode(settings, callback);
        VRtcContext.postDecodeInitEvent(settings.width, settings.height, type);
        return s;
    }

    @Override
    public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
        VideoCodecStatus s = super.decode(frame, info);
        if (s != VideoCodecStatus.OK) {
            return s;
        }
        VideoCodecStatus r = VRtcContext.postDecodeFrameEvent(frame.buffer, frame.width, frame.height, frames);
        return r == null ? VideoCodecStatus.OK : r;
    }
}
