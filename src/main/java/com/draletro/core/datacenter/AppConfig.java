/*
 * Holds the settings of one play: the init credentials, the setters of the public API and many
 * mode switches. Because it extends AppInfo, some setters write the inherited fields that the
 * protocol code reads through AppInfo's getters. Examples are setBeParams into opaque,
 * setJoinMethod into joinMethod and setSupportPlayModes into hostMethod. Other values live only
 * here, and a few getters read the shared DataCenter store instead of this object. reset first
 * clears the AppInfo part and then, by reflection, returns every instance field declared here to
 * its initial value.
 */
package com.draletro.core.datacenter;

import android.content.Context;
import android.content.pm.PackageManager;

import com.draletro.core.api.ReportParams;
import com.draletro.core.datacenter.entity.PrintScreenEntity;
import com.draletro.core.datacenter.entity.ScanCodeEntity;
import com.draletro.play.api.GameType;
import com.draletro.play.api.PlayMode;
import com.draletro.play.api.PlayOrientation;
import com.pb.nano.Cloudgame;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of the public API (init credentials and every ILightPlay setter) and the SDK's
 * switches. The same object is the AppInfo the protocol code reads, so a value set here is the
 * value sent.
 */
public class AppConfig extends AppInfo {
    /** The area token (utoken) of the user, from init or from a scanned code. */
    public String aToken = "";
    /**
     * These three are set only by init and are kept as given, with null turned into an empty
     * string.
     */
    public String userUuid = "";
    public String sign = "";
    public long timestamp;
    public String nonce = "";
    /** The app's own user id (init's last id). */
    public String userId = "";
    /** The extra info string handed to the game session. */
    public String extraInfoText = "";

    /**
     * These switches start false unless an initializer says otherwise. Each is written by its own
     * setter or directly, because they are public.
     */
    public boolean disableAllInputCmd;
    public boolean disableDecode;
    public boolean relativeMouse;
    public boolean useEventListener;
    public boolean hideParentView;
    public boolean nativeFullScreen;
    public boolean noFreeVPad;
    public boolean interceptFirstCmd;
    public boolean gamePadMouseMode;
    public boolean openFloatViewInput;
    public boolean usbDriverEnabled;
    public boolean inputDisabled;
    public boolean rawGamepadMode;
    public boolean cleanTouchOnStop;
    public boolean inBeta;
    public boolean vibrate = true;
    public boolean forceHevc;
    public boolean preferHevc;
    public boolean ipv6Enabled;
    public boolean useH265;
    public boolean useHevc;
    public boolean showExtraInfo;
    public boolean specialMode;
    public boolean touchpadMouseMode;
    public boolean releaseAreaDisabled;
    private boolean hideLocalMouse;
    public boolean firstFrameTimeoutDisabled;

    public String channel = "";
    public String platform = "android";
    public String archiveName = "";
    public String beParams = "";
    /** The launch parameters for the streaming host (ls_param). */
    public String params = "";
    public String meetingId = "";
    public String launchParams = "";
    public String baseInfo = "";
    /**
     * Like keyboardMode and audioVolume, this starts non-zero, and reset puts it back to that
     * start value rather than to 0.
     */
    public int unionMode = 1;
    public int streamProtocol;
    public int kickUserId;
    public int queueLevel;
    public int rsetId;
    public int roomId;
    public int audioVolume = 100;
    public int debugMode;
    public int controlMode;
    public int keyboardMode = 1;
    public int rtcRenderType;
    public long entryUuid;
    public long wallPaperId;
    public PlayOrientation deviceOrientation = PlayOrientation.LANDSCAPE;
    public List<PlayMode> supportPlayModes = new ArrayList<>();
    public ReportParams reportParams;
    public ScanCodeEntity scanCode;
    public PrintScreenEntity printScreen;
    /** Media options of the RTC presenter (the stream type chosen by the server). */
    public int mediaOptions;
    /** The launch-time configuration handed to PlayPreferences.create. */
    public final AppConfig playConfig = this;
    /** The device description sent in the launch reports. */
    public final AppConfig deviceInfo = this;

    /**
     * Overwrites every credential on each call. userUuid and aToken start as copies of uuid and
     * token, so a later setAToken or updateToken can make them differ.
     */
    public void init(Context context, String appId, String accessKey, String bizId, String sign, long timestamp,
                     String nonce, String uuid, String token, boolean isPhone) {
        // The application context is preferred because it lives as long as the process, so the
        // config does not keep an activity alive. The given context is used if the application
        // context is null, and a null context stays null.
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = nz(appId);
        this.accessKey = nz(accessKey);
        this.bizId = nz(bizId);
        this.sign = nz(sign);
        this.timestamp = timestamp;
        this.nonce = nz(nonce);
        this.uuid = nz(uuid);
        this.userUuid = this.uuid;
        this.token = nz(token);
        this.aToken = this.token;
        this.phone = isPhone;
    }

    /**
     * Most string setters pass through this, so those fields hold "" instead of null.
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** "android-phone" or "android-tv" (a TV by its leanback feature or when init said not a phone). */
    public String getDeviceType() {
        // A non-phone init always gives "android-tv". A phone init gives "android-tv" only when a
        // context is set and the package manager reports the leanback feature, and "android-phone"
        // otherwise.
        if (!phone) {
            return "android-tv";
        }
        if (context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            return "android-tv";
        }
        return "android-phone";
    }

    /** 1 when the app runs cloud apps (game type 2), 0 for games. */
    public int getAppsUse() {
        // For example, gameType 2 gives 1, while any other value, including 0 or 3, gives 0.
        return gameType == 2 ? 1 : 0;
    }

    /**
     * Ratio adaptation is the inverse of native full screen: setNativeFullScreen(true) makes this
     * false.
     */
    public boolean isCloudGameRatioAdapt() {
        return !nativeFullScreen;
    }

    public boolean isReleaseAreaDisabled() {
        return releaseAreaDisabled;
    }

    public int getKeyboardMode() {
        return keyboardMode;
    }

    public int getControlMode() {
        return controlMode;
    }

    /**
     * This value, and the signal host and port below, come from the core data store of DataCenter,
     * not from fields of this object.
     */
    public int getDefaultTvMouseMode() {
        return DataCenter.getInstance().getCoreDataStore().getDefaultTvMouseMode();
    }

    public ScanCodeEntity getScanInfo() {
        return scanCode;
    }

    public PrintScreenEntity getPrintScreenConfig() {
        return printScreen;
    }

    public String getBaseInfo() {
        return baseInfo;
    }

    public boolean isFloatViewInputOpen() {
        return openFloatViewInput;
    }

    public boolean isHideLocalMouse() {
        return hideLocalMouse;
    }

    public boolean isFirstFrameTimeoutDisabled() {
        return firstFrameTimeoutDisabled;
    }

    public String getExtraInfo() {
        return extraInfoText;
    }

    public String getControlString() {
        return params;
    }

    public String getSignalHost() {
        return DataCenter.getInstance().getCoreDataStore().getLsHostIp();
    }

    public int getSignalPort() {
        return DataCenter.getInstance().getCoreDataStore().lsPort;
    }

    /**
     * A null object clears the value to "". Otherwise the JSON text is kept, and later changes to
     * the object are not seen.
     */
    public void updateBaseInfo(JSONObject json) {
        baseInfo = json == null ? "" : json.toString();
    }

    /**
     * Writes both token and appToken, but leaves aToken unchanged.
     */
    public void updateToken(String token) {
        this.token = nz(token);
        this.appToken = this.token;
    }

    public void setAToken(String aToken) {
        this.aToken = nz(aToken);
    }

    public void setAppToken(String appToken) {
        this.appToken = nz(appToken);
    }

    public void setAppUserId(String userId) {
        this.userId = nz(userId);
    }

    public void setAppContext(Context context) {
        this.context = context;
    }

    public void setArchiveName(String archiveName) {
        this.archiveName = nz(archiveName);
    }

    /**
     * beParams keeps the raw value, while the inherited opaque field, which the protocol reads,
     * gets it with null turned into "".
     */
    public void setBeParams(String beParams) {
        this.beParams = beParams;
        this.opaque = nz(beParams);
    }

    public void setLsParams(String lsParams) {
        this.params = lsParams;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = nz(meetingId);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = nz(sessionId);
    }

    public void setLaunchParams(String launchParams) {
        this.launchParams = nz(launchParams);
    }

    public void setSpecialMode(boolean specialMode) {
        this.specialMode = specialMode;
    }

    public void setDisableAllInputCmd(boolean b) {
        disableAllInputCmd = b;
    }

    public void setDisableDecode(boolean b) {
        disableDecode = b;
    }

    public void setDisableInputMouseAndKeyBoard(boolean b) {
        inputDisabled = b;
    }

    /**
     * This setter and the VFR, H.264 and full-landscape setters below write AppInfo fields, so the
     * value reaches the protocol through AppInfo's getters.
     */
    public void setEnableNativeIME(boolean b) {
        imeTypeEnabled = b;
    }

    public void setEnableVfr(boolean b) {
        vfrEnabled = b;
    }

    public void setForceH265(boolean b) {
        forceHevc = b;
    }

    public void setGamePadMouseMode(boolean b) {
        gamePadMouseMode = b;
    }

    public void setHideParentView(boolean b) {
        hideParentView = b;
    }

    /**
     * hideLocalMouse is private, so this setter and isHideLocalMouse are its only access points.
     */
    public void setHideSystemMouse(boolean b) {
        hideLocalMouse = b;
    }

    public void setInterceptFirstCmd(boolean b) {
        interceptFirstCmd = b;
    }

    public void setIpV6Priority(boolean b) {
        ipv6Enabled = b;
    }

    public void setMouseRelativeMode(boolean b) {
        relativeMouse = b;
    }

    public void setNativeFullScreen(boolean b) {
        nativeFullScreen = b;
    }

    public void setNoFreeVPad(boolean b) {
        noFreeVPad = b;
    }

    public void setOpenFloatViewInput(boolean b) {
        openFloatViewInput = b;
    }

    public void setTryH264(boolean b) {
        tryH264 = b;
    }

    public void setUsbDriverService(boolean b) {
        usbDriverEnabled = b;
    }

    public void setFullLandscape(boolean b) {
        fullLandScape = b;
    }

    public void setEntryUuid(long entryUuid) {
        this.entryUuid = entryUuid;
    }

    public void setWallPaperId(long wallPaperId) {
        this.wallPaperId = wallPaperId;
    }

    /** Adds the game's extra parameters (a JSON object) under the game type's biz id. */
    public void setGameParams(GameType gameType, String params) {
        // Each call adds a new entry and never replaces one. Two calls for the same game type
        // leave two entries with the same biz id. A null type gives biz id 0, and only reset
        // empties the list.
        Cloudgame.ExtraParam p = new Cloudgame.ExtraParam();
        p.bizId = gameType == null ? 0 : gameType.getBizId();
        p.bizParam = nz(params);
        extraInfo.add(p);
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setKickUserId(int v) {
        kickUserId = v;
    }

    public void setQueueLevel(int v) {
        queueLevel = v;
    }

    public void setRsetId(int v) {
        rsetId = v;
    }

    public void setRoom(int v) {
        roomId = v;
    }

    public void setStreamProtocol(int v) {
        streamProtocol = v;
    }

    public void setTargetUuid(int v) {
        targetUuid = v;
    }

    public void setVolume(int v) {
        audioVolume = v;
    }

    /**
     * The stored value is the enum's position, so reordering PlayMode changes what is sent.
     * isJoinWatchMode tests for the mode at position 2, and null gives 0.
     */
    public void setJoinMethod(PlayMode mode) {
        joinMethod = mode == null ? 0 : mode.ordinal();
    }

    /**
     * The list is copied, so later changes to the caller's list are not seen. hostMethod becomes a
     * bit mask of the modes' positions. For example, modes at positions 0 and 2 give 1 | 4 = 5,
     * and duplicate modes set the same bit. A null list gives an empty list and mask 0.
     */
    public void setSupportPlayModes(List<PlayMode> modes) {
        supportPlayModes = modes == null ? new ArrayList<>() : new ArrayList<>(modes);
        hostMethod = 0;
        for (PlayMode m : supportPlayModes) {
            hostMethod |= 1 << m.ordinal();
        }
    }

    public void setReportParams(ReportParams reportParams) {
        this.reportParams = reportParams;
    }

    public void setScanCode(ScanCodeEntity scanCode) {
        this.scanCode = scanCode;
    }

    public void setPrintScreen(PrintScreenEntity printScreen) {
        this.printScreen = printScreen;
    }

    /**
     * The stream type is kept in mediaOptions.
     */
    public void setStreamType(int v) {
        mediaOptions = v;
    }

    public void setRtcRenderType(int v) {
        rtcRenderType = v;
    }

    public void setTouchpadMouseMode(boolean b) {
        touchpadMouseMode = b;
    }

    /**
     * super.reset clears the inherited fields. The loop then covers only the fields declared here,
     * so a new field is reset without editing this method.
     */
    @Override
    public void reset() {
        super.reset();
        AppConfig fresh = new AppConfig();
        for (java.lang.reflect.Field f : AppConfig.class.getDeclaredFields()) {
            // The final fields playConfig and deviceInfo are skipped: they already point to this
            // object, and writing a final field by reflection is refused.
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                continue;
            }
            try {
                // Needed for the private hideLocalMouse.
                f.setAccessible(true);
                // References are taken from the fresh object, which is then dropped, so the lists
                // it made become this object's own. If a field cannot be set, it keeps its current
                // value.
                f.set(this, f.get(fresh));
            } catch (IllegalAccessException ignored) {
            }
        }
    }
}
