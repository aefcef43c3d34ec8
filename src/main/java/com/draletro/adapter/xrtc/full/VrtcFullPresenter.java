/*
 * Runs one remote streaming session on the welviLio library. A signaling client finds the peer,
 * and an endpoint is created either as caller, when the room join succeeds, or as answerer, when a
 * remote offer arrives first. Media, stats and a data channel labelled control then come back
 * through the endpoint observer. Every welviLio call is queued on one static single-thread
 * executor, so setup from init, endpoint creation, candidates, data sends and the disposal in
 * release run in submit order. init must run before start and before any signaling callback, and
 * release closes the session before it disposes the library. When RTC decoding is off, video
 * arrives encoded and the observer's decode callbacks feed it to a hardware decoder.
 */
package com.draletro.adapter.xrtc.full;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draletro.adapter.contract.AdapterConfig;
import com.draletro.adapter.xrtc.base.Presenter;
import com.draletro.adapter.xrtc.base.PresenterEventListener;
import com.draletro.adapter.xrtc.base.SurfaceRenderer;
import com.draletro.adapter.xrtc.base.datachannel.DataChannelHandler;
import com.draletro.adapter.xrtc.base.datachannel.DataChannelManager;
import com.draletro.adapter.xrtc.base.datachannel.DataChannelSender;
import com.draletro.adapter.xrtc.base.impl.MediaController;
import com.draletro.adapter.xrtc.base.impl.RemoteVideoSink;
import com.draletro.adapter.xrtc.base.signal.SignalClient;
import com.draletro.adapter.xrtc.base.signal.SignalingEvents;
import com.draletro.adapter.xrtc.base.stat.StatsCollector;
import com.draletro.adapter.xrtc.base.stat.StatsReport;
import com.draletro.adapter.xrtc.base.util.CodecUtil;
import com.draletro.adapter.xrtc.base.util.LogUtil;
import com.draletro.core.controlstreamer.ControlStreamCodec;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.eventsystem.NetworkChangedEvent;
import com.draletro.play.binding.audio.AudioStatusManager;

import io.welvilio.CallProfile;
import io.welvilio.EglBase;
import io.welvilio.EncodedImage;
import io.welvilio.Endpoint;
import io.welvilio.EndpointObserver;
import io.welvilio.HardwareVideoDecoderFactory;
import io.welvilio.HardwareVideoEncoderFactory;
import io.welvilio.Logging;
import io.welvilio.VRtcContext;
import io.welvilio.VideoCodecInfo;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoder;
import io.welvilio.WelviLio;
import io.welvilio.audio.AudioDeviceModule;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * 文件描述::vrtc全解封装的包装类
 */
public class VrtcFullPresenter implements Presenter, DataChannelSender<byte[]> {

    /**
     * A single static thread serializes every welviLio call across all instances. Tasks run in
     * submit order, so the WelviLio created in init exists before later signaling tasks run.
     * Release disposes welviLio only after the queued endpoint deletion has run. Release does not
     * shut this executor down.
     */
    private final static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Receives connected, disconnected and stats events. It is set in init and used by both the
     * signaling and endpoint callbacks.
     */
    private PresenterEventListener eventListener;

    /**
     * Created in onVideoDecodeInit and released by onVideoDecodeRelease or by the next init. While
     * it is null, frames are acknowledged as OK without being decoded.
     */
    private VideoDecoder videoDecoder;
    /**
     * Read and written only inside executor tasks. Init's queued task creates it, and release's
     * queued task sets it back to null, which several tasks check before use.
     */
    private WelviLio welviLio;

    private SurfaceRenderer renderer;
    /**
     * Lets the codec-block report go out at most once per instance. Init sets it at the start when
     * the library has decoding disabled.
     */
    private boolean codecBlockReported;
    /**
     * Stream size from the last onVideoDecodeInit, used to fill stats reports that come back with
     * a zero frame width.
     */
    private int decodeWidth;
    private int decodeHeight;
    private Context context;

    /**
     * Last peer id seen from a remote description or from onConnected; it is only stored.
     */
    private String remotePeer;
    private SignalClient signalClient;
    private MediaController mediaController;
    private HardwareVideoEncoderFactory videoEncoderFactory;
    private HardwareVideoDecoderFactory videoDecoderFactory;
    /**
     * Set by the data-channel open and close callbacks and read inside sendData's executor task.
     * Being volatile makes each write visible across those threads.
     */
    private volatile boolean dataOpened;
    private AudioDeviceModule audioDeviceModule;
    /**
     * 是否已经连接上设别端
     */
    private volatile boolean connected;

    /**
     * 是否已经连接上信令房间
     */
    private boolean connectedToRoom;

    /**
     * 是否已经调用start了
     */
    private boolean started;

    /**
     * 是否处于切换编码格式的状态
     */
    private boolean changingEncode;

    /**
     * Handed to the endpoint as remote sink only when RTC decoding is on. setRender points it at
     * the renderer's sink, and pause, resume and closeSession forward to it.
     */
    private RemoteVideoSink remoteVideoSink;
    /** 状态统计收集 */
    private StatsCollector statsCollector;

    /**
     * Created only when RTC decoding is on. Otherwise it stays null, and both hardware factories
     * and the renderer receive null in its place.
     */
    private EglBase eglBase;
    /**
     * Consumer of incoming data-channel bytes, registered with DataChannelManager in init with
     * this presenter as its sender.
     */
    private DataChannelHandler dataChannelHandler;

    /**
     * Codec lists declared as supported on every new endpoint. The call profile then picks OPUS
     * for audio, and H265 or H264 from the connect config's useHevc flag.
     */
    private int[] audioCodecs = new int[]{CallProfile.AUDIO_CODEC_TYPE_OPUS};

    private int[] videoCodecs = new int[]{
            CallProfile.VIDEO_CODEC_TYPE_H264, CallProfile.VIDEO_CODEC_TYPE_H265};

    /**
     * Signaling callbacks that decide the role. onConnectedToRoom(true) makes this side the
     * caller, and a remote description that arrives while connectedToRoom is false makes it the
     * answerer. All endpoint work is queued on the executor.
     */
    private SignalingEvents signalingListener = new SignalingEvents() {
        @Override
        public void onRemoteDescription(String remotePeer, String desc, String type) {
            LogUtil.error(TAG, "SignalingEvents.onRemoteDescription remotePeer=" + remotePeer + ", type=" + type);
            VrtcFullPresenter.this.remotePeer = remotePeer;
            // In the room this side already called, so the description is the peer's answer and
            // goes onto the existing endpoint. An empty type or desc is dropped.
            if (connectedToRoom) {
                if (TextUtils.isEmpty(type)
                        || TextUtils.isEmpty(desc)) {
                    return;
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // welviLio is null once release has disposed it.
                        if (null == welviLio) {
                            return;
                        }
                        Endpoint endpoint = welviLio.getEndpoint(signalClient.getEndpointId());
                        if (endpoint != null) {
                            endpoint.addRemoteDescription(type, desc);
                        }
                    }
                });
            } else {
                // Not in the room, so the description is a remote offer. Any endpoint with the
                // same id is deleted, and a fresh one answers with the received type and desc.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (welviLio.getEndpoint(signalClient.getEndpointId()) != null) {
                            welviLio.deleteEndpoint(signalClient.getEndpointId());
                        }
                        Endpoint endpoint = welviLio.newEndpoint(
                                signalClient.getEndpointId(),
                                endpointObserver);

                        endpoint.setSupportAudioCodecs(audioCodecs);
                        endpoint.setSupportVideoCodecs(videoCodecs);

                        // Receive-only profile: sending and capture are off for audio and video,
                        // stats are on with an interval argument of 1000, and data uses the
                        // control label. Video is received encoded unless RTC decoding is on, in
                        // which case the remote sink gets frames.
                        endpoint.callOrAnswer(
                                new CallProfile.Builder()
                                        .setStatsEnable(true, 1000)
                                        .setDataEnable(true)
                                        .setDataLabel("control")
                                        .setAudioEnable(true)
                                        .setAudioSendEnable(false)
                                        .setAudioRecvEnable(true)
                                        .setAudioCaptureSupport(false)
                                        .setAudioCodecType(CallProfile.AUDIO_CODEC_TYPE_OPUS)
                                        .setVideoEnable(true)
                                        .setVideoSendEnable(false)
                                        .setVideoRecvEnable(true)
                                        .setVideoRecvEncoded(!AdapterConfig.isRtcDecode())
                                        .setVideoCaptureSupport(false)
                                        .setVideoPrerendererSmoothing(false)
                                        .setVideoCodecType(
                                                DataCenter.getInstance().getConnectConfig().useHevc ? CallProfile.VIDEO_CODEC_TYPE_H265 : CallProfile.VIDEO_CODEC_TYPE_H264)
                                        .setVideoLocalSink(null)
                                        .setVideoRemoteSink(AdapterConfig.isRtcDecode() ? remoteVideoSink : null)
                                        .setVideoScreencastEnable(true)
                                        .setDisableEncryption(AdapterConfig.isEncryptionDisabled())
                                        .setMediaSync(false)
                                        .build(),
                                type,
                                desc);
                    }
                });
            }
        }

        @Override
        public void onRemoteIceCandidate(final String remotePeer, final String sdpMid, final int sdpMLineIndex,
                      final String candidateSdp) {
            LogUtil.error(TAG, "onRemoteIceCandidate remotePeer="
                    + remotePeer + ", sdpMid=" + sdpMid + ", candidateSdp=" + candidateSdp);
            // Candidates with an empty sdpMid or empty candidate text are dropped. The rest are
            // queued after any pending endpoint creation, and if no endpoint exists when the task
            // runs, the candidate is dropped.
            if (!TextUtils.isEmpty(sdpMid) && !TextUtils.isEmpty(candidateSdp)) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (null == welviLio) {
                            return;
                        }
                        Endpoint endpoint = welviLio.getEndpoint(signalClient.getEndpointId());
                        if (endpoint != null) {
                            endpoint.addRemoteIceCandidate(sdpMid, sdpMLineIndex, candidateSdp);
                        }
                    }
                });
            }
        }

        @Override
        public void onChannelClose() {
            LogUtil.error(TAG, "SignalingEvents.onChannelClose");
        }

        @Override
        public void onChannelError(String error) {
            LogUtil.error(TAG, "SignalingEvents.onChannelError: " + error);
            // A signaling error counts as a disconnect only before media connects. After
            // onConnected, this class closes signaling itself, so later errors are only logged.
            if (!connected) {
                eventListener.onDisconnected();
            }
        }

        @Override
        public void onConnectedToRoom(boolean join) {
            LogUtil.error(TAG, "SignalingEvents.onConnectedToRoom");
            // The role is recorded before queuing because onLocalDescription reads connectedToRoom
            // to choose between sending an offer and sending an answer.
            connectedToRoom = join;
            if (join) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // As caller, any endpoint with this id is replaced, and callOrAnswer gets
                        // a null type and desc because no remote description exists yet.
                        if (welviLio.getEndpoint(signalClient.getEndpointId()) != null) {
                            welviLio.deleteEndpoint(signalClient.getEndpointId());
                        }
                        Endpoint ep = welviLio.newEndpoint(
                                signalClient.getEndpointId(),
                                endpointObserver);

                        ep.setSupportAudioCodecs(audioCodecs);
                        ep.setSupportVideoCodecs(videoCodecs);

                        ep.callOrAnswer(
                                new CallProfile.Builder()
                                        .setStatsEnable(true, 1000)
                                        .setDataEnable(true)
                                        .setDataLabel("control")
                                        .setAudioEnable(true)
                                        .setAudioSendEnable(false)
                                        .setAudioRecvEnable(true)
                                        .setAudioCaptureSupport(false)
                                        .setAudioCodecType(CallProfile.AUDIO_CODEC_TYPE_OPUS)
                                        .setVideoEnable(true)
                                        .setVideoSendEnable(false)
                                        .setVideoRecvEnable(true)
                                        .setVideoRecvEncoded(!AdapterConfig.isRtcDecode())
                                        .setVideoCaptureSupport(false)
                                        .setVideoPrerendererSmoothing(false)
                                        .setVideoCodecType(
                                                DataCenter.getInstance().getConnectConfig().useHevc ? CallProfile.VIDEO_CODEC_TYPE_H265 : CallProfile.VIDEO_CODEC_TYPE_H264)
                                        .setVideoLocalSink(null)
                                        .setVideoRemoteSink(AdapterConfig.isRtcDecode() ? remoteVideoSink : null)
                                        .setVideoScreencastEnable(true)
                                        .setDisableEncryption(AdapterConfig.isEncryptionDisabled())
                                        .setMediaSync(false)
                                        .build(),
                                null,
                                null);
                    }
                });
            }
        }
    };

    /**
     * Endpoint callbacks: connection state, outgoing ICE and SDP relayed through signaling, stats
     * forwarding, the encoded-frame decoder and the control data channel.
     */
    private EndpointObserver endpointObserver = new EndpointObserver() {
        @Override
        public void onConnected(String remotePeer) {
            LogUtil.error(TAG, "VRtcObserver.onConnected remotePeer=" + remotePeer);
            VrtcFullPresenter.this.remotePeer = remotePeer;
            connected = true;

            // A successful connect ends any encode-format switch, so the next disconnect is
            // reported to the listener again.
            changingEncode = false;

            if (eventListener != null) {
                eventListener.onConnected();
            }

            // Signaling is closed once media is up; changeEncodeFormat reconnects it when
            // renegotiation is needed.
            if (null != signalClient) {
                signalClient.disconnect();
            }
            String renderType = "RenderType: " + AdapterConfig.getRenderType();
            AppReportManager.getInstance().postReport(ReportCode.CODE_RTC_RENDER_TYPE, renderType);
        }

        @Override
        public void onDisconnected(String remotePeer) {
            LogUtil.error(TAG, "VRtcObserver.onDisConnected remotePeer="
                    + remotePeer + ", mIsChangingEncode = " + changingEncode);
            connected = false;
            // During an encode-format switch, the old session's disconnect is expected and not
            // passed on, but connected still becomes false.
            if (eventListener != null && !changingEncode) {
                eventListener.onDisconnected();
            }
        }


        @Override
        public void onIceCandidate(String remotePeer, String sdpMid,
                                   int sdpMLineIndex, String sdp) {
            LogUtil.error(TAG, "VRtcObserver.onIceCandidate remotePeer=" + remotePeer
                    + ", sdpMid=" + sdpMid
                    + ", sdpMLineIndex=" + sdpMLineIndex
                    + ", sdp=" + sdp);
            if (null != signalClient) {
                signalClient.sendIceCandidate(remotePeer, sdpMid, sdpMLineIndex, sdp);
            }
        }

        @Override
        public void onLocalDescription(String remotePeer, String type, String sdp) {
            LogUtil.error(TAG, "VRtcObserver.onLocalDescription remotePeer=" + remotePeer
                    + ", type=" + type);
            LogUtil.info(TAG, "sdpInfo:" + sdp);
            if (null != signalClient) {
                // Having joined the room makes this side the caller, so its local description goes
                // out as an offer; otherwise it answers the remote offer.
                if (connectedToRoom) {
                    signalClient.sendOffer(remotePeer, sdp, type);
                } else {
                    signalClient.sendAnswer(remotePeer, sdp, type);
                }
            }
        }

        @Override
        public void onError(String remotePeer, int errorCode, String errorMessage) {
            String error = "remotePeer=" + remotePeer + ", error_code=" + errorCode + ", "
                    + "error_message=" + errorMessage;
            LogUtil.error(TAG, "VRtcObserver.onError " + error);
            AppReportManager.getInstance().postReport(ReportCode.CODE_RTC_PEER_ONERROR, "WebRTC onError " + error);
        }

        @Override
        public void onStatsReady(String peerId, String statsJson) {
            StatsReport statsReport = null;
            try {
                if (statsCollector != null) {
                    statsReport = statsCollector.parse(statsJson);
                    // A parsed report with a zero frame width takes the last decoder size instead,
                    // so an init of 1280 by 720 makes the report show 1280x720.
                    if (statsReport.frameWidth == 0) {
                        statsReport.frameWidth = decodeWidth;
                        statsReport.frameHeight = decodeHeight;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != statsReport) {
                // A null report, from a missing collector or a JSON error, sends nothing to the
                // listener.
                eventListener.onStatsReport(statsReport);
                // A blocked codec is dumped to the debug log on every report but posted only once,
                // guarded by codecBlockReported.
                if (statsReport.codecBlocked) {
                    LogUtil.debug(TAG, statsCollector == null ? "" : statsCollector.dump());
                    if (!codecBlockReported) {
                        AppReportManager.getInstance().postReport(
                                ReportCode.CODE_PLAYER_CODEC_BLOCK, "WebRTC Codec may be blocked!!!");
                        codecBlockReported = true;
                    }
                }
            }
        }

        @Override
        public VideoCodecStatus onVideoDecodeFrame(String remotePeer, EncodedImage image) {
            VideoCodecStatus status = VideoCodecStatus.OK;
            // With no decoder created yet, or after release, the frame is dropped and OK is
            // returned to the library.
            if (null != videoDecoder) {
                status = videoDecoder.decode(image, null);
            }
            return status;
        }

        @Override
        public VideoCodecStatus onVideoDecodeRelease(String remotePeer) {
            LogUtil.debug(TAG, "onVideoDecodeRelease");
            VideoCodecStatus status = VideoCodecStatus.OK;
            if (null != videoDecoder) {
                status = videoDecoder.release();
                videoDecoder = null;
            }
            return status;
        }

        @Override
        public VideoCodecStatus onVideoDecodeInit(String remotePeer, int width, int height, VideoCodecInfo info) {
            LogUtil.debug(TAG, "onVideoDecodeInit");
            // A repeated init first releases the previous decoder so that only one is alive. The
            // new one comes from the hardware factory for the given codec info.
            if (videoDecoder != null) {
                videoDecoder.release();
                videoDecoder = null;
            }
            decodeWidth = width;
            decodeHeight = height;
            videoDecoder = videoDecoderFactory.createViuDecoder(info);

            return videoDecoder.initDecode(new VideoDecoder.Settings(
                    0, width, height), null);
        }

        @Override
        public void onDataOpened(String remotePeer, String label) {
            LogUtil.error(TAG, "onDataOpened:" + remotePeer
                    + " lable:" + label);
            dataOpened = true;
            // Only the control label triggers the start-up messages, but any opened label sets
            // dataOpened.
            if (label.equals("control")) {
                sendControlData();
            }
        }

        // Sends up to three start-up messages in this order: the encoded control string when the
        // connect config has one, then the filter data, then the bitrate data. All go through
        // DataChannelManager, whose handler init wired to this presenter as sender.
        private void sendControlData() {
            String urlStr = DataCenter.getInstance().getConnectConfig().getControlString();
            byte[] preData = TextUtils.isEmpty(urlStr) ? null :
                    ControlStreamCodec.encodeControlData(
                            urlStr);
            byte[] filterData = ControlStreamCodec.getFilterData();
            byte[] bitrateData = ControlStreamCodec.getBitrateData();

            if (preData != null) {
                DataChannelManager.getInstance().send(preData, preData.length);
            }
            DataChannelManager.getInstance().send(filterData, filterData.length);
            DataChannelManager.getInstance().send(bitrateData, bitrateData.length);
        }

        @Override
        public void onDataClosed(String remotePeer, String label) {
            LogUtil.error(TAG, "onDataClosed:" + remotePeer
                    + " lable:" + label);
            dataOpened = false;
        }

        @Override
        public void onDataMessage(String remotePeer, String label, ByteBuffer buffer,
                                  boolean success) {
            // Without a handler the message is dropped. Otherwise the payload is copied into a new
            // array before it is handed on.
            if (dataChannelHandler != null) {
                // rewind() resets position to 0 and keeps the limit, so the copy spans only the
                // message bytes whatever the current position.
                buffer.rewind();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                dataChannelHandler.onReceive(data);
            }
        }
    };

    private static final String TAG = "VRTCFullPresenter";

    /**
     * Builds every collaborator on the calling thread and then queues library setup on the
     * executor. It must run before start and setRender, which use signalClient, remoteVideoSink
     * and eglBase.
     */
    @Override
    public void init(final Context appContext, PresenterEventListener eventListener) {
        LogUtil.debug(TAG, "init->");
        LogUtil.debug(TAG, "Read all decoder: " + CodecUtil.readAllDecoders());
        // 解码被禁用时不再上报解码阻塞
        if (VRtcContext.isDisableDecode()) {
            codecBlockReported = true;
        }
        // Holds the application context, which outlives any Activity passed in.
        this.context = appContext.getApplicationContext();
        this.eventListener = eventListener;

        // Lets onEvent receive NetworkChangedEvent; release unregisters it.
        EventBusManager.getInstance().register(NetworkChangedEvent.class, this);//注册网络监听
        mediaController = new MediaController();
        mediaController.init();
        mediaController.setContext(context);
        mediaController.setMediaOptions(DataCenter.getInstance().getPlayConfig().mediaOptions);
        mediaController.setRtcDecode(AdapterConfig.isRtcDecode());

       if (AdapterConfig.isRtcDecode() ) {
            eglBase = EglBase.create(null, EglBase.CONFIG_PLAIN);
        }


        // The client reports to signalingListener, and its endpoint id names the single endpoint
        // that every queued task looks up.
        signalClient = new SignalClient(AdapterConfig.getSignalParams(), signalingListener);

        remoteVideoSink = new RemoteVideoSink();

        dataChannelHandler = new DataChannelHandler();
        dataChannelHandler.setSender(this);
        DataChannelManager.getInstance().setHandler(dataChannelHandler);

        statsCollector = new StatsCollector();
        mediaController.setStatsCollector(statsCollector);

        // The encoder and decoder factories share the EGL context when one was created, and
        // otherwise get null.
        videoEncoderFactory = new HardwareVideoEncoderFactory(
               (null != eglBase ? eglBase.getEglBaseContext() : null), false, true);

        videoDecoderFactory = new HardwareVideoDecoderFactory(
                (null != eglBase ?  eglBase.getEglBaseContext() : null));

        // Created here and used both as a library dependency and as the speaker-mute target in the
        // audio listener.
        audioDeviceModule = WelviLio.createMediaStreamAudioDevice(appContext);

        // Dependencies must be set before the WelviLio is constructed. Both run on the executor so
        // they come before any queued endpoint work.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                WelviLio.initDependencies(WelviLio.getDependencies()
                        .enableLogThreads()
                        .enableLogTimeStamps()
                        .enableLoggingSeverity(
                                AdapterConfig.isLogEnabled() ? Logging.Severity.LS_INFO : Logging.Severity.LS_NONE)
                        .setContext(appContext)
                        .setAudioDeviceModule(audioDeviceModule)
                        .setVideoEncoderFactory(videoEncoderFactory)
                        .setVideoDecoderFactory(videoDecoderFactory));
                welviLio = new WelviLio();
            }
        });

        // Audio on and off from AudioStatusManager becomes speaker unmute and mute; release clears
        // this listener.
        AudioStatusManager.getInstance().setListener(new AudioStatusManager.AudioStatusListener() {
            @Override
            public void onAudioStatusChanged(final boolean enabled) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Muting runs on the executor so it is ordered with WelviLio setup and
                        // release.
                        audioDeviceModule.setSpeakerMute(!enabled);
                    }
                });
            }
        });
    }

    /**
     * Connects signaling once. Further calls are ignored until closeSession clears started.
     */
    @Override
    public void start() {
        LogUtil.debug(TAG, "start->");
        if (!started) {
            if (signalClient != null) {
                // buildSignalUri returns null when the URI cannot be built, and that null is
                // passed to connect unchanged.
                signalClient.connect(buildSignalUri());
            }
            started = true;
        }
    }

    /**
     * Queues the send on the executor. Data is dropped with a warning if the channel is not open
     * when the task runs, and dropped silently when no endpoint exists.
     */
    @Override
    public void sendData(final byte[] data) {
        ByteBuffer.allocate(data.length).put(data);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!dataOpened) {
                    LogUtil.warn(TAG, "mIsDataOpened has not been opened..");
                    return;
                }
                java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(data.length);
                buffer.put(data);
                Endpoint endpoint = welviLio.getEndpoint(signalClient.getEndpointId());

                if (endpoint != null) {//将数据从datachannel上传递出去
                    endpoint.deliverData("control", buffer);
                }
            }
        });
    }

    /**
     * Ends the session but keeps the collaborators and the library instance, so start can connect
     * again.
     */
    @Override
    public void stop() {
        LogUtil.debug(TAG, "stop->");
        closeSession();
    }

    @Override
    public void release() {
        LogUtil.debug(TAG, "release->");
        EventBusManager.getInstance().unregister(NetworkChangedEvent.class, this);
        // Order: the renderer is released, then the session is closed, then EGL is released.
        // WelviLio and its dependencies are disposed on the executor after the queued endpoint
        // deletion.
        if (null != renderer) {
            renderer.release();
        }

        closeSession();

        if (null != eglBase) {
            eglBase.release();
        }
        // Queued after closeSession's deletion task, so disposal runs after it. Dependencies are
        // released even if welviLio is already null.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null != welviLio) {
                    welviLio.dispose();
                    welviLio = null;
                }
                WelviLio.releaseDependencies();
            }
        });

        // This and the listener clear run immediately on the calling thread, while the queued
        // deletion and disposal may still be pending.
        if (mediaController != null) {
            mediaController.release();
        }

        AudioStatusManager.getInstance().clearListener();
    }

    /**
     * Resume and pause forward only to the sink and the media controller, each guarded for null
     * before init.
     */
    @Override
    public void resume() {
        LogUtil.debug(TAG, "resume->");
        //调用视图显示对象的恢复动作
        if (null != remoteVideoSink) {
            remoteVideoSink.resume();
        }
        if (mediaController != null) {
            mediaController.setActive(true);
        }
    }

    @Override
    public void pause() {
        LogUtil.debug(TAG, "pause->");
        if (null != remoteVideoSink) {
            remoteVideoSink.pause();
        }
        if (mediaController != null) {
            mediaController.setActive(false);
        }
    }

    /**
     * Gives the renderer this presenter, the surface view and the EGL base, which is null when RTC
     * decoding is off. The remote sink then draws into the renderer's sink, and the media
     * controller takes the surface holder.
     */
    @Override
    public void setRender(SurfaceRenderer surfaceRender, SurfaceView surfaceView) {
        LogUtil.debug(TAG, "setRender->");
        this.renderer = surfaceRender;
        this.renderer.setPresenter(this);
        this.renderer.setSurfaceView(surfaceView);

        if (null != remoteVideoSink) {
            remoteVideoSink.setRenderSink(renderer.getRenderSink());
        }
        this.renderer.setEglBase(eglBase);

        SurfaceHolder holder = surfaceView.getHolder();
        if (mediaController != null) {
            mediaController.setSurfaceHolder(holder);
        }
    }

    /**
     * Restarts signaling to renegotiate, and changingEncode hides the old session's disconnect
     * until onConnected clears it. useHevc is only logged: the new profile reads the codec from
     * the connect config.
     */
    @Override
    public void changeEncodeFormat(boolean useHevc) {
        LogUtil.error(TAG, "changeEncodeFormat-> isHevc = " + useHevc);
        changingEncode = true;
        if (null != signalClient) {
            signalClient.disconnect();
            signalClient.connect(buildSignalUri());
        }
    }

    /**
     * Disconnects signaling, queues endpoint deletion, clears the sink and stats, and resets
     * started so start can connect again. Deletion is skipped once release has disposed welviLio.
     */
    private void closeSession() {
        if (signalClient != null) {
            signalClient.disconnect();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == welviLio) {
                    return;
                }
                welviLio.deleteEndpoint(signalClient.getEndpointId());
            }
        });

        if (remoteVideoSink != null) {
            remoteVideoSink.clear();
        }
        if (statsCollector != null) {
            statsCollector.reset();
        }
        started = false;
    }

    private URI buildSignalUri() {
        URI uri = null;
        try {
            uri = new URI(
                    "wss",
                    null,
                    DataCenter.getInstance().getConnectConfig().getSignalHost(),
                    DataCenter.getInstance().getConnectConfig().getSignalPort(),
                    null,
                    null,
                    null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Any network change while connected counts as a disconnect. The listener is told and
     * connected is cleared, so further changes are ignored until onConnected runs again.
     */
    @Subscribe
    public void onEvent(NetworkChangedEvent event) {
        if (!connected) {
            return;
        }

        if (null != eventListener) {
            eventListener.onDisconnected();
        }
        connected = false;
    }
}
