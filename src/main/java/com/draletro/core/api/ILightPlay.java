package com.draletro.core.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;

import com.draletro.core.common.log.logger.LogAdapter;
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

import java.util.List;

import org.json.JSONObject;

/**
 * 云游戏SDK
 */

public interface ILightPlay {
    /**
     * Get SDK version
     *
     * @return SDK version
     */
    String getVersion();

    /**
     * sdk init,step 1
     *
     * @param context
     * @param appId     apply for it in developer
     * @param userId    game player id
     * @param appToken  Token information of the game, which is obtained by the game from our background
     * @param cloudType flag to mark the time length of game category,obtained from uuid info.
     * @param cId       It is an encrypted strings of userId and uuid obtained from the game background
     */
    void init(Context context, String appId, String userId, String appToken, String cloudType, String cId, boolean foreground);

    /**
     * sdk init,step 1
     *
     * @param context
     * @param appId     apply for it in developer
     * @param userId    game player id
     * @param appToken  Token information of the game, which is obtained by the game from our background
     * @param appKey    appKey to identify user
     * @param cloudType flag to mark the time length of game category,obtained from uuid info.
     * @param cId       It is an encrypted strings of userId and uuid obtained from the game background
     */
    void init(Context context, String appId, String userId, String appToken, String appKey, String cloudType, String cId, boolean foreground);

    /**
     * Bundle-based alternative to the init overloads. The keys it reads are fixed by the
     * implementation.
     */
    public void initSDK(Context ctx, Bundle bundle);

    /**
     * sdk init, authorization
     */
    public void initAuth(Context context, String appToken, String appId, String userId, String localToken, long wallPaperId, String ip, String userType, String cloudType, boolean foreground);

    /**
     * sdk uninit,step 2
     */
    void uninit();

    /**
     * Three overloads. One reads parameters from a Bundle. One takes a uuid, a CA app token and a
     * meeting id. One takes an app token with exchange and encoded byte arrays in place of a uuid.
     */
    public void prepareForParams(String uuid, Bundle bundle);

    public void prepareForParams(String uuid, String caAppToken, String meetingId);

    public void prepareForParams(String appToken, byte[] exchangeData, byte[] encodeData);

    /**
     * Object to get the streaming status after the game is up
     *
     * @param callback callback object to give status
     */
    void setOnStatusListener(OnPlayStatusListener callback);

    /**
     * Object to get the streaming status with error code after the game is up
     *
     * @param callback callback object to give status
     */
    void setOnStatusExListener(OnPlayStatusExListener callback);

    /**
     * set error callback
     *
     * @param listener
     */
    void setOnErrorListener(OnPlayErrorListener listener);

    /**
     * set stream parms callback
     *
     * @param listener
     */
    void setOnStreamParamsListener(OnPlayStreamParamsListener listener);
    /**
     * actively get the streaming status after the game is up
     * callback through OnPlayStatusListener
     */
    void setActiveState();

    /**
     * callback for net stutter
     *
     * @param callback
     */
    void setOnCatonListener(OnCatonListener callback);

    /**
     * Set the archive name
     */
    void setArchiveName(String ArchiveName);

    void setAreaType(int areaType);

    /**
     * Set stream parameters
     */
    void setStreamParams(PlayQualityLevel quality, PlayFrameRate frameRate,
                         PlayBitRate bitRate, int bitRateKbps);

    /**
     * Set video quality
     */
    void setQuality(PlayQualityLevel quality);

    /**
     * Set the video frame rate
     */
    void setFrameRate(PlayFrameRate frameRate);

    /**
     * Set video bit rate
     */
    void setBitRateEnum(PlayBitRate bitRate);

    /**
     * Screen orientation
     */
    void setOrientation(PlayOrientation orientation);

    /**
     * Set the stream protocol
     */
    void setStreamProtocol(int type);

    /* set play mode */
    void setJoinMethod(PlayMode mode);

    /**
     * set targetUuid
     */
    void setTargetUuid(int targetUuid);

    /* set meetingId */
    void setMeetingId(String meetingId);

    /* set sessionId */
    void setSessionId(String sessionId);

    /**
     * Set the screen mode to full screen or normal
     */
    void setFullScreenMode(boolean isFullScreen);

    /**
     * set the supported play mode
     */
    void setSupportPlayMode(List<PlayMode> playModes);

    /**
     * Set the SDK log file path
     */
    void setLogPath(String LogPath);

    /**
     * set the log adapter
     */
    public void setLogAdapter(LogAdapter logAdapter);

    /**
     * Set the game parameters
     */
    void setGameParams(GameType type, String params);

    /**
     * Enable full landscape
     */
    void fullLandScape(boolean fullLandScape);

    /**
     * Query counterpart of fullLandScape(boolean).
     */
    boolean isFullLandScape();

    /**
     * start streaming on the given view
     */
    void startPlay(LightPlayView view, Activity activity);

    /**
     * Start the stream
     */
    void startPlay();

    /**
     * Start rendering
     */
    void startRender(LightPlayView view, Activity activity);

    /**
     * Resume the stream
     */
    void resumeStream();

    /**
     * Pause the stream
     */
    void pauseStream();

    /**
     * Get the web address asynchronously
     */
    void getWebAddressAsync(boolean isPreHandleReq, boolean isHideFloatView, OnWebAddressCallBack callback);

    /**
     * Get the mini program parameters asynchronously
     */
    void getMiniProgramParamsAsync(boolean isPreHandleReq, OnWebAddressCallBack callback);

    /**
     * Get all user resource info
     */
    void getAllUserResourceInfo(OnUserResouceInfoCallBack callBack);

    /* get engine server ip */
    String getEngineServerIp();

    /**
     * H.265 is the codec also called HEVC, so forceH265, isH265, setPreferHEVC and tryH264 all
     * steer the same codec choice. Check how they combine before changing one.
     */
    void forceH265(boolean forceH265);

    public boolean isH265();
    /**
     * set vibrate data callback
     */
    void setOnVibrateDataListener(OnVibrateDataListener listener);

    /**
     * set vibrate open
     */
    void setVibrate(boolean open);

    /**
     * set game vibrate open
     */
    void setGameVibrate(boolean open);

    /**
     * whether vibrate is open
     */
    boolean isVibrateOpend();

    /**
     * set audio mute
     */
    void setAudioMute(boolean mute);

    /**
     * whether game vibrate is open
     */
    boolean isGameVibrateOpend();

    /**
     * set gamepad data callback
     */
    void setOnGamePadDataBackListener(OnGamePadDataListener listener);

    /* query input type */
    void queryInputType();

    /**
     * release gamepad controller
     */
    void releaseGamePadAsync(InputEntity inputEntity, OnWebAddressCallBack callBack);

    /**
     * A separate address from getWebGamePadAddress, also returned as a String.
     */
    String getQrcodeAddress();
    /**
     * get gamepad url
     */
    String getWebGamePadAddress();

    /**
     * stop stream
     */
    void release();

    /**
     * open USB driver service
     */
    void openUsbDriverService();

    public void enableVfr(boolean hardWare);

    /**
     * Get the uuid
     */
    String getUuId();

    /**
     * Set app token
     */
    void setAppToken(String appToken);

    /**
     * Frame rate
     */
    PlayFrameRate getFrameRate();

    /**
     * Bit rate
     */
    PlayBitRate getBitRate();

    /**
     * Integer kbps value, kept alongside the PlayBitRate enum from getBitRate. setStreamParams
     * takes both in one call.
     */
    int getBitRateKbps();

    public int getRetrievedTime();

    /**
     * Video stream view
     */
    SurfaceView getStreamView();

    /**
     * Video quality
     */
    PlayQualityLevel getQuality();

    /**
     * Set volume
     */
    void setVolume(int volume);

    /**
     * Gets the current volume for engine
     */
    void getVolumeAsync();

    /**
     * Set bit rate
     */
    void setBitRateKbps(int bitRate);

    /** Send game data */
    void sendGameData(byte[] data);

    /** Set up game data callback */
    void setGameDataListener(OnGameDataListener callback);

    /**
     * Restart the game
     */
    void restartGame(OnRestartGameCallBack callBack);

    /**
     * Take a screenshot
     */
    public void startScreenshot(String pictureName, OnScreenshotCallBack callBack);

    /**
     * update appToken
     */
    void updateToken(String appToken);

    /* push base info */
    public void updateBaseInfo(JSONObject jsonParams, BaseCallBack baseCallBack);

    /* open/close input manager */
    void disableInputMouseAndKeyBoard(boolean topInputMethod);

    /**
     * Query counterpart of disableInputMouseAndKeyBoard.
     */
    boolean isDisableInputMouseAndKeyBoard();

    /* disable all input commands */
    void disableAllInputCmd(boolean disableAll);

    /**
     * Query counterpart of disableAllInputCmd.
     */
    boolean isDisableAllInputCmd();

    void setPreferHEVC(boolean value);

    /**
     * set wallpaper id
     */
    void setWallPaperID(long ID);

    /**
     * debug use only
     */
    Object debug_get(String key);

    /**
     * debug use only
     */
    boolean debug_set(String key,Object value,Object arg1,Object arg2,Object arg3);
    /**
     * @return whether 4K is supported for the given rom
     */
    public boolean isSupport4K(String rom);

    /**
     * @param isOpen whether to enable the native IME
     */
    void enableNativeIME(boolean isOpen);

    /* disable the decode flow */
    void disableDecodeFlow();

    /**
     * Same shape as the two startPlay overloads: address only, or the address plus the view and
     * activity to render on.
     */
    public void startDirectConnect(String streamAddress);

    public void startDirectConnect(String streamAddress, LightPlayView view, Activity activity);

    /**
     * get charge id
     */
    String getChargeId();

    int getMaxTotalVPad();

    /* hide parent view */
    void hideParentView(final boolean isHideParentView);

    /* 隐藏系统鼠标 */
    void hideSystemMouse(final boolean isHideParentView);

    /* set stats report callback */
    void setOnStatsReportListener(OnStatsReportListener callback);

    /**
     * Query counterpart of showCursor.
     */
    boolean isShowCursor();

    /* show and hide cursor */
    void showCursor(boolean isShowCursor);

    void reportErrcode(int errCode);

    /**
     * Returns InputEntity objects, the same type releaseGamePadAsync takes.
     */
    List<InputEntity> getAllInputDeviceInfo();

    /* IPV6 priority */
    void setIpV6Priority(boolean ipV6Priority);

    /**
     * Paired with setIpV6Priority, which only sets a priority.
     */
    boolean isLsUseIpV6();

    public void setRoom(int manual);
    public void setOnStreamDataListener(OnPlayStreamDataListener listener);
    public void setOnFrameRenderedListener(OnFrameRenderedListener listener);
    public void setOnFrameInfoListener(OnFrameInfoListener listener);
    public void setOnNetStatusListener(OnPlayNetStatusListener listener);
    public void setOnPreparedListener(OnPlayPreparedListener listener);
    public void setOnReleasedListener(OnPlayReleasedListener listener);
    public void tryH264(boolean h264);

    public void setNoFreeVPad(boolean noFreeEntrance);

    /**
     * Allocate, release and manageRecycle all report through OnControlVPadCallBack and take an int
     * num. manageRecycleControlVPad also takes an int recycleMode.
     */
    public void allocateControlVPad(OnControlVPadCallBack callBack, int num);

    public void releaseControlVPad(OnControlVPadCallBack callBack, int num);

    public void manageRecycleControlVPad(OnControlVPadCallBack callBack, int num,
                                         int recycleMode);

    /**
     * Two-argument form. prepare(uuid) omits the meeting id, which setMeetingId can also supply.
     */
    public void prepare(String uuid, String meetingId);

    public void prepare(String uuid);

    /**
     * Returns an int array rather than a size object. Its length and element order are fixed by
     * the implementation.
     */
    public int[] getRealVideoSize();

    public void sendInputCoverData(String coverMd5);

    /* send paste data */
    public void sendPasteData(String pasteString);

    public void interceptFirstCmdAndConsume(boolean intercept);

    /**
     * One of three separate full-screen switches here, alongside setFullScreenMode and
     * fullLandScape.
     */
    public void setNativeFullScreen(boolean isFull);

    /**
     * 开启虚拟鼠标
     *
     * @param isOpen true启动虚拟鼠标
     */
    public void openGamePadMouseMode(boolean isOpen);

    void setMouseRelativeMode(boolean isRelativeMode);

    boolean isMouseRelativeMode();

    /**
     * Android does not call this, because the interface is not an Activity. The host has to
     * forward its own onResume and onStop calls.
     */
    public void onResume();

    public void onStop();

    /**
     * GamePadGamePadBridgeServiceImpl.isFullScreen forwards here through APIFactory.
     */
    boolean isFullScreen();

    void openFloatViewInput(boolean isOpen);

    void recoverStream();

    void setAddressConfig(AddressConfig addressConfig);

    /**
     * Brightness, contrast and saturation each take a float ratio. The accepted range is left to
     * the implementation.
     */
    void setBrightnessRatio(float ratio);

    void setContrastRatio(float ratio);

    void setSaturationRatio(float ratio);

    void setEntryUuid(long entryUuid);

    /**
     * GameTimeouts reads gameType from DataCenter and picks type-two timeouts only for the value
     * 2.
     */
    void setGameType(int gameType);

    void setReportExtraParams(ReportParams reportParams);

}
