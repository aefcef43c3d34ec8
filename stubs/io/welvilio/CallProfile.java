/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): what a call sends and receives. */
package io.welvilio;

public class CallProfile {
    public static final int AUDIO_CODEC_TYPE_OPUS = 111;
    public static final int VIDEO_CODEC_TYPE_H264 = 96;
    public static final int VIDEO_CODEC_TYPE_H265 = 98;

    public boolean statsEnable;
    public int statsInterval;
    public boolean dataEnable;
    public String dataLabel = "";
    public boolean audioEnable, audioSendEnable, audioRecvEnable, audioCaptureSupport;
    public int audioCodecType;
    public boolean videoEnable, videoSendEnable, videoRecvEnable, videoRecvEncoded, videoCaptureSupport,
            videoPrerendererSmoothing, videoScreencastEnable;
    public int videoCodecType;
    public Object videoLocalSink;
    public Object videoRemoteSink;
    public boolean disableEncryption;
    public boolean mediaSync;

    public static class Builder {
        private final CallProfile p = new CallProfile();

        public Builder setStatsEnable(boolean enable, int intervalMs) { p.statsEnable = enable; p.statsInterval = intervalMs; return this; }
        public Builder setDataEnable(boolean b) { p.dataEnable = b; return this; }
        public Builder setDataLabel(String s) { p.dataLabel = s; return this; }
        public Builder setAudioEnable(boolean b) { p.audioEnable = b; return this; }
        public Builder setAudioSendEnable(boolean b) { p.audioSendEnable = b; return this; }
        public Builder setAudioRecvEnable(boolean b) { p.audioRecvEnable = b; return this; }
        public Builder setAudioCaptureSupport(boolean b) { p.audioCaptureSupport = b; return this; }
        public Builder setAudioCodecType(int t) { p.audioCodecType = t; return this; }
        public Builder setVideoEnable(boolean b) { p.videoEnable = b; return this; }
        public Builder setVideoSendEnable(boolean b) { p.videoSendEnable = b; return this; }
        public Builder setVideoRecvEnable(boolean b) { p.videoRecvEnable = b; return this; }
        public Builder setVideoRecvEncoded(boolean b) { p.videoRecvEncoded = b; return this; }
        public Builder setVideoCaptureSupport(boolean b) { p.videoCaptureSupport = b; return this; }
        public Builder setVideoPrerendererSmoothing(boolean b) { p.videoPrerendererSmoothing = b; return this; }
        public Builder setVideoScreencastEnable(boolean b) { p.videoScreencastEnable = b; return this; }
        public Builder setVideoCodecType(int t) { p.videoCodecType = t; return this; }
        public Builder setVideoLocalSink(Object sink) { p.videoLocalSink = sink; return this; }
        public Builder setVideoRemoteSink(Object sink) { p.videoRemoteSink = sink; return this; }
        public Builder setDisableEncryption(boolean b) { p.disableEncryption = b; return this; }
        public Builder setMediaSync(boolean b) { p.mediaSync = b; return this; }

        public CallProfile build() {
            return p;
        }
    }
}
