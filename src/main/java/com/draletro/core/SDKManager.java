/*
 * Acts as the single public entry point of the cloud-play SDK. Caller settings are written into
 * the shared DataCenter singleton. Live changes go to the streamer as control-stream commands
 * through PlayerController's input sender. The session lifecycle is driven by posting events to
 * EventBusManager and reading GameFlowManager states. The expected order is init, which resets the
 * singletons, then prepare, which validates input, clamps the quality and posts PREPARE, then
 * startPlay, which posts STARTPLAY, and finally release, which runs finalRelease to tear
 * everything down and notify listeners. The class also serves as VRtcContext's video-decode
 * callback, handing encoded frames to a caller-supplied stream data listener.
 */
package com.draletro.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.cloudgame.lpmessage.LPMessageSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.nano.MessageNano;
import com.draletro.adapter.contract.AdapterCallback;
import com.draletro.adapter.contract.AdapterConfig;
import com.draletro.adapter.contract.AdapterProvider;
import com.draletro.adapter.xrtc.base.datachannel.DataChannelManager;
import com.draletro.core.api.AddressConfig;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.api.InputEntity;
import com.draletro.core.api.ReportParams;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.common.log.DebugLog;
import com.draletro.core.common.log.Logger;
import com.draletro.core.common.log.logger.LogAdapter;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.controlstreamer.ControlStreamCodec;
import com.draletro.core.controlstreamer.ControlStreamManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.core.datacenter.entity.PrintScreenEntity;
import com.draletro.core.datacenter.entity.ScanCodeEntity;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.LogReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.netwrokreport.NetworkReporter;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.core.debug.DebugBridge;
import com.draletro.core.debug.DebugSettings;
import com.draletro.core.dns.DnsManager;
import com.draletro.core.eventsystem.Event;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.eventsystem.ResumeEvent;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.helper.ContextHelper;
import com.draletro.core.helper.GameParamChecker;
import com.draletro.core.helper.NetworkStatusHelper;
import com.draletro.core.helper.OrientationManager;
import com.draletro.core.helper.PlayListenerHub;
import com.draletro.core.helper.ProtoMessageBuilder;
import com.draletro.core.helper.ThreadHelper;
import com.draletro.core.helper.TimeoutHelper;
import com.draletro.core.network.NetworkClient;
import com.draletro.core.network.api.NetworkError;
import com.draletro.core.network.callback.NetworkCallback;
import com.draletro.core.receiver.LightPlayToolReceiver;
import com.draletro.core.record.RecordManager;
import com.draletro.core.utils.DeviceUtils2;
import com.draletro.core.utils.SignUtils;
import com.draletro.play.api.BaseCallBack;
import com.draletro.play.api.GameType;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.OnCatonListener;
import com.draletro.play.api.OnControlVPadCallBack;
import com.draletro.play.api.OnFrameInfoListener;
import com.draletro.play.api.OnFrameRenderedListener;
import com.draletro.play.api.OnGameDataListener;
import com.draletro.play.api.OnGamePadDataListener;
import com.draletro.play.api.OnPlayErrorListener;
import com.draletro.play.api.OnPlayNetStatusListener;
import com.draletro.play.api.OnPlayPreparedListener;
import com.draletro.play.api.OnPlayReleasedListener;
import com.draletro.play.api.OnPlayStatusExListener;
import com.draletro.play.api.OnPlayStatusListener;
import com.draletro.play.api.OnPlayStreamDataListener;
import com.draletro.play.api.OnPlayStreamParamsListener;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.api.OnStatsReportListener;
import com.draletro.play.api.OnUserResouceInfoCallBack;
import com.draletro.play.api.OnVibrateDataListener;
import com.draletro.play.api.OnWebAddressCallBack;
import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayMode;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.draletro.play.api.VideoCodecDecodeStatus;
import com.draletro.play.api.VideoCodecType;
import com.draletro.play.binding.input.FloatInputManager;
import com.draletro.play.binding.input.InputManager2;
import com.draletro.play.binding.input.InputVibrator;
import com.draletro.play.binding.monitor.LagMonitor;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.video.CatonDetector;
import com.draletro.play.compatible.ChannelWhitelist;
import com.draletro.play.config.ApiConfig;
import com.draletro.play.manager.PlayManager;
import com.draletro.play.utils.HttpCallback;
import com.draletro.play.utils.HttpHeaders;
import com.draletro.play.utils.MediaSession;
import com.draletro.play.utils.ParamsUtils;
import com.draletro.play.utils.RetryHttpClient;
import com.draletro.player.PlayerController;
import com.pb.nano.Cloudgame;

import io.welvilio.VRtcContext;
import io.welvilio.VideoCodecMimeType;
import io.welvilio.VideoCodecStatus;

import java.nio.ByteBuffer;
import java.util.List;

import lombok.SneakyThrows;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through getInstance. The lifecycle methods and many setters are synchronized on this
 * instance, so init, prepare, startPlay, release and finalRelease never interleave, but the
 * unsynchronized setters can run alongside them.
 */
public class SDKManager implements ILightPlay, VRtcContext.OnVideoCodecCallBack {

    private static String logTag = "SDKManager";

    /**
     * Created lazily by getInstance and never cleared here, so per-session state lives in the
     * DataCenter and other singletons that initInternal resets.
     */
    private static SDKManager instance;

    /**
     * Holds the wall-clock millis taken in onStop. onResume reports it and sets it back to 0, and
     * initInternal also zeroes it, so a resume without a prior stop reports 0.
     */
    long lastBackgroundTime;

    /**
     * Starts true so the first init skips the teardown. initInternal sets it false and
     * finalRelease sets it true again, which lets a second init detect a session that was never
     * released.
     */
    boolean released = true;

    public SDKManager() {
        // Only logs; the instance keeps no per-session fields beyond the two above.
        Logger.log(logTag, Subscribe.class.getName());
    }

    /**
     * Searches the SDK's VideoCodecType values for the one whose mimeType() matches the library
     * enum's. When nothing matches it returns null, and decodeInit hands that null to the listener
     * unchanged.
     */
    private VideoCodecType toVideoCodecType(VideoCodecMimeType mimeType) {
        VideoCodecType[] videoCodecTypes = VideoCodecType.values();
        for (int i = 0; i < videoCodecTypes.length; i++) {
            if (videoCodecTypes[i].mimeType() == mimeType.mimeType())
                return videoCodecTypes[i];
        }
        return null;
    }

    /**
     * Maps by numeric code: a listener status with number N becomes the VideoCodecStatus with the
     * same number. A null input, or a number with no match, yields null.
     */
    private VideoCodecStatus toVideoCodecStatus(VideoCodecDecodeStatus videoCodecDecodeStatus) {
        if (videoCodecDecodeStatus == null) return null;
        VideoCodecStatus[] videoCodecStatuses = VideoCodecStatus.values();
        for (int i = 0; i < videoCodecStatuses.length; i++) {
            if (videoCodecStatuses[i].getNumber() == videoCodecDecodeStatus.getNumber())
                return videoCodecStatuses[i];
        }
        return null;
    }

    /**
     * Runs once startPlay() has registered this object with VRtcContext. With no stream data
     * listener set, it returns null instead of a status.
     */
    @Override
    public VideoCodecStatus decodeFrame(ByteBuffer input, int inputSize, int presentation, int rotation) {
        OnPlayStreamDataListener playStreamDataListener = PlayListenerHub.getInstance().getStreamDataListener();
        if (playStreamDataListener != null)
            return toVideoCodecStatus(playStreamDataListener.decodeFrame(input, inputSize, presentation, rotation));
        return null;
    }

    /**
     * Tells the external decoder the stream size and codec before frames arrive; it does nothing
     * when no stream data listener is set.
     */
    @Override
    public void decodeInit(int width, int height, VideoCodecMimeType mimeType) {
        OnPlayStreamDataListener playStreamDataListener = PlayListenerHub.getInstance().getStreamDataListener();
        if (playStreamDataListener != null)
            playStreamDataListener.decodeInit(width, height, toVideoCodecType(mimeType));
    }

    @Override
    public void disableAllInputCmd(boolean disableAllInputCmd) {
        DataCenter.getInstance().getAppConfig().setDisableAllInputCmd(disableAllInputCmd);
    }

    /**
     * Sets both the stored config flag and the VRtcContext flag at once. Nothing in this class
     * turns either flag back on.
     */
    @Override
    public void disableDecodeFlow() {
        DataCenter.getInstance().getAppConfig().setDisableDecode(true);
        VRtcContext.setDisableDecode(true);

    }

    @Override
    public void disableInputMouseAndKeyBoard(boolean disableInputMouseAndKeyBoard) {
        DataCenter.getInstance().getAppConfig().setDisableInputMouseAndKeyBoard(disableInputMouseAndKeyBoard);
    }

    /**
     * True for any flow state other than none and releasing, so it covers states from init through
     * playing.
     */
    public synchronized boolean isActive() {
        return !isIdle() && !isReleasing();
    }

    @Override
    public void enableNativeIME(boolean forceNative) {
        DataCenter.getInstance().getAppConfig().setEnableNativeIME(forceNative);
    }

    @Override
    public void enableVfr(boolean enable) {
        DataCenter.getInstance().getAppConfig().setEnableVfr(enable);
    }

    boolean isReleasing() {

        return GameFlowManager.getInstance().isInState(GameFlowState.releasing);
    }

    @Override
    public void forceH265(boolean h265) {
        DataCenter.getInstance().getAppConfig().setForceH265(h265);
    }

    /**
     * Only forwards to a bound render view and writes nothing to AppConfig; with no view bound,
     * the call has no effect.
     */
    @Override
    public void fullLandScape(boolean fullLandScape) {
        if (DataCenter.getInstance().getPlayState().renderView != null)
            DataCenter.getInstance().getPlayState().renderView.fullLandScape(fullLandScape);
    }

    void onFinalReleased() {

    }

    @Override
    public List<InputEntity> getAllInputDeviceInfo() {
        return InputManager2.getInstance().getAllInputDeviceInfo();
    }


    @Override
    public void getAllUserResourceInfo(OnUserResouceInfoCallBack callBack) {
        InputManager2.getInstance().getAllUserResourceInfo(callBack);
    }

    @Override
    public synchronized PlayBitRate getBitRate() {
        return DataCenter.getInstance().getStreamConfig().bitRate;
    }

    /**
     * Reads 0 after setBitRateEnum, which clears the kbps value so that the enum applies.
     */
    @Override
    public int getBitRateKbps() {
        return DataCenter.getInstance().getStreamConfig().bitRateKbps;
    }

    @Override
    public synchronized String getChargeId() {
        return DataCenter.getInstance().getGameInfo().getChargeId();
    }

    @Override
    public String getEngineServerIp() {
        return DataCenter.getInstance().getGameInfo().getLsHostIp();
    }

    @Override
    public PlayFrameRate getFrameRate() {
        return DataCenter.getInstance().getStreamConfig().frameRate;
    }

    @Override
    public int getMaxTotalVPad() {
        return DataCenter.getInstance().getGameInfo().getVpadTotal();
    }

    /**
     * Issues the same request as getWebAddressAsync, but with the last flag set to true, and
     * leaves the stored useEventListener choice untouched.
     */
    @Override
    public void getMiniProgramParamsAsync(boolean isPreHandleReq,
                                          OnWebAddressCallBack callback) {
        InputManager2.getInstance().requestWebAddress(callback, isPreHandleReq, true);
    }

    @Override
    public synchronized String getQrcodeAddress() {

        return null;
    }

    @Override
    public PlayQualityLevel getQuality() {
        return DataCenter.getInstance().getStreamConfig().quality;
    }

    /**
     * Derived from the device screen and not from the stream in progress; setStreamParams sends
     * this same size.
     */
    @Override
    public int[] getRealVideoSize() {
        return DeviceUtils2.getDesiredScreenSize();
    }

    @Override
    public synchronized int getRetrievedTime() {
        return DataCenter.getInstance().getGameInfo().getMinRemainingTime();
    }

    /**
     * Dereferences the bound render view directly, so a view must already be bound by bindView,
     * startRender or startDirectConnect.
     */
    @Override
    public SurfaceView getStreamView() {
        return DataCenter.getInstance().getPlayState().renderView.getStreamView();
    }

    @Override
    public String getUuId() {
        return DataCenter.getInstance().getAppConfig().uuid;
    }

    @Override
    public synchronized String getVersion() {
        return DataCenter.getInstance().getDeviceInfo().version;
    }

    @Override
    public void getVolumeAsync() {
        // Only sends the query and returns nothing; no reply is handled in this method.
        byte[] cmd = ControlStreamCodec.buildGetVolume();
        PlayerController.getInstance().getInputSender().send(cmd);
    }

    @Override
    public void getWebAddressAsync(boolean isPreHandleReq, boolean useEventListener,
                                   OnWebAddressCallBack callback) {
        // Stored before the request starts so the request path can read which delivery style the
        // caller chose.
        DataCenter.getInstance().getAppConfig().useEventListener = useEventListener;
        InputManager2.getInstance().requestWebAddress(callback, isPreHandleReq, false);

    }


    @Override
    public String getWebGamePadAddress() {
        // Uses no session state: the fixed host and port strings are each passed through
        // encodeUrlBase64 and added as query values.
        return "https://webgame.example/lightplay/joystick/index.html#/"
                + "?ip=" + DeviceUtils2.encodeUrlBase64("ls-padh5.example")
                + "&port=" + DeviceUtils2.encodeUrlBase64("49423");
    }

    @Override
    public void hideParentView(boolean hideParent) {
        // Stored even with no view bound, and applied right away when one is bound.
        DataCenter.getInstance().getAppConfig().setHideParentView(hideParent);
        if (DataCenter.getInstance().getPlayState().renderView != null)
            DataCenter.getInstance().getPlayState().renderView.hideParentView(hideParent);
    }

    @Override
    public void hideSystemMouse(boolean hideSystemMouse) {
        DataCenter.getInstance().getAppConfig().setHideSystemMouse(hideSystemMouse);
        // Always stored. It reaches the view only while playing with a render view bound.
        if (GameFlowManager.getInstance().isPlaying() && DataCenter.getInstance().getPlayState().renderView != null)
            DataCenter.getInstance().getPlayState().renderView.hideLocalMouse(hideSystemMouse);
    }

    @Override
    public synchronized void init(Context context, String appId, String accessKey, String bizId, String appToken, String uuid, String token, boolean isPhone) {

        // Goes through initAuth with an empty sign, a zero timestamp and an empty nonce, the same
        // values the seven-argument overload passes.
        initAuth(context, appId, accessKey, bizId, "", 0L, "", uuid, token, isPhone);
    }

    @Override
    public void init(Context context, String appId, String accessKey, String bizId, String token, String uuid, boolean isPhone) {
        initInternal(context, appId, accessKey, bizId, "", 0L, "", uuid, token, null, isPhone, "");
    }

    @Override
    public void initAuth(Context context, String appId, String accessKey, String bizId, String sign, long timestamp, String nonce, String uuid, String token, boolean isPhone) {

        initInternal(context, appId, accessKey, bizId, sign, timestamp, nonce, uuid, token, null, isPhone, "");
    }

    /**
     * Missing Bundle keys give null strings and a zero timestamp; isPhone defaults to true and
     * liteVer to empty.
     */
    @Override
    public void initSDK(Context context, Bundle params) {
        Logger.log(9, logTag, "API-> initSDK, params=" + ParamsUtils.stringify(params));
        initInternal(context, params.getString("appId"), params.getString("accessKey"), params.getString("bizId"),
                params.getString("sign"), params.getLong("timestamp"), params.getString("nonce"),
                params.getString("uuid"), params.getString("token"), params.getString("appUserId"),
                params.getBoolean("isPhone", true), params.getString("liteVer", ""));
    }

    /**
     * The order matters. A session that was never released is torn down first, then DataCenter and
     * ApiConfig are reset before anything writes to them. AppConfig is filled before ApiConfig
     * reads its accessKey and appId. GameFlowManager is set up near the end, and prepare later
     * insists on its init state.
     */
    private void initInternal(Context context, String appId, String accessKey, String bizId, String sign, long timestamp, String nonce, String uuid, String token, String appUserId, boolean isPhone, String liteVer) {
        if (released == false) {// the previous game is still alive while init is called for a new one
            // Reported so the caller learns that release was skipped, then finalRelease runs with
            // area release allowed and no report code, mirroring what release() would have done.
            AppReportManager.getInstance().postReport(ReportCode.CODE_INIT_WAITING_LASTGAME_RELEASED, "instance is running, pls call release before init");
            finalRelease(true, ReportCode.NONE);
        }
        // Cleared only after that teardown, because finalRelease sets it back to true at its end.
        released = false;
        LightPlayToolReceiver.register(context);
        lastBackgroundTime = 0;
        // Every DataCenter read below returns a fresh object, so values set through this class
        // before init do not carry into the new session.
        DataCenter.resetInstance();
        ApiConfig.getInstance().reset();

        Logger.setLogDir(DataCenter.getInstance().getDeviceInfo().logPath);

        // Uses the token, uuid and appId to decide whether debug mode is on; when it is, startPlay
        // and prepare take their debug branches.
        DebugSettings.init(token, uuid, appId);
        if (DebugSettings.isEnabled()) {
            DataCenter.getInstance().getGameInfo().setDebugServer(DebugSettings.serverIp, DebugSettings.serverPort);
        }

        ContextHelper.getInstance().init(context);
        AdapterConfig.init();

        DataCenter.getInstance().getAppConfig().init(context, appId, accessKey, bizId, sign, timestamp, nonce, uuid, token, isPhone);
        DataCenter.getInstance().getAppConfig().setAppUserId(appUserId);
        // Each init starts a new session id, even when the same caller initialises again.
        DataCenter.getInstance().getGameInfo().generateSessionId();

        DataCenter.getInstance().getDeviceInfo().init(context);
        DataCenter.getInstance().getDeviceInfo().setLiteVersion(liteVer);

        DataCenter.getInstance().getStreamConfig().reset();
        DataCenter.getInstance().getStats().initTime = System.currentTimeMillis();

        DnsManager.getInstance(context).init();

        InputVibrator.getInstance().init(context);
        // Both keys come from AppConfig and not from the raw parameters, so they match whatever
        // AppConfig.init stored.
        ApiConfig.getInstance().setKey(DataCenter.getInstance().getAppConfig().accessKey);
        ApiConfig.getInstance().setAppKey(DataCenter.getInstance().getAppConfig().appId);
        LogReportManager.getInstance().init();
        AdapterProvider.init();
        NetworkReporter.createInstance();
        ChannelWhitelist.getInstance().setToken(DataCenter.getInstance().getAppConfig().accessKey);
        NetworkStatusHelper.getInstance().register(DataCenter.getInstance().getAppConfig().context);
        NetworkClient.getInstance().init();
        onInitFinished();
        // Starts the SDK-wide timeout; finalRelease cancels it with TimeoutHelper.cancelTimeout.
        TimeoutHelper.startTimeout();
        DebugLog.init();

        Log.d(logTag, "API-> init " + String.format("sdk init: appID:%s,accessKey:%s,bizId:%s,uuid:%s,isPhone:%b,sign:%s,timestamp:%d,nonce:%s", appId, accessKey, bizId, uuid, isPhone, sign, timestamp, nonce) + ",mac:" + DataCenter.getInstance().getDeviceInfo().macAddress + ",localIP:" + DataCenter.getInstance().getDeviceInfo().ipAddress + ",version:" + DataCenter.getInstance().getDeviceInfo().getVersionName() + ",glRenderer:" + DataCenter.getInstance().getDeviceInfo().gpuInfo.glRenderer + ",savedFingerprint:" + DataCenter.getInstance().getDeviceInfo().gpuInfo.fingerprint + ",ClientSupportHevc:" + DataCenter.getInstance().getDeviceInfo().supportHevc);

        CloudConfigCenter.getInstance().init(context);
        LagMonitor.getInstance().init(context);
        QualityReportManager.getInstance().init();
        ThreadHelper.getInstance().start();
        MediaSession.getInstance().start();
        // prepare() only proceeds when the flow is in GameFlowState.init, so this call has to come
        // after everything above.
        GameFlowManager.getInstance().init();

        // Marks the end of init in the reports; prepare and release add their own report codes
        // later.
        AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_INIT_START);
    }

    /**
     * Lazily creates the single instance on first use.
     */
    public static SDKManager getInstance() {
        if (instance == null) {
            Logger.log(Log.INFO, logTag, "API-> createInstance");
            instance = new SDKManager();
        }
        return instance;
    }


    /**
     * Caps the quality at the lowest ordinal among three limits: the display (fixed at P4K for
     * device type android-tv), the codec capabilities and the caller's setting. For example, with
     * ordinals of 4 for display, 3 for codec and 2 for setting, the result is 2; with a setting of
     * 5, it is 3. prepare repeats the same steps inline.
     */
    private void clampQualityLevel() {
        PlayQualityLevel tmpLevel = null;
        if ("android-tv".equals(DataCenter.getInstance().getAppConfig().getDeviceType()))
            tmpLevel = PlayQualityLevel.P4K;
        else
            tmpLevel = DeviceUtils2.getMaxLevelForDisplay();
        PlayQualityLevel settingLevel = DataCenter.getInstance().getStreamConfig().quality;
        PlayQualityLevel videoCapabilitiesLevel = DeviceUtils2.getMaxLevelForVcl();
        Logger.log(8, logTag, "displayLevel=" + tmpLevel + ", VideoCapabilitiesLevel=" + videoCapabilitiesLevel
                + ", settingLevel=" + settingLevel);

        if (tmpLevel.ordinal() > videoCapabilitiesLevel.ordinal()) {
            tmpLevel = videoCapabilitiesLevel;
        }

        if (tmpLevel.ordinal() > settingLevel.ordinal()) {
            tmpLevel = settingLevel;
        }
        DataCenter.getInstance().getStreamConfig().setQuality(tmpLevel);
    }

    void releaseArea() {
        // Stops the stream only once the flow has passed startGsmAndLs and a PlayerController
        // exists, which avoids creating a controller just to stop it.
        if (GameFlowManager.getInstance().hasPassed(GameFlowState.startGsmAndLs) && PlayerController.isInstanceCreated()) {
            PlayerController.getInstance().stopStream();
        }
        // The area is released only when the flow reached prepareArea; with no cloud config
        // loaded, the method returns without sending a request.
        if (GameFlowManager.getInstance().hasPassed(GameFlowState.prepareArea)) {
            if (CloudConfigCenter.getInstance().getConfig() == null)
                return;
            // A JSONException is only printed, so the request still goes out with whichever fields
            // were added before the failure.
            JSONObject json = new JSONObject();
            try {
                SignUtils.putUnionFields(json);
                json.put("flow_id", DataCenter.getInstance().getGameInfo().getFlowId());
                json.put("type", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String releaseUrl = ApiConfig.getInstance().getReleaseUrl();
            RetryHttpClient.RetryConfig retryConfig = new RetryHttpClient.RetryConfig();
            // Only in mode three is the URL signed. A signing exception leaves releaseUrl unsigned
            // and the request still goes out.
            try {
                releaseUrl = SignUtils.signUrl(releaseUrl, ApiConfig.getInstance().getReleasePath(), json.toString());
            } catch (Exception throwables) {
                throwables.printStackTrace();
            }

            Logger.log(8, logTag, "releaseUrl: " + releaseUrl + "json:" + json);

            // Posts asynchronously with retries on the default executor, so finalRelease continues
            // without waiting, and the callbacks below may run after the teardown.
            retryConfig.setExecutor(RetryHttpClient.defaultExecutor).build2().postWithRetry(releaseUrl, json.toString(),
                    new HttpCallback() {
                        @Override
                        public HttpHeaders getHeaders() {
                            return null;
                        }

                        @Override
                        public void onFailure(int retCode, String response) {

                            // Only reports the failure; the release is not tried again beyond what
                            // the retry client already did.
                            AppReportManager.getInstance().postReport(ReportCode.CODE_RELEASE_AREA_FAIL, "retCode:" + retCode + ",Msg:" + response);

                        }

                        @Override
                        public void onSuccess(String response, long consumeTime) {
                            Gson gson = new Gson();
                            try {
                                AreaAccessInfo resp = gson.fromJson(response, new TypeToken<AreaAccessInfo>() {
                                }.getType());
                                if (resp != null && resp.getRet() != null && resp.getRet().getCode() != 0) {
                                    AppReportManager.getInstance().postReport(
                                            ReportCode.getEnum(resp.getRet().getCode(), 0, false, "释放区域失败"),
                                            response
                                    );
                                } else {
                                    AppReportManager.getInstance().postReportWithParams(ReportCode.CODE_RELEASE_AREA_SUCCESS, response, 0, 0, "", consumeTime);
                                }
                            } catch (Exception e) {
                                AppReportManager.getInstance().postReport(ReportCode.CODE_RELEASE_AREA_FAIL, e.getMessage() + "," + response);
                            }


                        }
                    });

        }
    }

    /**
     * A null view changes nothing, and the activity is applied only together with a view. A
     * non-null view replaces any view bound earlier.
     */
    public void bindView(LightPlayView renderView, Activity activity) {
        if (renderView != null)
            DataCenter.getInstance().getPlayState().setRenderView(renderView);
        if (activity != null && renderView != null)
            renderView.setAppActivity(activity);
    }

    // Fills in the game data for a game started directly on a known streamer.
    private void setupDirectGame(int gameId) {
        // The game id goes into both the folder and the file name; gameId 42 gives a path ending
        // in the folder 42 and the file 42.bat.
        String gamePath = "D:\\lightstreamer\\var\\gamelist\\" + gameId + "\\" + gameId + ".bat";
        DataCenter.getInstance().getGameInfo().setGamePath(gamePath);
        DataCenter.getInstance().getGameInfo().setGameId(gameId);
        // The uid is taken from the uuid given at init.
        DataCenter.getInstance().getGameInfo().setUid(DataCenter.getInstance().getAppConfig().uuid);
        DataCenter.getInstance().getGameInfo().setUGameId(gameId);
        DataCenter.getInstance().getAppConfig().setAToken(DataCenter.getInstance().getAppConfig().aToken);
        // Cleared so that the new start is treated as a fresh start rather than a reconnect.
        DataCenter.getInstance().getPlayState().setReconnecting(false);
        DataCenter.getInstance().getGameInfo().setExtraInfo(DataCenter.getInstance().getAppConfig().getExtraInfo());
    }

    /**
     * Writes the streamer address and the direct game data first, then follows the normal
     * startPlay path, which posts STARTPLAY.
     */
    public synchronized void startPlayByIp(String lsIp, int gameId, LightPlayView renderView, Activity activity) {
        Logger.log(9, logTag, "API-> startPlay " + String.format("ip:%s,appId:%d", lsIp, gameId));
        DataCenter.getInstance().getGameInfo().setResourceIp(lsIp);
        setupDirectGame(gameId);
        startPlay(renderView, activity);
    }

    /**
     * Tears down the whole session in a fixed order. Reporting stops first, and the area is
     * released while GameFlowManager still holds the state releaseArea checks. The network,
     * message link and context come next, then the play state, managers and singletons. Last comes
     * the listener notification. canReleaseArea is overridden to false when AppConfig disables
     * area release.
     */
    public synchronized void finalRelease(boolean canReleaseArea, ReportCode reportCode) {

        Logger.log(Log.INFO, logTag, "API-> finalDestroy");
        if (DataCenter.getInstance().getAppConfig().isReleaseAreaDisabled())
            canReleaseArea = false;
        // Stopped first so that no quality reports go out from a session that is already ending.
        QualityReportManager.getInstance().stop();
        QualityReportManager.getInstance().release();
        CatonDetector.getInstance().reset();

        RecordManager.getInstance().release();

        // Runs before the network is stopped and before GameFlowManager is released further down,
        // because releaseArea reads the flow state and the flow id.
        if (canReleaseArea) {
            releaseArea();
        }

        ControlStreamCodec.reset();

        PlayerController.getInstance().stopNetwork();

        DataChannelManager.getInstance().release();

        // Disconnects the message SDK instance for the stored context; the empty second argument
        // is passed as given.
        LPMessageSDK.getInstance(DataCenter.getInstance().getAppConfig().context, "").lpDisconnect();

        ContextHelper.getInstance().release();
        AppReportManager.getInstance().reportPlayerStates();

        // Reports a launch failure only for an error code when the game never launched; the
        // launched flag is read here, before the play state is reset below.
        if (reportCode != null && !DataCenter.getInstance().getPlayState().launched && reportCode.isInError())
            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_APP_LAUNCH_FAILED);


        if (DataCenter.getInstance().getPlayState().renderView != null) {
            // The view is stopped while it is still referenced, because the play state reset below
            // is what drops the reference.
            DataCenter.getInstance().getPlayState().renderView.stopGame();
        }

        DataCenter.getInstance().getPlayState().reset();
        TimeoutManager.getInstance().cancelAll();
        NetworkStatusHelper.getInstance().unregister();
        CloudConfigCenter.getInstance().release();
        PlayerController.getInstance().reset();
        PlayManager.getInstance().release();
        NetworkClient.getInstance().close();
        ControlStreamManager.getInstance().stop();
        OrientationManager.getInstance().stop();
        // unInit runs on the existing controller before PlayerController.destroy further down
        // drops the instance.
        PlayerController.getInstance().unInit();

        InputManager2.getInstance().reset();
        AppReportManager.getInstance().clearReports();
        onFinalReleased();
        TimeoutHelper.cancelTimeout();
        LightPlayToolReceiver.unregister();
        // The singletons released from here on are created again by their getInstance calls in the
        // next initInternal.
        PlayerController.destroy();
        NetworkClient.releaseInstance();
        NetworkStatusHelper.releaseInstance();
        NetworkReporter.releaseInstance();
        EventBusManager.releaseInstance();
        GameFlowManager.releaseInstance();
        ThreadHelper.getInstance().stop();
        ThreadHelper.releaseInstance();
        MediaSession.getInstance().stop();
        // Clears the static VRtcContext setup, including the decode listener registered by
        // startPlay().
        VRtcContext.clear();
        FloatInputManager.getInstance().reset();
        PlayListenerHub listenerHub = PlayListenerHub.getInstance();
        PlayListenerHub.releaseInstance();
        MonitorManager.getInstance().reset();

        if (reportCode != null && !GameFlowManager.getInstance().hasPassed(GameFlowState.directScanCode) && !DataCenter.getInstance().getPlayState().launched && reportCode.isInError())
            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_APP_LAUNCH_FAILED);

        released = true;
        // The hub was captured before releaseInstance() so listeners registered for the session
        // that just ended still receive the release notice. released is set first, so a listener
        // that calls init from this callback does not trigger another finalRelease. notifyHelper
        // tells the released listeners of an exit code; any other release is told here.
        AppReportManager.getInstance().notifyHelper(listenerHub, reportCode);
        if (!reportCode.bExitApp())
            listenerHub.onExit(reportCode.errCode(), reportCode.reportCode(), reportCode.isInError(), reportCode.errCodeMsg());
    }

    /**
     * Posts PREPARE; the prepare work itself happens in whatever subscribes to that event.
     */
    private void postPrepareEvent() {
        EventBusManager.getInstance().post2(new Event(Event.Type.PREPARE));
    }

    void onInitFinished() {

    }

    /**
     * True only in GameFlowState.none, the state in which release() refuses to run.
     */
    boolean isIdle() {
        return GameFlowManager.getInstance().isInState(GameFlowState.none);
    }

    @Override
    public synchronized Object debug_get(String action) {
        // Passes straight through to DebugBridge; synchronized like the lifecycle calls so a debug
        // action cannot interleave with them.
        return DebugBridge.get(action);
    }

    @Override
    public synchronized boolean debug_set(String action, Object arg1, Object arg2, Object arg3, Object arg4) {
        return DebugBridge.set(action, arg1, arg2, arg3, arg4);
    }


    @Override
    public void allocateControlVPad(OnControlVPadCallBack callback, int unionid) {
        // Fails at once through the callback when no game is playing; the recycle and release
        // calls below make no such check.
        if (!GameFlowManager.getInstance().isPlaying()) {
            callback.onFailed("game is not running");
            return;
        }
        InputManager2.getInstance().allocateControlVPad(callback, unionid);
    }


    @Override
    public void manageRecycleControlVPad(OnControlVPadCallBack callBack, int padId, int enabled) {

        InputManager2.getInstance().manageRecycleControlVPad(callBack, padId, enabled);
    }

    @Override
    public void releaseControlVPad(OnControlVPadCallBack callBack, int unionId) {

        InputManager2.getInstance().releaseControlVPad(callBack, unionId);
    }

    @Override
    public synchronized void setGameParams(GameType gameType, String params) {
        DataCenter.getInstance().getAppConfig().setGameParams(gameType, params);
    }

    @Override
    public void updateBaseInfo(JSONObject jsonObject, BaseCallBack baseCallBack) {
        // Stores the base info and then hands the callback to PlayerController, which replaces any
        // callback set earlier.
        DataCenter.getInstance().getAppConfig().updateBaseInfo(jsonObject);
        PlayerController.getInstance().setCallBack(baseCallBack);
    }


    /**
     * SneakyThrows rethrows the checked Exception without declaring it, so a null entity or
     * callback reaches the caller as an Exception with the message null object.
     */
    @Override
    @SneakyThrows
    public void releaseGamePadAsync(InputEntity inputEntity, OnWebAddressCallBack callback) {
        if (inputEntity == null || callback == null) {
            throw new Exception("null object");
        }

        InputManager2.getInstance().releaseGamePad(inputEntity, callback);

    }


    @Override
    public void sendGameData(byte[] gameData) {
        PlayerController.getInstance().getInputSender().sendGameData(gameData);
    }


    @Override
    public void setGameType(int appId) {
        Logger.log(9, logTag, "API-> setGameType:" + appId);
        DataCenter.getInstance().getAppConfig().setGameType(appId);
    }

    @Override
    public synchronized void setAppToken(String appToken) {
        Logger.log(9, logTag, "API-> setAppToken");
        // A null token is stored as an empty string, so later reads never see null from this
        // setter.
        if (appToken != null) {
            DataCenter.getInstance().getAppConfig().setAppToken(appToken);
        } else {
            DataCenter.getInstance().getAppConfig().setAppToken("");
        }
    }

    @Override
    public synchronized void setAreaType(int a) {
        DataCenter.getInstance().getGameInfo().setAreaType(a);
    }

    @Override
    public synchronized void setAudioMute(boolean mute) {
        DataCenter.getInstance().getPlayState().setAudioMute(mute);
    }


    /**
     * Clears the kbps value so the enum governs, then sends the enum's ordinal as the bit-rate
     * value, for example 2 for the third entry. It is sent without checking that a game is
     * playing.
     */
    @Override
    public synchronized void setBitRateEnum(PlayBitRate bitrateLevel) {
        Logger.log(9, logTag, "API-> setBitRateEnum" + bitrateLevel);
        DataCenter.getInstance().getStreamConfig().setBitRate(bitrateLevel);
        DataCenter.getInstance().getStreamConfig().setBitRateKbps(0);
        PlayerController.getInstance().getInputSender().send(ControlStreamCodec.buildBitRate(bitrateLevel.ordinal()));
    }

    /**
     * Leaves the enum as it is and sends the raw kbps through the same bit-rate command, so the
     * receiver gets either an ordinal or a kbps figure depending on which setter ran last.
     */
    @Override
    public void setBitRateKbps(int bitRate) {
        Logger.log(9, logTag, "API-> setBitRateKbps" + bitRate);
        DataCenter.getInstance().getStreamConfig().setBitRateKbps(bitRate);
        PlayerController.getInstance().getInputSender().send(ControlStreamCodec.buildBitRate(bitRate));
    }

    @Override
    public void setBrightnessRatio(float ratio) {
        // Applied directly to VRtcContext and not stored in DataCenter, so the value is not kept
        // across init.
        VRtcContext.setBrightnessRatio(ratio);
    }

    @Override
    public void setContrastRatio(float ratio) {
        VRtcContext.setContrastRatio(ratio);
    }

    @Override
    public void setEntryUuid(long entryUuid) {
        DataCenter.getInstance().getAppConfig().setEntryUuid(entryUuid);
    }

    @Override
    public synchronized void setFrameRate(PlayFrameRate frameRate) {
        Logger.log(9, logTag, "API-> setFrameRate:" + frameRate);
        DataCenter.getInstance().getStreamConfig().setFrameRate(frameRate);
        // Sends the derived fps, not the enum, and only while playing.
        if (GameFlowManager.getInstance().isPlaying())
            PlayerController.getInstance().getInputSender().send(ControlStreamCodec.buildFrameRate(DataCenter.getInstance().getStreamConfig().fps));
    }

    /**
     * Always stored, so it also applies to the next session; it reaches the view at once only
     * while playing with a render view bound.
     */
    @Override
    public synchronized void setFullScreenMode(boolean fullScreenMode) {
        Logger.log(9, logTag, "API-> setFullScreenMode:" + fullScreenMode);
        DataCenter.getInstance().getStreamConfig().setFullScreen(fullScreenMode);
        if (DataCenter.getInstance().getPlayState().renderView != null && GameFlowManager.getInstance().isPlaying()) {
            DataCenter.getInstance().getPlayState().renderView.updateFullScreenMode();
        }
    }

    @Override
    public synchronized boolean isFullScreen() {
        Logger.log(3, logTag, "API-> isFullScreen");
        // Returns the stored flag, which can differ from what the view shows when the flag was set
        // while not playing.
        return DataCenter.getInstance().getStreamConfig().fullScreen;
    }

    @Override
    public void setGameDataListener(OnGameDataListener gameDataListener) {
        // Appends to the listener hub. finalRelease releases that hub instance, and the setters
        // below behave the same way.
        PlayListenerHub.getInstance().addGameDataListener(gameDataListener);
    }


    @Override
    public void setGameVibrate(boolean vibrate) {
        InputVibrator.getInstance().setGameVibrate(vibrate);
    }

    @Override
    public boolean isGameVibrateOpend() {
        return InputVibrator.getInstance().isGameVibrateOpen();
    }

    @Override
    public void setJoinMethod(PlayMode mode) {
        DataCenter.getInstance().getAppConfig().setJoinMethod(mode);

    }

    @Override
    public void setLogAdapter(LogAdapter transform) {
        Logger.setLogAdapter(transform);
    }

    @Override
    public synchronized void setLogPath(String logPath) {
        DataCenter.getInstance().getDeviceInfo().setLogPath(logPath);
    }

    @Override
    public void setMeetingId(String meetingId) {
        DataCenter.getInstance().getAppConfig().setMeetingId(meetingId);
    }

    @Override
    public void setMouseRelativeMode(boolean isRelativeMode) {
        DataCenter.getInstance().getAppConfig().setMouseRelativeMode(isRelativeMode);
    }

    /**
     * true also switches full screen mode on, while false leaves the full screen flag untouched.
     */
    @Override
    public void setNativeFullScreen(boolean isNative) {
        DataCenter.getInstance().getAppConfig().setNativeFullScreen(isNative);
        if (isNative)
            setFullScreenMode(true);
    }

    @Override
    public void setNoFreeVPad(boolean freeVpad) {
        DataCenter.getInstance().getAppConfig().setNoFreeVPad(freeVpad);
    }

    @Override
    public void setOnCatonListener(OnCatonListener listener) {
        PlayListenerHub.getInstance().addCatonListener(listener);
    }

    @Override
    public synchronized void setOnErrorListener(OnPlayErrorListener playErrorListener) {
        Logger.log(3, logTag, "API-> setOnErrorListener");
        PlayListenerHub.getInstance().addPlayErrorListener(playErrorListener);
    }

    @Override
    public void setOnFrameInfoListener(OnFrameInfoListener onFrameInfoListener) {
        PlayListenerHub.getInstance().addFrameInfoListener(onFrameInfoListener);
    }

    @Override
    public void setOnFrameRenderedListener(OnFrameRenderedListener onFrameDataBackListener) {
        PlayListenerHub.getInstance().addFrameRenderedListener(onFrameDataBackListener);
    }

    @Override
    public void setOnGamePadDataBackListener(OnGamePadDataListener onGamepadDataBackListener) {
        PlayListenerHub.getInstance().addGamePadDataListener(onGamepadDataBackListener);
    }

    @Override
    public synchronized void setOnNetStatusListener(OnPlayNetStatusListener listener) {
        Logger.log(3, logTag, "API-> setOnNetStatusListener");
        PlayListenerHub.getInstance().addPlayNetStatusListener(listener);
    }

    @Override
    public synchronized void setOnPreparedListener(OnPlayPreparedListener onPlayPreparedListener) {
        Logger.log(3, logTag, "API-> setOnPreparedListener");
        PlayListenerHub.getInstance().addPlayPreparedListener(onPlayPreparedListener);
    }

    @Override
    public synchronized void setOnReleasedListener(OnPlayReleasedListener onPlayReleasedListener) {
        Logger.log(9, logTag, "API-> setOnReleasedListener");
        PlayListenerHub.getInstance().addPlayReleasedListener(onPlayReleasedListener);
    }

    @Override
    public void setOnStatsReportListener(OnStatsReportListener listener) {
        PlayListenerHub.getInstance().addStatsReportListener(listener);
    }

    @Override
    public void setOnStatusExListener(OnPlayStatusExListener onPlayStatusExListener) {
        Logger.log(3, logTag, "API-> setOnStatusExListener");
        PlayListenerHub.getInstance().addPlayStatusExListener(onPlayStatusExListener);
    }

    @Override
    public synchronized void setOnStatusListener(OnPlayStatusListener statusListener) {
        Logger.log(3, logTag, "API-> setOnStatusListener");
        PlayListenerHub.getInstance().addPlayStatusListener(statusListener);
    }


    @Override
    public void setOnStreamDataListener(OnPlayStreamDataListener streamListener) {
        Logger.log(9, logTag, "API-> setOnStreamDataListener");
        PlayListenerHub.getInstance().setStreamDataListener(streamListener);
    }

    @Override
    public void setOnStreamParamsListener(OnPlayStreamParamsListener streamParamsListener) {
        PlayListenerHub.getInstance().addStreamParamsListener(streamParamsListener);
    }

    @Override
    public void setOnVibrateDataListener(OnVibrateDataListener vibrateDataListener) {
        PlayListenerHub.getInstance().addVibrateDataListener(vibrateDataListener);
    }

    /**
     * Marks the orientation as changed but sends nothing; the stored flag is left for other code
     * to act on.
     */
    @Override
    public void setOrientation(PlayOrientation orientation) {
        Logger.log(9, logTag, "API-> setOrientation:" + orientation);
        DataCenter.getInstance().getStreamConfig().setOrientation(orientation);
        DataCenter.getInstance().getStreamConfig().setOrientationChanged(true);
    }

    /**
     * Routed through DebugBridge under a fixed action key instead of a config setter.
     */
    @Override
    public void setPreferHEVC(boolean prefer) {
        DebugBridge.set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2009", prefer, null, null, null);
    }

    /**
     * Before the flow passes init, the raw value is kept, and prepare clamps it later. After that
     * point it is clamped right away. While playing, onRotate applies the new level to the stream.
     */
    @Override
    public synchronized void setQuality(PlayQualityLevel quality) {
        Logger.log(9, logTag, "API-> setQuality:" + quality);
        DataCenter.getInstance().getStreamConfig().setQuality(quality);
        if (GameFlowManager.getInstance().getState().ordinal() > GameFlowState.init.ordinal())
            clampQualityLevel();
        if (GameFlowManager.getInstance().isPlaying()) {
            PlayerController.getInstance().onRotate();
        }
    }

    @Override
    public void setReportExtraParams(ReportParams reportParams) {
        DataCenter.getInstance().getAppConfig().setReportParams(reportParams);
    }

    @Override
    public void setRoom(int roomId) {
        DataCenter.getInstance().getAppConfig().setRoom(roomId);
    }

    @Override
    public void setSaturationRatio(float ratio) {
        VRtcContext.setSaturationRatio(ratio);
    }

    @Override
    public void setSessionId(String sessionId) {
        DataCenter.getInstance().getAppConfig().setSessionId(sessionId);
    }

    /**
     * A null level, fps or bit rate keeps the stored value, but bitrateKbps is always written, so
     * passing 0 clears any kbps override. The command is sent with the device's desired screen
     * size regardless of the play state.
     */
    @Override
    public void setStreamParams(PlayQualityLevel level, PlayFrameRate fps, PlayBitRate bps, int bitrateKbps) {
        Logger.log(9, logTag, "API-> setStreamParams: size = " + level + ", fps=" + fps + ", BitRate=" + bps + ", kbps=" + bitrateKbps);

        if (level != null)
            DataCenter.getInstance().getStreamConfig().setQuality(level);
        if (fps != null)
            DataCenter.getInstance().getStreamConfig().setFrameRate(fps);
        if (bps != null)
            DataCenter.getInstance().getStreamConfig().setBitRate(bps);
        DataCenter.getInstance().getStreamConfig().setBitRateKbps(bitrateKbps);
        int[] size = DeviceUtils2.getDesiredScreenSize();
        PlayerController.getInstance().getInputSender().send(ControlStreamCodec.buildStreamParams(size[0], size[1], DataCenter.getInstance().getStreamConfig().getBitRateValue(), DataCenter.getInstance().getStreamConfig().fps));
    }

    @Override
    public void setStreamProtocol(int protocol) {
        Logger.log(9, logTag, "API-> setStreamProtocol: " + protocol);
        DataCenter.getInstance().getAppConfig().setStreamProtocol(protocol);

    }

    @Override
    public void setSupportPlayMode(List<PlayMode> modeList) {
        DataCenter.getInstance().getAppConfig().setSupportPlayModes(modeList);
        // While not playing, the modes are only stored. While playing, a set-host-method request
        // goes out, and its reply may switch the codec.
        if (GameFlowManager.getInstance().isPlaying()) {
            String requestId = DeviceUtils2.randomString();
            Cloudgame.CGMessage msg = ProtoMessageBuilder.createSetHostMethod(requestId);
            NetworkClient.getInstance().send(requestId, msg.cmdtype, MessageNano.toByteArray(msg), new NetworkCallback() {
                @Override
                public void onResponse(int code, Object response, NetworkError error) {
                    Cloudgame.CGRspSetHostMethod resp = (Cloudgame.CGRspSetHostMethod) response;
                    Logger.log(9, logTag, "resp body:" + DeviceUtils2.toSingleLine(resp.toString()));
                    // A non-zero errcode is reported as a failed codec change, and nothing else
                    // changes.
                    if (resp.result.errcode != 0) {
                        AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_CHANGE_CODEC_FAILED);
                        return;
                    }
                    // A decodeExchange of 0 means the current codec stays, so the stream keeps
                    // running.
                    if (resp.decodeExchange == 0) {
                        Logger.log(9, SDKManager.logTag, "no need to change codec");
                        return;
                    }
                    Logger.log(9, logTag, "start change codec to " + resp.decodeInfo.decodeType);
                    // The codec-change flag is set before the stream stops, so code reacting to
                    // the stop can tell it apart from an ordinary stop.
                    DataCenter.getInstance().getGameInfo().setStartChangeCodec(true);
                    PlayerController.getInstance().stopStream();
                    // h265Enabled is updated only for adapter type 1, and is true when decodeType
                    // is 1; the adapter callback, when present, gets the same decodeType test.
                    if (AdapterConfig.getAdapterType() == 1)
                        DataCenter.getInstance().getGameInfo().h265Enabled = resp.decodeInfo.decodeType == 1;
                    AdapterCallback adapterCallback = AdapterProvider.getCallback();
                    if (adapterCallback != null) {
                        adapterCallback.onCodecChanged(resp.decodeInfo.decodeType == 1);
                    }

                }

                @Override
                public void onError(NetworkError error) {
                    AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_CHANGE_CODEC_FAILED);

                }
            });
        }
    }

    @Override
    public void setTargetUuid(int targetUuid) {
        DataCenter.getInstance().getAppConfig().setTargetUuid(targetUuid);
    }

    @Override
    public synchronized void setVibrate(boolean open) {
        Logger.log(9, logTag, "API-> setVibrate,open:" + open);
        DataCenter.getInstance().getPlayState().setVibrateOpen(open);
        // Stored in the play state for isVibrateOpend and also applied to the vibrator itself.
        InputVibrator.getInstance().setVibrate(open);
    }

    @Override
    public void setVolume(int volume) {
        // Clamps into 0 to 100: 150 becomes 100, and -5 becomes 0. The value is always stored, but
        // sent to the streamer only while playing.
        volume = Math.max(0, Math.min(100, volume));
        DataCenter.getInstance().getAppConfig().setVolume(volume);
        if (GameFlowManager.getInstance().isPlaying()) {
            byte[] cmd = ControlStreamCodec.buildVolume(volume);
            PlayerController.getInstance().getInputSender().send(cmd);
        }
    }

    @Override
    public void setWallPaperID(long wallPaperId) {

        DataCenter.getInstance().getAppConfig().setWallPaperId(wallPaperId);
    }

    @Override
    public void showCursor(boolean showCursor) {
        Logger.log(9, logTag, "API-> setShowCursor:" + showCursor);

        DataCenter.getInstance().getDeviceInfo().setShowCursor(showCursor);
        if (GameFlowManager.getInstance().isPlaying()) {
            // The command uses 1 to show the cursor and 2 to hide it; the choice is always stored,
            // but sent only while playing.
            byte[] cmd = ControlStreamCodec.buildCursor(showCursor ? 1 : 2);
            PlayerController.getInstance().getInputSender().send(cmd);
        }
    }

    @Override
    public void startDirectConnect(String directParams) {
        startDirectConnect(directParams, null, null);
    }

    /**
     * Protocol 2 and direct-connect mode are set before the JSON is parsed, so they stay set even
     * when parsing then fails. A parse failure becomes null, and SneakyThrows rethrows the
     * resulting Exception. A non-numeric port throws NumberFormatException.
     */
    @Override
    @SneakyThrows
    public void startDirectConnect(String directParams, LightPlayView renderView, Activity activity) {
        setStreamProtocol(2);
        AdapterProvider.enableDirectConnect();
        ScanCodeEntity directConnectParams = null;
        try {
            Gson gson = new Gson();
            directConnectParams = gson.fromJson(directParams, new TypeToken<ScanCodeEntity>() {
            }.getType());
        } catch (Exception e) {
        }

        if (directConnectParams == null) {
            throw new Exception("params error，please checkout out");
        }
        DataCenter.getInstance().getAppConfig().setScanCode(directConnectParams);
        ApiConfig.getInstance().setIp(directConnectParams.getAdd());
        DataCenter.getInstance().getGameInfo().setFlowId(directConnectParams.getFlowId());
        ApiConfig.getInstance().setUnionPort(Integer.parseInt(directConnectParams.getPort()));
        DataCenter.getInstance().getAppConfig().setAToken(directConnectParams.getAToken());
        // STARTDIRECTCONNECT is posted before the view is bound below, and the view is bound only
        // when both the view and the activity are non-null.
        EventBusManager.getInstance().post2(new Event(Event.Type.STARTDIRECTCONNECT));
        if (renderView != null && activity != null) {
            DataCenter.getInstance().getPlayState().setRenderView(renderView);
            renderView.setAppActivity(activity);
        }

    }

    @Override
    public void startPlay() {
        // Only this overload registers the object as VRtcContext's decode listener, and only after
        // STARTPLAY has been posted.
        startPlay(null, null);
        VRtcContext.setVideoDecodeListener(this);
    }

    @Override
    public synchronized void startPlay(LightPlayView renderView, Activity activity) {
        Logger.log(9, logTag, "API-> startPlay");
        // In debug mode, the game id stored by prepare's debug branch sets up a direct game; a
        // non-numeric id throws NumberFormatException.
        if (DebugSettings.isEnabled()) {
            setupDirectGame(Integer.parseInt(DebugSettings.gameId));
        }
        if (renderView != null && activity != null) {
            bindView(renderView, activity);
        }
        EventBusManager.getInstance().post2(new Event(Event.Type.STARTPLAY));
    }

    /**
     * A null view is tolerated, but the activity is dereferenced for its application context, so
     * it must not be null.
     */
    @Override
    public void startRender(LightPlayView renderView, Activity activity) {
        Logger.log(9, logTag, "API-> startRenderView");
        bindView(renderView, activity);
        if (renderView != null) renderView.startGame();
        DataCenter.getInstance().getAppConfig().setAppContext(activity.getApplicationContext());
    }


    /**
     * Uses the same parse pattern as startDirectConnect: bad JSON leaves the entity null, which is
     * then thrown as an Exception through SneakyThrows. On success, both the entity and the
     * callback are stored.
     */
    @Override
    @SneakyThrows
    public void startScreenshot(String screenshotParams, OnScreenshotCallBack callBack) {
        PrintScreenEntity printScreenEntity = null;
        try {
            Gson gson = new Gson();
            printScreenEntity = gson.fromJson(screenshotParams, new TypeToken<PrintScreenEntity>() {
            }.getType());
        } catch (Exception e) {
        }

        if (printScreenEntity == null) {
            throw new Exception("params error，please checkout out");
        }
        DataCenter.getInstance().getAppConfig().setPrintScreen(printScreenEntity);
        PlayerController.getInstance().setScreenshotCallBack(callBack);
    }

    @Override
    public void tryH264(boolean H264) {
        DataCenter.getInstance().getAppConfig().setTryH264(H264);
    }

    @Override
    public synchronized void updateToken(String waToken) {
        Logger.log(9, logTag, "API-> updateToken");
        DataCenter.getInstance().getAppConfig().updateToken(waToken);
    }

    @Override
    public void sendPasteData(String str) {
        // Null or empty text sends nothing. Text of 100 or more chars is cut to its first 100
        // chars, so a 250-char string sends 100, encoded with the platform default charset.
        if (!TextUtils.isEmpty(str)) {
            if (str.length() >= 100) str = str.substring(0, 100);
            byte[] cmd = ControlStreamCodec.buildPaste(str.getBytes());
            PlayerController.getInstance().getInputSender().send(cmd);
        }

    }

    @Override
    public void sendInputCoverData(String inputCoverJson) {
        // Sent without checking the play state, as the default-charset bytes of the JSON.
        byte[] cmd = ControlStreamCodec.buildInputCover(inputCoverJson.getBytes());
        PlayerController.getInstance().getInputSender().send(cmd);
    }

    @Override
    public synchronized void pauseStream() {
        Logger.log(9, logTag, "API-> pauseStream");

        PlayerController.getInstance().enableInput();
        AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_INTERFACE_PAUSESTREAM);
    }

    /**
     * Runs its checks in order: debug mode, flow in init, game id, area type, then extra params.
     * The first failure returns after its report, except that checkExtraParams returns silently
     * here. On success, the game id is stored, the quality is clamped and PREPARE is posted.
     */
    @Override
    public synchronized void prepare(String gameId) {
        if (DebugSettings.isEnabled()) {
            // In debug mode, the id is kept for startPlay's direct setup, the token is cleared,
            // and the prepared listeners are called directly, skipping the PREPARE event and every
            // check below.
            DebugSettings.gameId = gameId;
            setAppToken("");
            DataCenter.getInstance().getGameInfo().setFirstDefaultIndex(1L);
            PlayListenerHub.getInstance().dispatchPrepared();
            return;
        }
        if (!GameFlowManager.getInstance().isInState(GameFlowState.init)) {
            Logger.log(6, logTag, "API-> prepare fail, sdk not initialized, you can also continue but some mistake would occor,status:" + GameFlowManager.getInstance().getState());
            AppReportManager.getInstance().postReport(ReportCode.CODE_INIT_AUTH_FAILED, "must call init() before call prepare()!!");
            return;
        }
        if (GameFlowManager.getInstance().isInState(GameFlowState.releasing)) {
            AppReportManager.getInstance().postReport(ReportCode.CODE_INIT_AUTH_FAILED, "must call init() before call prepare()!! and last game is releasing!!");
            return;
        }

        Logger.log(9, logTag, "API-> prepare,gameID:" + gameId);
        int parsedGameId = GameParamChecker.parseGameId(gameId);
        // Zero and below are invalid; -1 means the id string failed parsing.
        if (parsedGameId <= 0) {
            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_REQ_GAME_ID_INVAID);
            return;
        }
        if (DataCenter.getInstance().getGameInfo().areaType < 0) {
            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_PARAMS_AREATYPE_INVALID);
            return;
        }
        if (!GameParamChecker.checkExtraParams(DataCenter.getInstance().getAppConfig().extraInfo))
            return;
        DataCenter.getInstance().getGameInfo().setGameId(parsedGameId);
        // Repeats clampQualityLevel's steps inline: the lowest ordinal among display, codec
        // capability and setting becomes the stored quality.
        PlayQualityLevel tmpLevel = null;
        if ("android-tv".equals(DataCenter.getInstance().getAppConfig().getDeviceType()))
            tmpLevel = PlayQualityLevel.P4K;
        else
            tmpLevel = DeviceUtils2.getMaxLevelForDisplay();
        PlayQualityLevel settingLevel = DataCenter.getInstance().getStreamConfig().quality;
        PlayQualityLevel videoCapabilitiesLevel = DeviceUtils2.getMaxLevelForVcl();
        Logger.log(8, logTag, "displayLevel=" + tmpLevel + ", VideoCapabilitiesLevel=" + videoCapabilitiesLevel
                + ", settingLevel=" + settingLevel);

        if (tmpLevel.ordinal() > videoCapabilitiesLevel.ordinal()) {
            tmpLevel = videoCapabilitiesLevel;
        }

        if (tmpLevel.ordinal() > settingLevel.ordinal()) {
            tmpLevel = settingLevel;
        }
        DataCenter.getInstance().getStreamConfig().setQuality(tmpLevel);
        postPrepareEvent();
    }


    @Override
    public synchronized void prepare(String gameId, String params) {
        Logger.log(9, logTag, "API-> prepare," + String.format("gameId:%s,externalParam:%s", gameId, params));
        // Stored even when null, unlike prepareForParams, which skips empty values.
        DataCenter.getInstance().getAppConfig().setBeParams(params);
        prepare(gameId);
    }

    /**
     * A kick_user_id that is not numeric is ignored. dev_identity defaults to empty. queue_level
     * and rset_id are written only when their keys exist, so absent keys leave earlier values
     * alone. A null Bundle goes straight on with null parameters.
     */
    @Override
    public void prepareForParams(String gameId, Bundle params) {
        Logger.log(9, logTag, "API-> prepareForParams, extraParams=" + ParamsUtils.stringify(params));
        String be_param = null, ls_param = null;
        if (params != null) {
            be_param = ParamsUtils.stringify(params.get("be_param"));
            ls_param = ParamsUtils.stringify(params.get("ls_param"));
            String kick_user_id = params.getString("kick_user_id");
            if (kick_user_id != null)
                try {
                    DataCenter.getInstance().getAppConfig().setKickUserId(Integer.parseInt(kick_user_id));
                } catch (Exception e) {
                }
            DataCenter.getInstance().getDeviceInfo().setDevIdentity(params.getString("dev_identity", ""));

            if (params.containsKey("queue_level"))
                DataCenter.getInstance().getAppConfig().setQueueLevel(params.getInt("queue_level", 0));
            if (params.containsKey("rset_id"))
                DataCenter.getInstance().getAppConfig().setRsetId(params.getInt("rset_id", 0));
        }
        prepareForParams(gameId, be_param, ls_param);
    }

    /**
     * Empty or null strings leave any previously stored parameters as they are, instead of
     * clearing them.
     */
    @Override
    public synchronized void prepareForParams(String gameId, String be_params, String ls_params) {
        Logger.log(9, logTag, "API-> prepare," + String.format("gameId:%s,bEParams:%s,lsParams:%s", gameId, be_params, ls_params));

        if (!TextUtils.isEmpty(be_params)) {
            DataCenter.getInstance().getAppConfig().setBeParams(be_params);
        }
        if (!TextUtils.isEmpty(ls_params)) {
            DataCenter.getInstance().getAppConfig().setLsParams(ls_params);
        }
        prepare(gameId);
    }

    @Override
    public void prepareForParams(String gameId, byte[] be_params, byte[] ls_params) {
        // Decodes with the platform default charset; null or zero-length arrays become null, so
        // they do not overwrite stored parameters.
        prepareForParams(gameId, be_params != null && be_params.length > 0 ? new String(be_params) : null, ls_params != null && ls_params.length > 0 ? new String(ls_params) : null);
    }

    @Override
    public void queryInputType() {

        PlayerController.getInstance().getInputSender().send(ControlStreamCodec.buildQueryInputType());
    }

    @Override
    public void openUsbDriverService() {

        DataCenter.getInstance().getAppConfig().setUsbDriverService(true);
    }

    @Override
    public void openFloatViewInput(boolean openFloatView) {
        DataCenter.getInstance().getAppConfig().setOpenFloatViewInput(openFloatView);
    }

    @Override
    public void openGamePadMouseMode(boolean mode) {
        DataCenter.getInstance().getAppConfig().setGamePadMouseMode(mode);
        // The cursor is shown for either value of mode.
        this.showCursor(true);
    }


    @Override
    public synchronized void recoverStream() {
        Logger.log(9, logTag, "API-> recoverStream");
        PlayerController.getInstance().disableInput();
        AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_INTERFACE_RECOVERSTREAM);
    }

    /**
     * Does nothing when the flow is idle or already releasing, so repeated calls are harmless.
     * Otherwise, it reports the release, adds an abandon report when the game never launched, and
     * then runs the full teardown with area release allowed.
     */
    @Override
    public synchronized void release() {
        if (isIdle() || isReleasing()) {
            Logger.log(6, logTag, "API-> release fail,state:" + GameFlowManager.getInstance().getState());
            return;
        }
        Logger.log(9, logTag, "API-> release,state:" + GameFlowManager.getInstance().getState());
        AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_APP_RELEASE);


        // the game was abandoned before it launched
        if (!GameFlowManager.getInstance().hasPassed(GameFlowState.directScanCode) && !DataCenter.getInstance().getPlayState().launched) {
            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_APP_LAUNCH_ABANDON);
        }

        finalRelease(true, ReportCode.CODE_APP_RELEASE);
    }


    @Override
    public synchronized void reportErrcode(int errcode) {
        Logger.log(9, logTag, "API-> reportErrcode:" + errcode);
        // The caller's errcode is mapped through ReportCode.getEnum before posting, together with
        // a fixed message text.
        AppReportManager.getInstance().postSimpleReport(ReportCode.getEnum(errcode, 0, false, "APP检测到异常需要退出"));
    }

    @Override
    public void restartGame(OnRestartGameCallBack callBack) {
        // Only stores the callback on PlayerController; no restart request is sent here.
        PlayerController.getInstance().setRestartCallBack(callBack);
    }

    @Override
    public synchronized void resumeStream() {
        Logger.log(9, logTag, "API-> resumeStream");
        PlayerController.getInstance().setPaused(true);
    }

    @Override
    public void setArchiveName(String fileName) {
        DataCenter.getInstance().getAppConfig().setArchiveName(fileName);
    }

    @Override
    public void setAddressConfig(AddressConfig config) {

    }

    /**
     * Moves the mouse one step left and then one step right, which is zero net motion, so the
     * streamer sees input without the cursor ending up anywhere new. The idle duration is then
     * raised to its maximum.
     */
    @Override
    public synchronized void setActiveState() {
        Logger.log(9, logTag, 0, "API-> setActiveState");
        PlayerController.getInstance().getInputSender().sendMouseMove((short) -1, (short) 0);
        PlayerController.getInstance().getInputSender().sendMouseMove((short) 1, (short) 0);
        DataCenter.getInstance().getGameInfo().setIdleDuration(Integer.MAX_VALUE);
    }

    @Override
    public boolean isDisableAllInputCmd() {
        return DataCenter.getInstance().getAppConfig().disableAllInputCmd;
    }

    @Override
    public boolean isDisableInputMouseAndKeyBoard() {
        return DataCenter.getInstance().getAppConfig().inputDisabled;
    }

    @Override
    public boolean isFullLandScape() {
        return DataCenter.getInstance().getAppConfig().fullLandScape;
    }

    @Override
    public boolean isH265() {
        return DataCenter.getInstance().getGameInfo().h265Enabled;
    }

    @Override
    public boolean isLsUseIpV6() {
        return DataCenter.getInstance().getGameInfo().isLsUseIpV6();
    }

    @Override
    public boolean isMouseRelativeMode() {
        return DataCenter.getInstance().getAppConfig().relativeMouse;
    }

    @Override
    public boolean isShowCursor() {
        return DataCenter.getInstance().getDeviceInfo().isShowCursor();
    }

    @Override
    public boolean isSupport4K(String codec) {
        return DeviceUtils2.isSupport4K(codec);
    }

    @Override
    public synchronized boolean isVibrateOpend() {
        Logger.log(3, logTag, "API-> isVibrateOpend");
        return DataCenter.getInstance().getPlayState().vibrateOpen;
    }

    @Override
    public void interceptFirstCmdAndConsume(boolean intercept) {
        DataCenter.getInstance().getAppConfig().setInterceptFirstCmd(intercept);
    }

    @Override
    public synchronized void setIpV6Priority(boolean priority) {
        DataCenter.getInstance().getAppConfig().setIpV6Priority(priority);
    }

    /**
     * Reports the onStop timestamp, or 0 when there was no stop, then clears it and posts
     * ResumeEvent so subscribers can react.
     */
    @Override
    public synchronized void onResume() {
        Logger.log(9, logTag, "API-> onResume");
        DataCenter.getInstance().getDeviceInfo().setBackground(false);
        AppReportManager.getInstance().postReportWithParams(ReportCode.CODE_APP_STATUS_ON_RESUME, "", 0, 0, "", lastBackgroundTime);
        QualityReportManager.getInstance().getMonitor().setBackground(false);
        lastBackgroundTime = 0L;
        EventBusManager.getInstance().post2(new ResumeEvent());
    }

    /**
     * Marks the device and the quality monitor as backgrounded and stops the bound view, if any;
     * the timestamp stored here is picked up by onResume.
     */
    @Override
    public synchronized void onStop() {
        Logger.log(9, logTag, "API-> onStop");
        DataCenter.getInstance().getDeviceInfo().setBackground(true);
        AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_APP_STATUS_ON_STOP);
        if (DataCenter.getInstance().getPlayState().renderView != null) {
            DataCenter.getInstance().getPlayState().renderView.onStop();
        }
        QualityReportManager.getInstance().getMonitor().setBackground(true);
        lastBackgroundTime = System.currentTimeMillis();
    }

    @Override
    public synchronized void uninit() {
        Logger.log(4, logTag, "API-> uninit");
    }
}
