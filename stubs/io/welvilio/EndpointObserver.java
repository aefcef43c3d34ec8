/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): the callbacks of an endpoint. */
package io.welvilio;

import java.nio.ByteBuffer;

public interface EndpointObserver {
    void onConnected(String remotePeer);

    void onDisconnected(String remotePeer);

    void onIceCandidate(String remotePeer, String sdpMid, int sdpMLineIndex, String sdp);

    void onLocalDescription(String remotePeer, String type, String sdp);

    void onError(String remotePeer, int errorCode, String errorMessage);

    void onStatsReady(String remotePeer, String statsJson);

    VideoCodecStatus onVideoDecodeFrame(String remotePeer, EncodedImage image);

    VideoCodecStatus onVideoDecodeRelease(String remotePeer);

    VideoCodecStatus onVideoDecodeInit(String remotePeer, int width, int height, VideoCodecInfo info);

    void onDataOpened(String remotePeer, String label);

    void onDataClosed(String remotePeer, String label);

    void onDataMessage(String remotePeer, String label, ByteBuffer buffer, boolean binary);
}
