/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): video codec types. */
package io.welvilio;

public enum VideoCodecMimeType {
    H264("video/avc"), H265("video/hevc");

    private final String mimeType;

    VideoCodecMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String mimeType() {
        return mimeType;
    }
}
