/*
 * Runs the connection lifecycle of one stream session. start3 resolves the stream domain and
 * updates per-address disable flags in DataCenter, then startConnection runs
 * LsLaunchManager.launch, and on success requestConnect hands a CONNECT op to a background worker
 * that tears down any live link and calls the adapter's connect with parameters read from
 * DataCenter. The one-letter callback methods feed results back: c(int) sets linkState and calls
 * onConnected or onConnectFailed, and a(long) calls onDisconnect. Failures and disconnects start
 * TerminateLogic and NetworkReconnector, whose onReconnect calls reconnect, which goes back into
 * startConnection. The worker thread, linkState and pendingOp are static and guarded by lock, so
 * every instance shares them, while connectState, playing and resuming belong to each instance and
 * playing gates the lifecycle callbacks.
 */
package com.draletro.player.network;

import android.text.TextUtils;

import com.draletro.adapter.contract.AdapterCallback;
import com.draletro.adapter.contract.AdapterConfig;
import com.draletro.adapter.contract.AdapterProvider;
import com.draletro.core.common.log.DebugLog;
import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.controlstreamer.ControlStreamManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.AddressUseStatus;
import com.draletro.core.datacenter.entity.DomainParseEntity;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.core.eventsystem.CommandEvent;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.eventsystem.ResumeEvent;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.helper.PlayListenerHub;
import com.draletro.core.utils.DeviceUtils2;
import com.draletro.play.api.BaseCallBack;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.binding.monitor.LagMonitor;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.video.CatonDetector;
import com.draletro.play.binding.video.VideoClock;
import com.draletro.play.binding.video.VideoFrameListener;
import com.draletro.play.config.ApiConfig;
import com.draletro.play.config.ErrorCode;
import com.draletro.play.utils.NetUtils;
import com.draletro.player.network.logic.LsLaunchManager;
import com.draletro.player.network.logic.NetworkReconnector;
import com.draletro.player.network.logic.TerminateLogic;
import com.draletro.player.utils.EventTimeRecorder;

import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 主要负责处理Ls推流的相关对外接口和回调
 */
public class LsNetworkController implements com.limelight.lightstream.a, VideoFrameListener {

    private static String logTag = "LsNetwork";

    /**
     * Launches the session before each connect, can be cancelled, and holds the command, restart
     * and screenshot callbacks forwarded by the setters below.
     */
    private LsLaunchManager streamLogic = new LsLaunchManager();

    /**
     * The single worker that runs queued ops. startMoonlightOp creates one only when none is
     * alive, and the worker clears this field itself once no op is pending.
     */
    private static Thread moonlightThread;

    /**
     * Per-instance connection progress: onStartConnect sets CONNECTING and onConnected sets
     * CONNECTED. Failure, disconnect, start3 and stop set it back to IDLE, and isIdle gates
     * automatic reconnects.
     */
    enum ConnectState {
        IDLE,
        CONNECTING,
        CONNECTED
    }

    /**
     * Shared adapter link state. The shown code sets it to CONNECTED only in c(0) and to
     * DISCONNECTED only after the worker tears the link down.
     */
    private static LinkState linkState = LinkState.IDLE;

    /**
     * A single slot, not a queue: a newer op overwrites one the worker has not taken yet. For
     * example, CONNECT followed by DISCONNECT before the worker reads the slot runs only
     * DISCONNECT.
     */
    private static MoonlightOp pendingOp = MoonlightOp.NONE;

    /**
     * Guards the handoff of pendingOp and moonlightThread between callers and the worker.
     */
    private static Object lock = new Object();

    /**
     * Stores the op and makes sure a worker exists. If a worker is alive it takes the new op on
     * its next loop, because it rereads pendingOp under the same lock before it decides to exit.
     */
    void startMoonlightOp(MoonlightOp op) {
        synchronized (lock) {
            Logger.log(4, logTag, "startMoonlightOp:" + op + ",cur state:" + linkState);

            pendingOp = op;
            if (moonlightThread != null && moonlightThread.isAlive()) {
                return;
            }

            moonlightThread = new Thread("moonlight op " + System.currentTimeMillis()) {
                @Override
                public void run() {
                    try {
                        // Drains ops one at a time until the slot reads NONE.
                        while (true) {
                            MoonlightOp op;
                            synchronized (lock) {
                                op = pendingOp;
                                pendingOp = MoonlightOp.NONE;
                                // The worker exits and clears the field inside the lock, so a
                                // startMoonlightOp that runs right after sees no live thread and
                                // starts a new one.
                                if (op == MoonlightOp.NONE) {
                                    moonlightThread = null;
                                    Logger.log(5, logTag, "do connect over, cur state:" + linkState);

                                    return;
                                }
                            }

                            Logger.log(9, logTag, "start do moonlight op:" + op + ",cur state:" + linkState);

                            AdapterCallback adapterCallback = AdapterProvider.getAdapter();
                            // With no adapter, a CONNECT is reported as failed and a DISCONNECT
                            // has nothing to do, and the loop goes on to the next pending op.
                            if (adapterCallback == null) {
                                if (op == MoonlightOp.CONNECT) {
                                    onConnectFailed();
                                }
                                continue;
                            }

                            // Teardown runs for both ops whenever the link is up, so a CONNECT on
                            // a live link reconnects. Re-arming both frame flags lets the
                            // first-frame reports fire again for the new link.
                            if (linkState == LinkState.CONNECTED) {
                                Logger.log(9, logTag, "do disconnect");
                                adapterCallback.disconnect();
                                adapterCallback.stopStream();
                                adapterCallback.release();
                                awaitingRender = true;
                                awaitingFirstFrame = true;
                                linkState = LinkState.DISCONNECTED;
                            }

                            if (op == MoonlightOp.CONNECT) {
                                // If stop already ran, the worker quits without connecting and
                                // clears its reference so a later op starts a fresh thread.
                                if (!playing) {
                                    Logger.log(5, logTag, "do connect fail, is not playing,cur state:" + linkState);
                                    moonlightThread = null;

                                    return;
                                }

                                Logger.log(9, logTag, "do connect");
                                // putInt writes the sequence number big-endian into the first 4 of
                                // 16 bytes and the rest stay zero. For example, rtpSeqNum 1 gives
                                // 00 00 00 01 followed by twelve zero bytes, and array() passes
                                // all 16.
                                ByteBuffer rtpSeqNumByteBuffer = ByteBuffer.allocate(16);
                                rtpSeqNumByteBuffer.putInt(DataCenter.getInstance().getStreamConfig().rtpSeqNum);
                                DebugLog.log("LS: connect AVC start");
                                // The listener is set before connect so that callbacks raised
                                // during the connect reach this instance.
                                adapterCallback.setListener(LsNetworkController.this);
                                // streamMode is passed as its ordinal, so reordering that enum
                                // changes the value sent.
                                adapterCallback.connect(DataCenter.getInstance().getConnectInfo().getServerAddress(),
                                        DataCenter.getInstance().getConnectInfo().getServerName(),
                                        DataCenter.getInstance().getStreamConfig().width, DataCenter.getInstance().getStreamConfig().height,
                                        DataCenter.getInstance().getStreamConfig().fps, DataCenter.getInstance().getStreamConfig().bitrate,
                                        DataCenter.getInstance().getStreamConfig().packetSize,
                                        DataCenter.getInstance().getStreamConfig().streamMode.ordinal(),
                                        DataCenter.getInstance().getStreamConfig().videoParams.getDecodeFlags(),
                                        DataCenter.getInstance().getStreamConfig().videoParams.getEncodeFlags(),
                                        DataCenter.getInstance().getStreamConfig().videoParams.getFormat(),
                                        DataCenter.getInstance().getAppInfo().appId,
                                        DataCenter.getInstance().getStreamConfig().remoteMode,
                                        DataCenter.getInstance().getStreamConfig().videoParams.getHdrMode(),
                                        DataCenter.getInstance().getStreamConfig().videoParams.getColorRange(),
                                        DataCenter.getInstance().getStreamConfig().secretKey.getEncoded(),
                                        rtpSeqNumByteBuffer.array(), DataCenter.getInstance().getStreamConfig().audioConfig, 1,
                                        DataCenter.getInstance().getStreamConfig().getCodecMode(),
                                        DataCenter.getInstance().getAppState().deviceType,
                                        DataCenter.getInstance().getAppInfo().appId, 0,
                                        DataCenter.getInstance().getConnectInfo().getSessionId(),
                                        DataCenter.getInstance().getConnectInfo().getToken(),
                                        DataCenter.getInstance().getConnectInfo().getRegionId(), 1);
                            }

                            Logger.log(9, logTag, "end do moonlight op:" + op + ",cur state:" + linkState);
                        }
                    } catch (Exception exception) {
                        // An exception thrown by teardown or connect ends the worker. A failure is
                        // reported only if this instance was still CONNECTING.
                        Logger.log(5, logTag, "connect thread exception:" + exception.toString());
                        moonlightThread = null;
                        if (isConnecting()) {
                            onConnectFailed();
                        }
                    }
                }
            };
            moonlightThread.start();
        }
    }

    /**
     * DISCONNECT does no more than the shared teardown step, and only when linkState is CONNECTED.
     */
    enum MoonlightOp {
        NONE,
        CONNECT,
        DISCONNECT,
    }

    enum LinkState {
        IDLE,
        CONNECTED,
        DISCONNECTED,
    }

    /**
     * Created in start3 and released in stop. onConnectFailed and onDisconnect start it, and
     * onConnected cancels it.
     */
    private TerminateLogic terminateLogic;

    /**
     * Created in start3 and released in stop. It is started on failure or disconnect and stopped
     * on connect.
     */
    private NetworkReconnector reconnectLogic;

    /**
     * True between start3 and stop. Lifecycle callbacks return early when it is false, so nothing
     * is reported after stop.
     */
    private boolean playing = false;

    /**
     * Set only by a manual reconnect. The first rendered frame, a connect failure, or a disconnect
     * with provider type 2 clears it.
     */
    boolean resuming = false;
    /**
     * One-shot gates for the first rendered and first received frame of each connection, re-armed
     * by start3, by teardown and by resetFrameFlags.
     */
    boolean awaitingRender = true;
    boolean awaitingFirstFrame = true;

    /**
     * Set in requestConnect and passed as the start time in onConnected's timed success report.
     */
    long connectStartTime = 0L;

    private ConnectState connectState = ConnectState.IDLE;

    /**
     * Marks the domain connect type disabled on every resolved domain entry. It is called when the
     * stream domain cannot be resolved.
     */
    private void addDomainsToDisabled() {
        CopyOnWriteArrayList<DomainParseEntity> mDomainAddress = DataCenter.getInstance().getConnectInfo().getDomainAddresses();
        if (mDomainAddress == null || mDomainAddress.size() == 0)
            return;

        for (int i = 0; i < mDomainAddress.size(); i++) {
            DomainParseEntity entity = mDomainAddress.get(i);
            AddressUseStatus status = DataCenter.getInstance().getConnectInfo().getAddressStatus(entity.mAddressUseStatuses, AddressUseStatus.ConnectType.domain);
            status.setDisable(true);
        }
    }

    /**
     * Sets the IPv6 connect type's disable flag on every domain entry. It does nothing if there
     * are none.
     */
    public void setIpv6Disabled(boolean isDisabled) {
        CopyOnWriteArrayList<DomainParseEntity> mDomainAddress = DataCenter.getInstance().getConnectInfo().getDomainAddresses();
        if (mDomainAddress == null || mDomainAddress.size() == 0)
            return;

        for (int i = 0; i < mDomainAddress.size(); i++) {
            DomainParseEntity entity = mDomainAddress.get(i);
            AddressUseStatus status = DataCenter.getInstance().getConnectInfo().getAddressStatus(entity.mAddressUseStatuses, AddressUseStatus.ConnectType.ipv6);
            status.setDisable(isDisabled);
        }
    }

    /**
     * 启动流，然后启动连接
     */
    public void start3() {
        // Blocks the caller until any previous worker has finished before a new session begins.
        stopMoonlightOp();

        Logger.log(4, logTag, "API-> start");
        EventBusManager.getInstance().register(ResumeEvent.class, this);
        playing = true;
        connectState = ConnectState.IDLE;
        awaitingRender = true;
        awaitingFirstFrame = true;
        // These are created before address resolution because the failure paths it can trigger
        // start them.
        initReconnectLogic();
        initTerminateLogic();

        resolveLsAddress();
    }

    /**
     * 解析流地址
     */
    private void resolveLsAddress() {
        // With no domain configured, the connection starts directly on the calling thread.
        if (TextUtils.isEmpty(ApiConfig.getInstance().getLsDomain())) {
            Logger.log(9, logTag, "no domain address");

            if (isIdle()) {
                startConnection();
            }
        } else {
            // Resolution runs on its own thread because resolveDomain is given a 5000 timeout and
            // may block.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.log(4, logTag, "start ls address parse");
                    String[] addresses = DeviceUtils2.resolveDomain(ApiConfig.getInstance().getLsDomain(), 5000);
                    if (addresses != null && addresses.length != 0) {
                        // 全部为IPv4时禁用IPv6，没有IPv4时启用IPv6
                        boolean allIpv4 = true;
                        boolean hasIpv4 = false;
                        for (int i = 0; i < addresses.length; i++) {
                            Logger.log(9, logTag, "parse ls address :" + addresses[i]);
                            if (!TextUtils.isEmpty(addresses[i]) && !"null".equalsIgnoreCase(addresses[i])) {
                                Logger.log(9, logTag, "parse address: " + addresses[i]);
                                if (addresses[i].split("\\.").length == 4) {
                                    hasIpv4 = true;
                                } else {
                                    allIpv4 = false;
                                }
                            }
                        }
                        if (allIpv4) {
                            setIpv6Disabled(true);
                        }
                        if (!hasIpv4) {
                            AppReportManager.getInstance().report(ReportCode.CODE_STREAM_IPV4_NOT_EXISTS);
                            setIpv6Disabled(false);
                        }
                    } else {
                        // A null or empty lookup result disables both the domain and the IPv6
                        // connect types.
                        addDomainsToDisabled();
                        setIpv6Disabled(true);
                    }
                    // Connects only if nothing else, such as a reconnect, has already moved the
                    // state out of IDLE during resolution.
                    if (isIdle()) {
                        startConnection();
                    }
                }
            }).start();
        }
    }

    public void cancelStreamLogic() {
        if (streamLogic != null) {
            streamLogic.cancel();
        }
    }

    /**
     * playing is cleared first so that callbacks raised by the teardown are ignored. Unlike
     * start3, the disconnect is queued to the worker and this call does not wait for it.
     */
    public void stop() {
        Logger.log(4, logTag, "API-> stop");
        EventBusManager.getInstance().unregister(ResumeEvent.class, this);
        playing = false;
        connectState = ConnectState.IDLE;
        releaseReconnectLogic();
        releaseTerminateLogic();

        requestDisconnect();
    }

    void releaseReconnectLogic() {
        if (reconnectLogic != null) {
            reconnectLogic.release();
            reconnectLogic = null;
        }
    }

    void releaseTerminateLogic() {
        if (terminateLogic != null) {
            terminateLogic.cancel();
            terminateLogic = null;
        }
    }

    /**
     * The reconnector retries only from IDLE, so it never overlaps a connect in progress.
     */
    void initReconnectLogic() {
        if (reconnectLogic == null) {
            reconnectLogic = new NetworkReconnector() {
                @Override
                public void onReconnect() {
                    if (isIdle()) {
                        reconnect(false);
                    }
                }
            };
        }
    }

    /**
     * On termination it only sends a report and takes no connection action.
     */
    void initTerminateLogic() {
        if (terminateLogic == null) {
            terminateLogic = new TerminateLogic() {
                @Override
                public void onTerminate() {
                    AppReportManager.getInstance().report(ReportCode.CODE_STREAM_TERMINATE_CONNECT_FAILED);
                }
            };
        }
    }


    /**
     * Stamps the start time and queues CONNECT. The worker still rechecks playing before it
     * connects.
     */
    public void requestConnect() {
        if (!playing) return;

        connectStartTime = System.currentTimeMillis();
        startMoonlightOp(MoonlightOp.CONNECT);
    }

    void requestDisconnect() {
        startMoonlightOp(MoonlightOp.DISCONNECT);
    }

    public boolean isConnected() {
        return connectState == ConnectState.CONNECTED;
    }

    public boolean isConnecting() {
        return connectState == ConnectState.CONNECTING;
    }

    public boolean isIdle() {
        return connectState == ConnectState.IDLE;
    }

    /**
     * Returns true only when it actually starts a new connection. It refuses when not playing,
     * when already connecting, when a manual resume is still pending, or when there is no network.
     */
    public boolean reconnect(boolean isManual) {
        if (!playing) {
            return false;
        }

        if (isConnecting()) {
            return false;
        }

        if (resuming) {
            Logger.log(4, logTag, "current is in resuming,return");
            return false;
        }

        // resuming is set after the network check, so it stays clear when this call returns false
        // for lack of network.
        boolean isNetAvailable = NetUtils.isNetworkAvailable();
        Logger.log(9, logTag, "reconnect，network state:" + isNetAvailable + ",isOnBack:" + DataCenter.getInstance().getAppState().isOnBack());

        if (!isNetAvailable) {
            return false;
        }

        // Only a manual reconnect marks resuming, which later decides whether resume-success or
        // resume-failure is reported.
        if (isManual) {
            resuming = true;
        }

        // Stops the adapter's current stream before relaunching, but only when the adapter is
        // enabled.
        if (AdapterConfig.isAdapterEnabled()) {
            AdapterCallback adapterCallback = AdapterProvider.getAdapter();
            if (adapterCallback != null) {
                adapterCallback.stopStream();
            }
        }
        AppReportManager.getInstance().reportWithMessage(ReportCode.CODE_APP_TRY_RESUME_STREAM,
                "bManumal:" + isManual + ", network avaliable:" + isNetAvailable
                + ", app on back:" + DataCenter.getInstance().getAppState().isOnBack());
        startConnection();

        return true;
    }

    /**
     * 开启连接
     */
    void startConnection() {
        // The connect info state is reset and CONNECTING is set before launch, so isIdle is false
        // for the whole launch. On success onRetry runs before the CONNECT op is queued.
        DataCenter.getInstance().getConnectInfo().resetConnectState();
        onStartConnect();

        streamLogic.launch(new LsLaunchManager.LaunchCallback() {
            @Override
            public void onLaunchFailed() {
                if (!playing) return;
                onConnectFailed();
            }

            @Override
            public void onLaunchSuccess(long j) {
                if (!playing) return;
                StreamListener listener = streamListener;
                if (listener != null) {
                    listener.onRetry(j);
                }
                requestConnect();
            }
        });
    }

    /**
     * ACK连接超时机制
     * 20s内未收到ACK时进入重连流程
     */
    public void startAckTimeout() {
        // Under the key ACK, waits 20 * 1000 = 20000 ms. On timeout it calls reconnect(false),
        // which may decline, and it clears the ACK-waiting flag either way.
        TimeoutManager.getInstance().schedule("ACK", 20 * 1000L, new TimeoutCallback() {
            @Override
            public void onTimeout(String s, long j) {
                Logger.log(4, logTag, "ack timeout");
                reconnect(false);
                DataCenter.getInstance().getConnectInfo().setAckWaiting(false);
            }
        });
    }

    /**
     * 连接失败回调
     */
    void onConnectFailed() {
        // Returns to IDLE so the reconnector, which checks isIdle, can try again. A pending manual
        // resume is reported as failed once.
        if (!playing) return;

        Logger.log(9, logTag, "onConnectFailed");
        connectState = ConnectState.IDLE;
        if (resuming) {
            resuming = false;
            AppReportManager.getInstance().report(ReportCode.CODE_STREAM_TERMINATE_RESUME_FAILED);
        }

        // Both helpers are started before the listener is told of the failure.
        if (terminateLogic != null) {
            terminateLogic.start();
        }
        if (reconnectLogic != null) {
            reconnectLogic.start();
        }

        StreamListener listener = streamListener;
        if (listener != null) {
            listener.onStreamConnectFailed();
        }
    }

    /**
     * Runs from c(0) on the adapter's thread. The success report uses connectStartTime from the
     * last requestConnect.
     */
    void onConnected() {
        if (!playing) return;

        Logger.log(9, logTag, "onConnected");
        connectState = ConnectState.CONNECTED;
        QualityReportManager.getInstance().getVideoReport().setConnected(true);
        DebugLog.log("LS: connect AVC success:" + ReportCode.CODE_START_STREAM_SUCC.reportCode());

        // The relaunch success code is chosen only while the game flow is in reEnterGame.
        if (GameFlowManager.getInstance().isInState(GameFlowState.reEnterGame)) {
            AppReportManager.getInstance().reportWithTime(ReportCode.CODE_START_STREAM_RELAUNCH_SUCC, "", 0, 0, "", connectStartTime);
        }else {
            AppReportManager.getInstance().reportWithTime(ReportCode.CODE_START_STREAM_SUCC, "", 0, 0, "", connectStartTime);
        }
        if (terminateLogic != null) {
            terminateLogic.cancel();
        }
        if (reconnectLogic != null) {
            reconnectLogic.stop();
        }

        StreamListener listener = streamListener;
        if (listener != null) {
            listener.onStreamConnected();
        }
    }

    /**
     * linkState is still CONNECTED at this point, so the queued DISCONNECT makes the worker tear
     * down the adapter. Resuming is cleared here only for provider type 2, and otherwise stays set
     * until a later render or failure.
     */
    void onDisconnect() {
        if (!playing) return;

        Logger.log(9, logTag, "onDisconnect");
        connectState = ConnectState.IDLE;
        QualityReportManager.getInstance().getVideoReport().setConnected(false);
        if (resuming && AdapterConfig.getProviderType() == 2) {
            resuming = false;
            AppReportManager.getInstance().report(ReportCode.CODE_STREAM_TERMINATE_RESUME_FAILED);
        }

        if (!NetUtils.isNetworkAvailable()) {
            AppReportManager.getInstance().report(ReportCode.CODE_STREAM_TERMINATE_NO_NETWORK);
        }

        // The ALL report is always sent, and the no-network report is sent in addition when the
        // network is down.
        AppReportManager.getInstance().report(ReportCode.CODE_STREAM_TERMINATE_ALL);

        requestDisconnect();
        if (terminateLogic != null) {
            terminateLogic.start();
        }
        if (reconnectLogic != null) {
            reconnectLogic.start();
        }

        StreamListener listener = streamListener;
        if (listener != null) {
            listener.onStreamDisconnected();
        }
    }

    /**
     * 收到首个有效音视频数据帧
     */
    void onFirstFrameReceived() {
        // Runs at most once per connection, because onVideoFrameEvent clears awaitingFirstFrame
        // before calling it.
        if (!playing) return;

        Logger.log(9, logTag, "onRecFrameSuccessed");
        AppReportManager.getInstance().report(ReportCode.CODE_IPUT_FIRST_FRAME);
        StreamListener listener = streamListener;
        if (listener != null) {
            listener.onFirstFrame();
        }
    }

    /**
     * 收到首个有效音视频数据帧渲染成功
     */
    void onFirstFrameRendered() {
        // Runs once each time the render gate is re-armed, so after a FIRST_VIDEO_FRAME_STOPPED
        // event it can run again on the same connection.
        if (!playing) return;

        Logger.log(9, logTag, "onRecRenderSuccessed");

        if (resuming) {
            resuming = false;
            AppReportManager.getInstance().report(ReportCode.CODE_RESUME_FRAME_DISPLAY);
        }

        // 首帧渲染成功
        if (GameFlowManager.getInstance().isInState(GameFlowState.reEnterGame)) {
            AppReportManager.getInstance().report(ReportCode.CODE_RELOCATE_RENDER_SUCC);

        } else {
            AppReportManager.getInstance().report(ReportCode.CODE_RENDER_SUCC);

        }

        // codec change success
        if (DataCenter.getInstance().getConnectInfo().isCodecChanged()) {
            // The flag is cleared before the report so that a codec change is reported only once.
            DataCenter.getInstance().getConnectInfo().setCodecChanged(false);
            AppReportManager.getInstance().report(ReportCode.CODE_CHANGE_CODEC_SUCCESS);
        }

        StreamListener listener = streamListener;
        if (listener != null) {
            listener.onFirstFrameDisplayed();
        }
    }

    /**
     * Has no effect after stop, so a late launch leaves the state IDLE.
     */
    void onStartConnect() {
        if (!playing) return;

        Logger.log(9, logTag, "onStartConnect");
        connectState = ConnectState.CONNECTING;
    }

    @Override
    public void onVideoFrameEvent(VideoFrameListener.VideoFrameEvent videoFrameEvent) {
        // STOPPED re-arms only the render gate. A later RENDERED event calls onFirstFrameRendered
        // again without repeating the received report.
        switch (videoFrameEvent) {
            case FIRST_VIDEO_FRAME_STOPPED:
                awaitingRender = true;
                break;
            case FIRST_VIDEO_FRAME_RECEIVED:
                if (awaitingFirstFrame) {
                    awaitingFirstFrame = false;

                    DebugLog.log("LS: receive first frame:" + ReportCode.CODE_RENDER_SUCC.reportCode());

                    onFirstFrameReceived();
                }
                break;
            case FIRST_VIDEO_FRAME_RENDERED:
                if (awaitingRender) {
                    awaitingRender = false;

                    onFirstFrameRendered();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each callback copies this into a local before the null check, so a concurrent
     * setStreamListener(null) cannot null it between the check and the call.
     */
    StreamListener streamListener;

    public void setStreamListener(StreamListener listener) {
        streamListener = listener;
    }

    /**
     * Lifecycle notifications for the owner. onRetry receives the value passed to onLaunchSuccess.
     */
    public interface StreamListener {
        void onStreamConnected();

        void onRetry(long j);

        void onStreamDisconnected();

        void onFirstFrame();

        void onFirstFrameDisplayed();

        void onStreamConnectFailed();
    }

    /**
     * interrupt only breaks blocking calls, and join waits for the worker to drain every pending
     * op, so the caller can block until the adapter calls return. The reference is cleared even if
     * join throws.
     */
    void stopMoonlightOp() {
        try {
            if (moonlightThread != null) {
                Logger.log(4, logTag, "stopMoonLightOp,cur state:" + linkState);

                moonlightThread.interrupt();
                moonlightThread.join();
                moonlightThread = null;
            }
        } catch (Exception e) {
            Logger.log(9, logTag, "stopMoonLightOp exception" + e.toString() + ",cur state:" + linkState);

            moonlightThread = null;
        }
    }

    /**
     * Forwarded to the launch manager, which holds the callback.
     */
    public void setCommandCallback(BaseCallBack baseCallBack) {
        if (streamLogic != null) {
            streamLogic.setCommandCallback(baseCallBack);
        }
    }

    public void setRestartGameCallback(OnRestartGameCallBack onRestartGameCallBack) {
        if (streamLogic != null) {
            streamLogic.setRestartGameCallback(onRestartGameCallBack);
        }
    }

    public void setScreenshotCallback(OnScreenshotCallBack onScreenshotCallBack) {
        if (streamLogic != null) {
            streamLogic.setScreenshotCallback(onScreenshotCallBack);
        }
    }

    /**
     * Delegates quitting to the launch manager and does not touch the link or the worker.
     */
    public void quitLsGame() {
        Logger.log(4, logTag, "API-> quitLsGame");
        streamLogic.quitGame();
    }

    /**
     * Re-arms both one-shot frame gates so that the next first frame is reported again.
     */
    public void resetFrameFlags() {
        awaitingRender = true;
        awaitingFirstFrame = true;
    }

    @Subscribe
    public void onEvent(ResumeEvent resumeEvent) {
        if (isIdle()) {
            reconnect(false);
        }
    }

    @Override
    public void a(int type, int value1, int value2, int value3) {
        if (type == 2) {
            LagMonitor.getInstance().getStats().setFrameIndex(value1);
            LagMonitor.getInstance().getStats().setLostPackets(value2);
            // A frame arrived: the stall watchdog starts with the first one.
            CatonDetector.getInstance().onFrameTimestamp(VideoClock.now());
            EventBusManager.getInstance().post(new CommandEvent(value1, -1, DataCenter.getInstance().getStreamConfig().commandSource));
            // 视频接收包统计
            QualityReportManager.getInstance().getVideoReport().addVideoPackets(value2);
            if (MonitorManager.getInstance().isEnabled()) {
                MonitorManager.getInstance().onFrame(value1);
            }
        } else if (type == 4) {
            DataCenter.getInstance().getStreamConfig().setAvcFirstStage(value1);
            DataCenter.getInstance().getStreamConfig().setAvcSecondStage(value2);
        } else if (type == 5) {
            DataCenter.getInstance().getStreamConfig().setFirstFrameParse(value3);
        }else if (type == 6) {
            QualityReportManager.getInstance().getVideoReport().addValue(value1, 4);
        }else if (type == 7) {
            QualityReportManager.getInstance().getVideoReport().addValue(value1, 5);
        }
    }

    @Override
    public void a(String name, long value) {
        EventTimeRecorder.getInstance().record(name, value);
    }

    @Override
    public void a(String stage) {
        Logger.log(3, logTag, "CB-> stageStarting:" + stage);
    }

    @Override
    public void b(String stage) {
        Logger.log(3, logTag, "CB-> stageComplete:" + stage);
    }

    @Override
    public void b(int status) {
        Logger.log(3, logTag, "CB-> connectionStatusUpdate : " + status);
    }

    @Override
    public void c(int result) {
        if (result == 0) {
            linkState = LinkState.CONNECTED;
        }

        if (result != 0) {
            onConnectFailed();
        } else {
            onConnected();
        }
    }

    @Override
    public void a() {
        Logger.log(4, logTag, "CB-> connectionStarted");
        if (DataCenter.getInstance().getUiInfo().renderView != null) {
            DataCenter.getInstance().getUiInfo().renderView.hideSystemUi(1000);
        }
    }

    @Override
    public void a(long errorCode) {
        Logger.log(9, logTag, "CB-> connectionTerminated");
        onDisconnect();
    }

    @Override
    public void a(int count) {
        LagMonitor.getInstance().getStats().setDroppedFrames(count);
    }

    @Override
    public void b() {
        if (GameFlowManager.getInstance().isPlaying()) {
            startAckTimeout();
        }
    }

    @Override
    public void c() {
        PlayListenerHub.getInstance().notifyListeners(ErrorCode.STATUS_INPUT_METHOD, 0, 0, 0, "input callback");
    }

    @Override
    public void a(short value1, short value2, short value3) {

    }

    @Override
    public void a(byte[] data, int length) {
        ControlStreamManager.getInstance().getHandler().handleData(data, length);
    }
}
