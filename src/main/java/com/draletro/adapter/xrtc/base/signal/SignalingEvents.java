/*
 * Callbacks the signaling channel raises for a room: a remote peer's session description and ICE
 * candidates, the channel closing or failing, and the result of connecting to the room.
 */
package com.draletro.adapter.xrtc.base.signal;

/** What the signaling server tells the presenter. */
public interface SignalingEvents {
    void onRemoteDescription(String remotePeer, String desc, String type);

    void onRemoteIceCandidate(String remotePeer, String sdpMid, int sdpMLineIndex, String sdp);

    void onChannelClose();

    void onChannelError(String error);

    void onConnectedToRoom(boolean join);
}
