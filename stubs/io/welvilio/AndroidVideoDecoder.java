/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): a decoder that renders to the engine's surface; it counts the frames it is given (no media). */
package io.welvilio;

public class AndroidVideoDecoder implements VideoDecoder {
    protected final String codecName;
    protected final VideoCodecMimeType type;
    protected Settings settings;
    protected int frames;

    public AndroidVideoDecoder(MediaCodecWrapperFactory factory, String codecName, VideoCodecMimeType type, int colorFormat, EglBase.Context sharedContext) {
        this.codecName = codecName;
        this.type = type;
    }

    @Override
    public VideoCodecStatus initDecode(Settings settings, Callback callback) {
        this.settings = settings;
        frames = 0;
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
        if (settings == null) {
            return VideoCodecStatus.UNINITIALIZED;
        }
        frames++;
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus release() {
        settings = null;
        return VideoCodecStatus.OK;
    }

    public int getFrameCount() {
        return frames;
    }
}
