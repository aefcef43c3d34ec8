/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): one peer connection. It keeps
 * the negotiation state: callOrAnswer without a remote offer makes a local offer, a remote answer
 * (or an offer that was answered) connects and opens the data channel; data sent is kept. No media
 * flows.
 */
package io.welvilio;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Endpoint {
    private final String id;
    private final EndpointObserver observer;
    private int[] audioCodecs = new int[0];
    private int[] videoCodecs = new int[0];
    private CallProfile profile;
    private boolean connected;
    private final List<String> remoteCandidates = new ArrayList<>();
    private final List<byte[]> sent = new ArrayList<>();

    Endpoint(String id, EndpointObserver observer) {
        this.id = id;
        this.observer = observer;
    }

    public void setSupportAudioCodecs(int[] codecs) {
        audioCodecs = codecs.clone();
    }

    public void setSupportVideoCodecs(int[] codecs) {
        videoCodecs = codecs.clone();
    }

    private String localSdp(String type) {
        return "v=0\r\ns=" + id + "\r\na=type:" + type + "\r\na=video:" + (profile == null ? 0 : profile.videoCodecType) + "\r\n";
    }

    /** With no remote description an offer is made; with a remote offer it is answered and connects. */
    public void callOrAnswer(CallProfile profile, String type, String desc) {
        this.profile = profile;
        if (type == null || desc == null) {
            observer.onLocalDescription(id, "offer", localSdp("offer"));
        } else {
            observer.onLocalDescription(id, "answer", localSdp("answer"));
            connect();
        }
    }

    public void addRemoteDescription(String type, String desc) {
        if ("answer".equals(type)) {
            connect();
        }
    }

    public void addRemoteIceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        remoteCandidates.add(sdpMid + ":" + sdpMLineIndex + ":" + sdp);
    }

    public synchronized void deliverData(String label, ByteBuffer data) {
        byte[] b = new byte[data.remaining()];
        data.get(b);
        sent.add(b);
    }

    private void connect() {
        if (connected) {
            return;
        }
        connected = true;
        observer.onConnected(id);
        if (profile != null && profile.dataEnable) {
            observer.onDataOpened(id, profile.dataLabel);
        }
    }

    void close() {
        if (connected) {
            connected = false;
            if (profile != null && profile.dataEnable) {
                observer.onDataClosed(id, profile.dataLabel);
            }
            observer.onDisconnected(id);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized List<byte[]> getSentData() {
        return new ArrayList<>(sent);
    }
}
