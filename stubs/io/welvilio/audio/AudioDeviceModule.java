/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): the audio output of a call. */
package io.welvilio.audio;

public class AudioDeviceModule {
    private volatile boolean speakerMute;

    public void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    public boolean isSpeakerMute() {
        return speakerMute;
    }
}
