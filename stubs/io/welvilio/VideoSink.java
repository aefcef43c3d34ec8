/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): receives decoded video frames. */
package io.welvilio;

public interface VideoSink {
    void onFrame(EncodedImage frame);
}
