/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): makes encoders (the client only receives video). */
package io.welvilio;

public interface VideoEncoderFactory {
}
