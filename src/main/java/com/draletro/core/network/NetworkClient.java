/*
 * Keeps at most one live websocket, in webSocket, and each Listener callback first checks that its
 * socket is still that one, so events from a closed or replaced socket are dropped. send records a
 * Pending entry and a TimeoutManager timer under the request id. Whichever comes first, the
 * response in onBinary or the timer, removes the entry, and the other then finds nothing to do.
 * close and lost clear the socket, so the next connect or send opens a new one.
 */
package com.draletro.core.network;

import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.eventsystem.TokenInvalidEvent;
import com.draletro.core.eventsystem.WebsocketOpenedEvent;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.network.api.NetworkError;
import com.draletro.core.network.callback.NetworkCallback;
import com.draletro.core.network.callback.NetworkListener;
import com.draletro.core.network.logic.helper.MessageParser;
import com.draletro.play.config.ApiConfig;
import com.draletro.play.config.ErrorCode;
import com.draletro.play.utils.HttpClientProvider;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The ACC connection: a websocket to ApiConfig's endpoint with the area token. Requests are
 * CGMessage envelopes; a response is matched to its request by the request id in its header and
 * goes to the request's callback, anything else goes to the listeners. A request not answered in
 * its timeout gets onTimeout. A close with code 4001 means the token is invalid.
 */
public class NetworkClient {
    private static final String TAG = "NetworkClient";
    private static NetworkClient instance;

    private final Map<NetworkApi.NetworkType, CopyOnWriteArrayList<NetworkListener>> listeners = new ConcurrentHashMap<>();
    /**
     * Maps a request id to its waiting request. An entry lives from send until its response, its
     * timeout, cancelRequest or close.
     */
    private final Map<String, Pending> pending = new ConcurrentHashMap<>();
    private final MessageParser parser = new MessageParser();
    private volatile WebSocket webSocket;
    private volatile boolean connected;

    /**
     * Ties a callback to the NetworkError it will receive and to the key of its timer, so the
     * timer can be cancelled however the request ends.
     */
    private static final class Pending {
        final NetworkCallback callback;
        final NetworkError error;
        final String timerKey;

        Pending(NetworkCallback callback, NetworkError error, String timerKey) {
            this.callback = callback;
            this.error = error;
            this.timerKey = timerKey;
        }
    }

    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    /**
     * Starts a session with no socket and no pending requests.
     */
    public void init() {
        close();
    }

    public synchronized void connect(NetworkApi.NetworkType type) {
        // Returns early while a socket exists, even one still opening, so repeated calls open only
        // one connection. A caller that needs a new token must close first.
        if (webSocket != null) {
            return;
        }
        String token = DataCenter.getInstance().getCoreDataStore().getDeviceToken();
        // A null token gives the bare endpoint URL.
        String url = ApiConfig.getInstance().getEndpointUrl() + (token == null ? "" : token);
        Logger.log(9, TAG, "API-> connect " + type + ": " + url);
        Request request = new Request.Builder().url(url).build();
        webSocket = HttpClientProvider.getInstance().getClient().newWebSocket(request, new Listener(type));
    }

    public boolean isConnected(NetworkApi.NetworkType type) {
        return connected;
    }

    public synchronized void close() {
        // The field is cleared before ws.close, so the Listener's onClosed for this socket fails
        // its current check and neither calls lost nor posts TokenInvalidEvent.
        WebSocket ws = webSocket;
        webSocket = null;
        connected = false;
        if (ws != null) {
            ws.close(1000, "close");
        }
        // Entries are removed one by one with pending.remove, so a timer firing at the same moment
        // finds no entry. The callbacks of these requests are never called.
        for (String id : pending.keySet()) {
            Pending p = pending.remove(id);
            if (p != null) {
                TimeoutManager.getInstance().cancel(p.timerKey);
            }
        }
    }

    public void addListener(NetworkApi.NetworkType type, NetworkListener listener) {
        CopyOnWriteArrayList<NetworkListener> list = listeners.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(type, list);
        }
        list.addIfAbsent(listener);
    }

    public void removeListener(NetworkApi.NetworkType type, NetworkListener listener) {
        CopyOnWriteArrayList<NetworkListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Drops every pending request of this callback; it will get no answer. */
    public void cancelRequest(NetworkApi.NetworkType type, NetworkCallback callback) {
        Iterator<Map.Entry<String, Pending>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Pending> e = it.next();
            if (e.getValue().callback == callback) {
                TimeoutManager.getInstance().cancel(e.getValue().timerKey);
                it.remove();
            }
        }
    }

    public void send(String requestId, int cmd, byte[] data, NetworkCallback callback) {
        send(requestId, cmd, data, callback, NetworkApi.REQUEST_TIMEOUT);
    }

    public void sendWithTimeout(String requestId, int cmd, byte[] data, NetworkCallback callback, int timeout) {
        send(requestId, cmd, data, callback, (long) timeout);
    }

    /**
     * Sends one encoded CGMessage, opening the connection first when there is none. Before the
     * socket opens the message waits in the socket's queue.
     */
    public void send(String requestId, int cmd, byte[] data, NetworkCallback callback, long timeout) {
        // connect checks again under its lock, so two threads racing here still open only one
        // socket.
        if (webSocket == null) {
            connect(NetworkApi.NetworkType.ACC);
        }
        // The same error object is handed to both the timer and the response path; each fills in
        // message or code before passing it to the callback.
        final NetworkError error = new NetworkError(requestId, System.currentTimeMillis());
        // Without a callback or an id, no entry or timer is made, and any answer to this message
        // goes to the listeners.
        if (callback != null && requestId != null) {
            final String key = "acc_request_" + requestId;
            final Pending p = new Pending(callback, error, key);
            pending.put(requestId, p);
            TimeoutManager.getInstance().start(key, timeout, new TimeoutCallback() {
                @Override
                public void onTimeout(String k, long elapsed) {
                    // remove(requestId, p) succeeds only if this exact entry is still there. If a
                    // response already arrived, or a later send reused the id, onTimeout is not
                    // called.
                    if (pending.remove(requestId, p)) {
                        Logger.log(6, TAG, "request timeout, cmd:" + cmd + ", id:" + requestId);
                        error.message = "timeout";
                        p.callback.onTimeout(error);
                    }
                }
            });
        }
        WebSocket ws = webSocket;
        // When the socket is null or OkHttp refuses the message, the only result is a log line; a
        // pending request still ends through its timeout.
        if (ws == null || !ws.send(ByteString.of(data))) {
            Logger.log(6, TAG, "send fail, not connected, cmd:" + cmd);
        }
    }

    void onBinary(NetworkApi.NetworkType type, byte[] bytes) {
        MessageParser.ParseResult r = parser.parseMessage(bytes);
        if (r == null) {
            return;
        }
        // A message whose id is missing, empty or no longer pending (for example, it timed out)
        // goes to the listeners of the type instead.
        Pending p = r.requestId == null || r.requestId.isEmpty() ? null : pending.remove(r.requestId);
        if (p != null) {
            TimeoutManager.getInstance().cancel(p.timerKey);
            // The message's errcode is copied into the shared error before the callback runs.
            p.error.code = r.errcode;
            p.callback.onResponse(r.cmdType, r.payload, p.error);
            return;
        }
        CopyOnWriteArrayList<NetworkListener> list = listeners.get(type);
        if (list != null) {
            for (NetworkListener l : list) {
                l.onMessage(type, r.cmdType, r.payload);
            }
        }
    }

    private final class Listener extends WebSocketListener {
        private final NetworkApi.NetworkType type;

        Listener(NetworkApi.NetworkType type) {
            this.type = type;
        }

        private boolean current(WebSocket ws) {
            return ws == webSocket;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            if (!current(ws)) {
                return;
            }
            Logger.log(9, TAG, "CB-> websocket opened");
            // connected turns true only here, so isConnected reports false while a socket is still
            // opening.
            connected = true;
            DataCenter.getInstance().getCoreDataStore().setWebsocketConnected(true);
            EventBusManager.getInstance().post(new WebsocketOpenedEvent());
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bytes) {
            if (current(ws)) {
                onBinary(type, bytes.toByteArray());
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            // Answers the peer's close with the same code and reason, then handles the close at
            // once. When OkHttp's own onClosed follows, current fails and that call returns
            // without acting.
            ws.close(code, reason);
            onClosed(ws, code, reason);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            if (!current(ws)) {
                return;
            }
            Logger.log(9, TAG, "CB-> websocket closed, code:" + code + ", reason:" + reason);
            lost();
            // Only this close code posts TokenInvalidEvent; other codes and failures just mark the
            // connection lost.
            if (code == ErrorCode.TOKEN_INVALID) {
                EventBusManager.getInstance().post(new TokenInvalidEvent());
            }
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            if (!current(ws)) {
                return;
            }
            Logger.log(6, TAG, "CB-> websocket failure: " + t);
            lost();
        }

        /**
         * Clears the socket under the client's lock, which connect also takes, so a racing connect
         * sees either the old socket or none.
         */
        private void lost() {
            synchronized (NetworkClient.this) {
                webSocket = null;
                connected = false;
            }
            DataCenter.getInstance().getCoreDataStore().setWebsocketConnected(false);
        }
    }
}
