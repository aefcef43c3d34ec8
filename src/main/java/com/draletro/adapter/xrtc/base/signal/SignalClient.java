/*
 * connect opens the websocket. Its listener sends the join message on open and passes each text
 * frame to handle, which calls the SignalingEvents method matching the message type. Every
 * outgoing message starts from message(), so it carries its type and this client's endpoint id.
 * Events are delivered only for the current socket; sends go to the current socket and are dropped
 * when there is none.
 */
package com.draletro.adapter.xrtc.base.signal;

import com.draletro.adapter.xrtc.base.util.LogUtil;
import com.draletro.play.utils.HttpClientProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.UUID;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The signaling connection of the RTC stack: a websocket carrying JSON messages. The client joins
 * with its endpoint id and the signal parameters ({"type":"join"}); the server answers "joined"
 * (join true when a peer is already in the room) and relays "offer", "answer" and "candidate"
 * messages between the peers.
 */
public class SignalClient {
    private static final String TAG = "SignalClient";
    private final String params;
    private final SignalingEvents events;
    /**
     * Random per client instance and sent with every message as "endpoint".
     */
    private final String endpointId = UUID.randomUUID().toString();
    private volatile WebSocket socket;

    public SignalClient(String params, SignalingEvents events) {
        // A null parameter string is sent as empty in the join message.
        this.params = params == null ? "" : params;
        this.events = events;
    }

    public String getEndpointId() {
        return endpointId;
    }

    public synchronized void connect(URI uri) {
        // A missing address is reported as a channel error, and no socket is opened.
        if (uri == null) {
            events.onChannelError("no signal address");
            return;
        }
        // The ws or wss scheme is rewritten to http or https for the request URL, which OkHttp
        // then upgrades to a websocket.
        String url = uri.toString().replaceFirst("^wss:", "https:").replaceFirst("^ws:", "http:");
        socket = HttpClientProvider.getInstance().getClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                try {
                    // The join goes on the socket that just opened, e.g.
                    // {"type":"join","endpoint":id,"params":params}.
                    send(ws, message("join").put("params", params));
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                if (ws == socket) {
                    handle(text);
                }
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                if (ws == socket) {
                    events.onChannelClose();
                }
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                if (ws == socket) {
                    events.onChannelError(String.valueOf(t));
                }
            }
        });
    }

    public synchronized void disconnect() {
        WebSocket ws = socket;
        // Cleared first, so the closing socket's callbacks fail the ws == socket check and raise
        // no close or error event.
        socket = null;
        if (ws != null) {
            ws.close(1000, "bye");
        }
    }

    private JSONObject message(String type) {
        JSONObject o = new JSONObject();
        try {
            o.put("type", type);
            o.put("endpoint", endpointId);
        } catch (JSONException ignored) {
        }
        return o;
    }

    private static void send(WebSocket ws, JSONObject o) {
        if (ws != null) {
            ws.send(o.toString());
        }
    }

    private void handle(String text) {
        try {
            JSONObject o = new JSONObject(text);
            // Missing fields read as empty strings (index as 0), so a message without a type lands
            // in the default branch.
            String type = o.optString("type");
            String peer = o.optString("peer");
            switch (type) {
                case "joined":
                    events.onConnectedToRoom(o.optBoolean("join"));
                    break;
                case "offer":
                case "answer":
                    events.onRemoteDescription(peer, o.optString("sdp"), type);
                    break;
                case "candidate":
                    events.onRemoteIceCandidate(peer, o.optString("mid"), o.optInt("index"), o.optString("sdp"));
                    break;
                default:
                    LogUtil.warn(TAG, "unknown signal message " + type);
            }
        } catch (JSONException e) {
            // Only text that is not a JSON object gets here; unknown types are merely logged.
            events.onChannelError("bad signal message");
        }
    }

    public void sendIceCandidate(String peer, String mid, int index, String sdp) {
        try {
            // Sends {"type":"candidate","endpoint":id,"peer","mid","index","sdp"} with the given
            // values.
            send(socket, message("candidate").put("peer", peer).put("mid", mid).put("index", index).put("sdp", sdp));
        } catch (JSONException ignored) {
        }
    }

    /**
     * The message type is the type argument, not a fixed "offer"; sendAnswer works the same way.
     */
    public void sendOffer(String peer, String sdp, String type) {
        sendDescription(peer, sdp, type);
    }

    public void sendAnswer(String peer, String sdp, String type) {
        sendDescription(peer, sdp, type);
    }

    private void sendDescription(String peer, String sdp, String type) {
        try {
            send(socket, message(type).put("peer", peer).put("sdp", sdp));
        } catch (JSONException ignored) {
        }
    }
}
