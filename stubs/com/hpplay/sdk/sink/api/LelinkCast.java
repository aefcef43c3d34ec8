/**
 * Stand-in for the vendor cast SDK's LelinkCast (the real SDK is not available): a small receiver
 * on this machine, driven by the SDK's option and action codes.
 * <p>
 * Start (action 4098) opens a ServerSocket on the port of option 393223 (or an ephemeral one) and
 * reports a ServerInfo through IServerListener.onStart; with the pin model on it makes a 6-digit pin
 * (IPinCodeCallback) and it hands out a QR string (IMiniProgramQRListener). Protocol: each accepted
 * TCP connection is a session "s1", "s2", ... (onConnect / onDisconnect); each UTF-8 line the sender
 * writes reaches IPassCallback.onReceivePassMessage as a PassBean, and action 24581 writes
 * PassBean.msg back as one line to the session named by passSessionID. Three lines are not pass
 * messages: "CAST castType mimeType startPosition url" pushes a media cast (IServerListener.onCast
 * gets a CastInfo of type 101 with these values, a key of its own, which is answered to the sender
 * as one line, and the session as clientID); "STOP key" stops that cast of the session (onCast type
 * 102 for the key; another key is ignored); "IM opt body" (opt decimal or 0x hex) is a message of
 * the cloud's IM channel for the IMMsgCallback of option 393366. A new cast with a url replaces the
 * casts of every session that have not stopped: after its onCast each gets its stop with
 * StopInfo.stopReason 101 (preempted). A session's end stops its casts, and action 24578 (stop
 * player) stops every cast (type 102, no StopInfo). All callbacks run on the main looper. No media
 * is received: the app plays the url itself.
 * <p>
 * It keeps the last lines of its own log (starts, stops, sessions, player control). Action 8208
 * (upload log) posts them, with the request's errorCode, telephone and isDrive, as JSON to the log
 * server URL the app passes after the UploadLogBean, and answers its uploadLogCallback: "200" when
 * the server took it (HTTP 2xx), "201" when it refused it, "202" when there was no server to reach.
 * Option 65624 (AirPlay 2 on/off) is also kept in the app's default preferences as "lelinkfp_2",
 * where the app reads the state back.
 */
package com.hpplay.sdk.sink.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.hpplay.common.asyncmanager.AsyncHttpParameter;
import com.hpplay.common.asyncmanager.AsyncManager;
import com.hpplay.common.utils.LeboUtil;

import com.hpplay.sdk.sink.feature.IDingServerCallback;
import com.hpplay.sdk.sink.feature.IPinCodeCallback;
import com.hpplay.sdk.sink.feature.IServerConfig;
import com.hpplay.sdk.sink.feature.IWrStateCallback;
import com.hpplay.sdk.sink.feature.NetworkBean;
import com.hpplay.sdk.sink.multiple.IMultipleActiveControl;
import com.hpplay.sdk.sink.pass.ICloudMirrorCallback;
import com.hpplay.sdk.sink.pass.IPassCallback;
import com.hpplay.sdk.sink.pass.PassBean;
import com.hpplay.sdk.sink.pass.PassErrorBean;
import com.hpplay.sdk.sink.playercontrol.IPlayerActiveControl;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class LelinkCast {
    private static final String TAG = "LelinkCast";

    private static final int OPT_NAME = 65536;
    private static final int OPT_RESOLUTION = 65537;
    private static final int OPT_MAX_FPS = 65539;
    private static final int OPT_SHOW_FPS = 65540;
    private static final int OPT_HARASS = 65543;
    private static final int OPT_RESET_MIRROR_PLAYER = 65553;
    private static final int OPT_SERVER_LISTENER = 65555;
    private static final int OPT_ACTIVE_CONTROL = 65558;
    private static final int OPT_SERVER_INFO = 65559;
    private static final int OPT_PLAYER_TYPE = 65584;
    private static final int OPT_SURFACE_TYPE = 65585;
    private static final int OPT_MINI_QR = 65590;
    private static final int OPT_AIRPLAY2 = 65624;
    private static final int OPT_PORT = 393223;
    private static final int OPT_PIN_MODEL = 393248;
    private static final int OPT_PIN_CALLBACK = 393249;
    private static final int OPT_PASS_CALLBACK = 393252;
    private static final int OPT_PLAYER_CONTROL = 393266;
    private static final int OPT_SERVER_CONFIG = 393300;
    private static final int OPT_MULTIPLE_CONTROL = 393314;
    private static final int OPT_EHID = 393347;
    private static final int OPT_DING_CALLBACK = 393349;
    private static final int OPT_DING_CODE = 393350;
    private static final int OPT_IM_CALLBACK = 393366;

    private static final int ACTION_PUBLISH = 4097;
    private static final int ACTION_START = 4098;
    private static final int ACTION_STOP = 4099;
    private static final int ACTION_RENAME = 4100;
    private static final int ACTION_UPLOAD_LOG = 8208;
    private static final int ACTION_STOP_PLAYER = 24578;
    private static final int ACTION_REFRESH_PIN = 24579;
    private static final int ACTION_PASS_SEND = 24581;
    private static final int ACTION_DING_START = 24598;
    private static final int ACTION_DING_STOP = 24599;

    /** Result of an action that failed; also onError(what, extra) of a start whose port could not be opened. */
    private static final int FAILED = -1;
    /** CastInfo.infoType of a cast and of its stop. */
    private static final int TYPE_CAST = 101;
    private static final int TYPE_STOP = 102;
    /** StopInfo.stopReason of a cast that a new cast replaced. */
    private static final int STOP_PREEMPTED = 101;
    /** Harass scopes of option 65543 (mode 0 = closed, 2 = open, the default). */
    private static final int UID_WAN = 100;
    private static final int UID_LAN = 101;
    private static final String KEY_AIRPLAY2 = "lelinkfp_2";
    private static final int LOG_LINES = 200;

    private final String mAppKey;
    private final Context mContext;
    private final Deque<String> mLog = new ConcurrentLinkedDeque<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<Integer, Object> mOptions = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> mHarass = new ConcurrentHashMap<>();
    private final Map<String, Client> mClients = new ConcurrentHashMap<>();
    private final AtomicInteger mSessionCount = new AtomicInteger();
    private final AtomicInteger mMsgCount = new AtomicInteger();
    private final SecureRandom mRandom = new SecureRandom();
    private final ExecutorService mSender = Executors.newSingleThreadExecutor(r -> daemon(r, "sink-send"));

    private ServerSocket mServerSocket;
    private int mServerId;
    private String mAddress;
    private int mPort;
    private String mUid;
    private String mHid;
    private String mPin;
    private boolean mPinRefreshStopped;
    private String mDingCode;
    private int mMultiMirrorMode;
    private int mRtcProtocol;
    private volatile boolean mPlayerPaused;

    private final IPlayerActiveControl mPlayerControl = new IPlayerActiveControl() {
        @Override
        public void pause() {
            mPlayerPaused = true;
            log("player control: pause");
        }

        @Override
        public void start() {
            mPlayerPaused = false;
            log("player control: start");
        }

        @Override
        public String toString() {
            return "PlayerControl{paused=" + mPlayerPaused + "}";
        }
    };
    private final IActiveControl mActiveControl = new IActiveControl() {
        @Override
        public String toString() {
            return "ActiveControl{running=" + isRunning() + "}";
        }
    };
    private final IMultipleActiveControl mMultipleControl = new IMultipleActiveControl() {
        @Override
        public String toString() {
            return "MultipleControl{mode=" + mMultiMirrorMode + ", sessions=" + mClients.keySet() + "}";
        }
    };

    public LelinkCast(Context context, String appKey, String appSecret) {
        mAppKey = appKey == null ? "" : appKey;
        mContext = context == null ? null : context.getApplicationContext();
        Session.getInstance().mAppSecret = appSecret == null ? "" : appSecret;
        Preference.getInstance().attach(context);
    }

    public Object setOption(int option, Object... values) {
        Object value = values == null || values.length == 0 ? null : values.length == 1 ? values[0] : values.clone();
        if (value == null) {
            mOptions.remove(option);
        } else {
            mOptions.put(option, value);
        }
        if (option == OPT_AIRPLAY2 && value instanceof Number && mContext != null) {
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(KEY_AIRPLAY2, ((Number) value).intValue()).apply();
        }
        if (option == OPT_HARASS && values != null && values.length >= 2 && values[0] instanceof Number && values[1] instanceof Number) {
            mHarass.put(((Number) values[1]).intValue(), ((Number) values[0]).intValue());
        }
        synchronized (this) {
            if (isRunning() && (option == OPT_PIN_CALLBACK || option == OPT_PIN_MODEL) && pinModel()) {
                if (mPin == null) {
                    mPin = digits(6);
                    sendQr();
                }
                sendPin(1);
            } else if (isRunning() && option == OPT_MINI_QR) {
                sendQr();
            }
        }
        return null;
    }

    public Object getOption(int option) {
        switch (option) {
            case OPT_SERVER_INFO:
                return serverInfo();
            case OPT_EHID:
                synchronized (this) {
                    return mHid == null ? null : LeboUtil.sha256Hex("ehid|" + mHid, 16);
                }
            case OPT_DING_CODE:
                synchronized (this) {
                    return mDingCode;
                }
            case OPT_ACTIVE_CONTROL:
                return mActiveControl;
            case OPT_PLAYER_CONTROL:
                return mPlayerControl;
            case OPT_MULTIPLE_CONTROL:
                return mMultipleControl;
            default:
                return mOptions.get(option);
        }
    }

    public Object performAction(int action, Object... args) {
        if (args == null) {
            args = new Object[0];
        }
        switch (action) {
            case ACTION_PUBLISH:
                return 0;
            case ACTION_START:
                return start();
            case ACTION_STOP:
                return stop();
            case ACTION_RENAME:
                return rename(args.length > 0 ? args[0] : null);
            case ACTION_UPLOAD_LOG:
                uploadLog(args.length > 0 ? args[0] : null, args.length > 1 ? args[1] : null);
                return 0;
            case ACTION_REFRESH_PIN:
                refreshPin(args.length > 0 && args[0] instanceof Number && ((Number) args[0]).intValue() == -1);
                return null;
            case ACTION_STOP_PLAYER:
                stopCasts(mServerId, 0);
                return 0;
            case ACTION_PASS_SEND:
                if (args.length > 0 && args[0] instanceof PassBean) {
                    sendPass((PassBean) args[0]);
                }
                return null;
            case ACTION_DING_START:
                return startDing();
            case ACTION_DING_STOP:
                return stopDing();
            default:
                return null;
        }
    }

    public synchronized void setMultiMirrorMode(int mode) {
        mMultiMirrorMode = mode;
    }

    /** Sends the current pin through the pin callback again (onError(-1, 0) when there is none). */
    public synchronized void checkPinCode() {
        sendPin(0);
    }

    /** There is no cast player in this stand-in; this only clears the paused state. */
    public void exitCastPlayer() {
        mPlayerPaused = false;
        log("exitCastPlayer: no cast player is running");
    }

    public void setCloudMirrorCallback(ICloudMirrorCallback callback) {
    }

    /** 1 when the wide-area channel is on; this stand-in has none, so 0. */
    public int getWrSwitch() {
        return 0;
    }

    public void setWrSwitchCallback(IWrStateCallback callback) {
    }

    public synchronized void setRTCProtocol(int protocol) {
        mRtcProtocol = protocol;
    }

    public synchronized int getRTCProtocol() {
        return mRtcProtocol;
    }

    // ---------------------------------------------------------------- receiver

    private synchronized int start() {
        if (isRunning()) {
            final int id = mServerId;
            final ServerInfo info = serverInfo();
            postServer(l -> l.onStart(id, info));
            return 0;
        }
        final int id = ++mServerId;
        ServerSocket socket = null;
        try {
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(intOption(OPT_PORT, 0)));
        } catch (IOException e) {
            log("start: cannot open port " + intOption(OPT_PORT, 0) + ": " + e);
            closeQuietly(socket);
            postServer(l -> l.onError(id, FAILED, FAILED));
            return FAILED;
        }
        mServerSocket = socket;
        mAddress = localAddress();
        mPort = socket.getLocalPort();
        mUid = Long.toString(LeboUtil.sha256Long("uid|" + mAppKey + "|" + mAddress));
        mHid = LeboUtil.sha256Hex("hid|" + mAppKey + "|" + mAddress, 10);
        final ServerSocket acceptOn = socket;
        daemon(() -> acceptLoop(acceptOn, id), "sink-accept-" + id).start();
        log("receiver started on " + mAddress + ":" + mPort);
        final ServerInfo info = serverInfo();
        postServer(l -> l.onStart(id, info));
        if (pinModel()) {
            if (mPin == null || !mPinRefreshStopped) {
                mPin = digits(6);
            }
            sendPin(1);
        }
        sendQr();
        return 0;
    }

    private int stop() {
        final int id;
        synchronized (this) {
            if (!isRunning()) {
                return FAILED;
            }
            closeQuietly(mServerSocket);
            mServerSocket = null;
            id = mServerId;
        }
        for (Client c : mClients.values()) {
            c.close();
        }
        log("receiver stopped");
        postServer(l -> l.onStop(id));
        return 0;
    }

    private synchronized int rename(Object name) {
        if (!(name instanceof String)) {
            return FAILED;
        }
        mOptions.put(OPT_NAME, name);
        if (isRunning()) {
            final int id = mServerId;
            final ServerInfo info = serverInfo();
            postServer(l -> l.onStart(id, info));
            sendQr();
        }
        return 0;
    }

    private synchronized void refreshPin(boolean stopRefreshing) {
        mPinRefreshStopped = stopRefreshing;
        if (!stopRefreshing && isRunning() && pinModel()) {
            mPin = digits(6);
            sendPin(1);
            sendQr();
        }
    }

    private synchronized int startDing() {
        if (mDingCode == null) {
            mDingCode = digits(6);
        }
        IDingServerCallback cb = option(OPT_DING_CALLBACK, IDingServerCallback.class);
        if (cb != null) {
            mMain.post(() -> {
                cb.onLoaded(true);
                cb.onServerStart();
            });
        }
        return 0;
    }

    private synchronized int stopDing() {
        if (mDingCode == null) {
            return FAILED;
        }
        mDingCode = null;
        IDingServerCallback cb = option(OPT_DING_CALLBACK, IDingServerCallback.class);
        if (cb != null) {
            mMain.post(cb::onServerStop);
        }
        return 0;
    }

    private void sendPass(PassBean bean) {
        Client c = bean.passSessionID == null ? null : mClients.get(bean.passSessionID);
        if (c == null) {
            passError(bean, "session " + bean.passSessionID + " is not open");
            return;
        }
        String line = bean.msg == null ? "" : bean.msg;
        mSender.execute(() -> {
            try {
                c.writeLine(line);
            } catch (IOException e) {
                passError(bean, "write failed: " + e.getMessage());
            }
        });
    }

    private void passError(PassBean bean, String why) {
        PassErrorBean error = new PassErrorBean();
        error.msgID = bean.msgID;
        error.errorCode = -1;
        error.errorMsg = why;
        mMain.post(() -> {
            IPassCallback cb = option(OPT_PASS_CALLBACK, IPassCallback.class);
            if (cb != null) {
                cb.onError(error);
            }
        });
    }

    private void acceptLoop(ServerSocket server, int serverId) {
        while (!server.isClosed()) {
            Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                break;
            }
            String sid = "s" + mSessionCount.incrementAndGet();
            Client c = new Client(sid, socket);
            mClients.put(sid, c);
            log("session " + sid + " connected from " + socket.getRemoteSocketAddress());
            postServer(l -> l.onConnect(serverId, c.info));
            daemon(() -> readLoop(c, serverId), "sink-" + sid).start();
        }
    }

    private void readLoop(Client c, int serverId) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (senderLine(c, serverId, line)) {
                    continue;
                }
                PassBean bean = new PassBean();
                bean.passSessionID = c.id;
                bean.msgID = String.valueOf(mMsgCount.incrementAndGet());
                bean.msg = line;
                bean.in = new PassBean.In();
                bean.in.sourceAppID = "";
                bean.in.handler = 1;
                mMain.post(() -> {
                    IPassCallback cb = option(OPT_PASS_CALLBACK, IPassCallback.class);
                    if (cb != null) {
                        cb.onReceivePassMessage(bean);
                    }
                });
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            mClients.remove(c.id, c);
            c.close();
            log("session " + c.id + " closed");
            c.casts.keySet().forEach(key -> stopCast(c, serverId, key, 0));
            postServer(l -> l.onDisconnect(serverId, c.info));
        }
    }

    /** A sender's CAST, STOP or IM line (see the header): true when it was one. */
    private boolean senderLine(Client c, int serverId, String line) {
        String[] f = line.split(" ", line.startsWith("CAST ") ? 5 : 3);
        try {
            if (f[0].equals("CAST") && f.length == 5) {
                CastInfo info = new CastInfo();
                info.infoType = TYPE_CAST;
                info.castType = Integer.parseInt(f[1]);
                info.mimeType = Integer.parseInt(f[2]);
                info.startPosition = Long.parseLong(f[3]);
                info.url = f[4];
                info.key = c.id + "-" + mMsgCount.incrementAndGet();
                info.clientID = c.id;
                log("session " + c.id + " casts " + info.key + ": " + info.url);
                mSender.execute(() -> {
                    try {
                        c.writeLine(info.key);
                    } catch (IOException e) {
                        log("session " + c.id + ": cannot answer the cast key: " + e);
                    }
                });
                postServer(l -> l.onCast(serverId, info));
                if (!info.url.isEmpty()) {
                    stopCasts(serverId, STOP_PREEMPTED);
                }
                c.casts.put(info.key, info);
                return true;
            }
            if (f[0].equals("STOP") && f.length == 2) {
                if (!stopCast(c, serverId, f[1], 0)) {
                    log("session " + c.id + " has no cast " + f[1]);
                }
                return true;
            }
            if (f[0].equals("IM") && f.length == 3) {
                IMMsgBean bean = new IMMsgBean();
                bean.opt = Integer.decode(f[1]);
                bean.message = f[2];
                mMain.post(() -> {
                    IMMsgCallback cb = option(OPT_IM_CALLBACK, IMMsgCallback.class);
                    if (cb != null) {
                        cb.onMsgReceived(bean);
                    }
                });
                return true;
            }
        } catch (NumberFormatException e) {
            log("session " + c.id + ": bad number in " + f[0] + " line: " + e.getMessage());
            return true;
        }
        return false;
    }

    /** Stops every session's casts (see stopCast). */
    private void stopCasts(int serverId, int reason) {
        mClients.values().forEach(c -> c.casts.keySet().forEach(key -> stopCast(c, serverId, key, reason)));
    }

    /** onCast type 102 for the session's cast of key, with a StopInfo when reason is not 0; false when it has no such cast. */
    private boolean stopCast(Client c, int serverId, String key, int reason) {
        CastInfo cast = c.casts.remove(key);
        if (cast == null) {
            return false;
        }
        CastInfo stop = new CastInfo();
        stop.infoType = TYPE_STOP;
        stop.castType = cast.castType;
        stop.mimeType = cast.mimeType;
        stop.url = cast.url;
        stop.key = cast.key;
        stop.clientID = cast.clientID;
        if (reason != 0) {
            stop.stopInfo = new CastInfo.StopInfo();
            stop.stopInfo.stopReason = reason;
        }
        log("session " + c.id + " stops " + stop.key + " (reason " + reason + ")");
        postServer(l -> l.onCast(serverId, stop));
        return true;
    }

    /** Posts the kept log with the request's fields to url; the result reaches the request's callback. */
    private void uploadLog(Object request, Object url) {
        if (!(request instanceof UploadLogBean)) {
            return;
        }
        UploadLogBean bean = (UploadLogBean) request;
        if (!(url instanceof String) || ((String) url).isEmpty()) {
            answerUpload(bean, "202", "无法连接日志服务器");
            return;
        }
        String body;
        try {
            body = new JSONObject().put("errorCode", bean.errorCode).put("telephone", bean.telephone)
                    .put("isDrive", bean.isDrive).put("log", String.join("\n", mLog)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AsyncHttpParameter parameter = new AsyncHttpParameter((String) url, body);
        parameter.in.requestMethod = 1;
        AsyncManager.getInstance().exeHttpTask(parameter, done -> {
            int type = done.out.resultType;
            log("log upload to " + url + ": " + type);
            if (type == 0) {
                answerUpload(bean, "200", "日志已上传");
            } else if (type == 1) {
                answerUpload(bean, "201", "日志服务器拒绝了上传");
            } else {
                answerUpload(bean, "202", "无法连接日志服务器");
            }
        });
    }

    private void answerUpload(UploadLogBean bean, String code, String msg) {
        UploadLogResult result = new UploadLogResult();
        result.code = code;
        result.msg = msg;
        if (bean.uploadLogCallback != null) {
            mMain.post(() -> bean.uploadLogCallback.uploadLogStatus(result));
        }
    }

    private void log(String msg) {
        Log.i(TAG, msg);
        mLog.add(System.currentTimeMillis() + " " + msg);
        while (mLog.size() > LOG_LINES) {
            mLog.poll();
        }
    }

    /** Must hold the lock. Sends the pin (or onError(-1, 0) when there is none) if a callback is set. */
    private void sendPin(int firstShow) {
        IPinCodeCallback cb = option(OPT_PIN_CALLBACK, IPinCodeCallback.class);
        if (cb == null) {
            return;
        }
        final String pin = isRunning() && pinModel() ? mPin : null;
        mMain.post(() -> {
            if (pin != null) {
                cb.onSuccess(pin, firstShow);
            } else {
                cb.onError(-1, 0);
            }
        });
    }

    /** Must hold the lock. */
    private void sendQr() {
        IMiniProgramQRListener l = option(OPT_MINI_QR, IMiniProgramQRListener.class);
        if (l == null || !isRunning()) {
            return;
        }
        String qr = "http://" + mAddress + ":" + mPort + "/cast?name="
                + URLEncoder.encode(deviceName(), StandardCharsets.UTF_8)
                + (pinModel() && mPin != null ? "&pin=" + mPin : "");
        mMain.post(() -> l.onMiniProgramQRReady(qr));
    }

    private synchronized ServerInfo serverInfo() {
        if (mUid == null) {
            return null;
        }
        ServerInfo info = new ServerInfo();
        info.deviceName = deviceName();
        info.uid = mUid;
        info.hid = mHid;
        info.serviceStatus = isRunning() ? 1 : 0;
        info.remotePort = mPort;
        info.playerType = intOption(OPT_PLAYER_TYPE, 0);
        info.surfaceType = intOption(OPT_SURFACE_TYPE, 0);
        Object resolution = mOptions.get(OPT_RESOLUTION);
        info.resolution = resolution == null ? "" : resolution.toString();
        info.showFps = Boolean.TRUE.equals(mOptions.get(OPT_SHOW_FPS));
        info.maxFps = intOption(OPT_MAX_FPS, 0);
        info.forceResetMirrorPlayer = intOption(OPT_RESET_MIRROR_PLAYER, 0);
        info.cloudPreemptModel = mHarass.getOrDefault(UID_WAN, 2);
        info.localPreemptModel = mHarass.getOrDefault(UID_LAN, 2);
        return info;
    }

    private synchronized boolean isRunning() {
        return mServerSocket != null && !mServerSocket.isClosed();
    }

    private boolean pinModel() {
        return intOption(OPT_PIN_MODEL, 0) == 1;
    }

    private String deviceName() {
        Object name = mOptions.get(OPT_NAME);
        return name instanceof String && !((String) name).isEmpty() ? (String) name : Build.MODEL;
    }

    /** The address from IServerConfig when it gives one, else the first non-loopback IPv4, else 127.0.0.1. */
    private String localAddress() {
        IServerConfig config = option(OPT_SERVER_CONFIG, IServerConfig.class);
        NetworkBean net = config == null ? null : config.onConfigNet();
        if (net != null && !TextUtils.isEmpty(net.ip)) {
            return net.ip;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "no network interface list", e);
        }
        return "127.0.0.1";
    }

    private void postServer(Consumer<IServerListener> call) {
        mMain.post(() -> {
            IServerListener l = option(OPT_SERVER_LISTENER, IServerListener.class);
            if (l != null) {
                call.accept(l);
            }
        });
    }

    private <T> T option(int code, Class<T> type) {
        Object v = mOptions.get(code);
        return type.isInstance(v) ? type.cast(v) : null;
    }

    private int intOption(int code, int def) {
        Object v = mOptions.get(code);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(mRandom.nextInt(10));
        }
        return sb.toString();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** One sender connection. */
    private static final class Client {
        final String id;
        final Socket socket;
        final ClientInfo info;
        /** This session's casts that have not stopped, by key (other sessions' casts and the player stop stop them too). */
        final Map<String, CastInfo> casts = new ConcurrentHashMap<>();

        Client(String id, Socket socket) {
            this.id = id;
            this.socket = socket;
            this.info = new ClientInfo(id, String.valueOf(socket.getRemoteSocketAddress()));
        }

        /** Only mSender's one thread writes, so lines never interleave. */
        void writeLine(String line) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        void close() {
            closeQuietly(socket);
        }
    }
}
