/*
 * Exposes the sink SDK to the rest of the app through one shared LelinkCast built from the app
 * context and the channel key and secret. Nearly every method maps a named setting or command to
 * an integer code and sends it through setOption or performAction, which forward to LelinkCast and
 * log the code, arguments and result. Typed reads go through getOption, which casts the value or
 * yields null. A few methods call LelinkCast directly and skip that logging. App.sContext must be
 * set before the first getInstance call, because the constructor reads it.
 */
package com.hpplay.happyplay.lib.manager;

import com.hpplay.happyplay.aw.util.AppUrl;
import com.hpplay.happyplay.lib.player.MultipleReverseControl;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.DeviceNameUtil;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.sdk.sink.api.IActiveControl;
import com.hpplay.sdk.sink.api.IMMsgCallback;
import com.hpplay.sdk.sink.api.IMiniProgramQRListener;
import com.hpplay.sdk.sink.api.IQRListener;
import com.hpplay.sdk.sink.api.IRightsListener;
import com.hpplay.sdk.sink.api.IServerListener;
import com.hpplay.sdk.sink.api.LelinkCast;
import com.hpplay.sdk.sink.api.PublishParameter;
import com.hpplay.sdk.sink.api.ServerInfo;
import com.hpplay.sdk.sink.api.UploadLogBean;
import com.hpplay.sdk.sink.dmp.DeviceBean;
import com.hpplay.sdk.sink.dmp.OnDMPListener;
import com.hpplay.sdk.sink.feature.IBusinessCallback;
import com.hpplay.sdk.sink.feature.ICastReadyCallback;
import com.hpplay.sdk.sink.feature.IDingServerCallback;
import com.hpplay.sdk.sink.feature.ILogCallback;
import com.hpplay.sdk.sink.feature.IPinCodeCallback;
import com.hpplay.sdk.sink.feature.IServerConfig;
import com.hpplay.sdk.sink.feature.IWrStateCallback;
import com.hpplay.sdk.sink.feature.VipAuthSetting;
import com.hpplay.sdk.sink.multiple.IMultipleActiveControl;
import com.hpplay.sdk.sink.pass.ICloudMirrorCallback;
import com.hpplay.sdk.sink.pass.IPassCallback;
import com.hpplay.sdk.sink.pass.IWRPassCallback;
import com.hpplay.sdk.sink.pass.PassBean;
import com.hpplay.sdk.sink.playercontrol.IPlayerActiveControl;

import java.util.Arrays;

public class LelinkApi {
    private static final String TAG = "LelinkApi";

    /**
     * Volatile so that an instance written under the lock in createInstance is seen by threads
     * that test it in getInstance without taking the lock.
     */
    private static volatile LelinkApi sInstance;
    /**
     * Assigned once in the constructor and never reassigned here; every wrapper below goes through
     * this object.
     */
    private LelinkCast mLelinkCast;

    /**
     * Lazy creation: only a caller that sees null takes the lock, and later calls return the
     * stored instance without locking.
     */
    public static LelinkApi getInstance() {
        if (sInstance == null) {
            createInstance();
        }
        return sInstance;
    }

    /**
     * Tests again under the class lock so that two threads that both passed the null check in
     * getInstance still create only one instance.
     */
    private synchronized static void createInstance() {
        if (sInstance == null) {
            sInstance = new LelinkApi();
        }
    }

    /**
     * The constructor is public, so extra instances can be created, each with its own LelinkCast;
     * getInstance always returns the same shared one.
     */
    public LelinkApi() {
        LePlayLog.i(TAG, " LelinkApi create: " + this);
        mLelinkCast = new LelinkCast(App.sContext, ChannelUtil.APP_KEY, ChannelUtil.APP_SECRET);
    }

    /**
     * The varargs arrive as an array and are passed on as is; Arrays.toString makes the log
     * readable, e.g. setOption(65543, 0, 7) logs "[0, 7]". The SDK result is returned unchanged.
     */
    public Object setOption(int option, Object... value) {
        Object result = mLelinkCast.setOption(option, value);
        LePlayLog.i(TAG, "setOption option: " + option + " -- value: " + Arrays.toString(value) + " -- result: " + result);
        return result;
    }

    /**
     * The int-returning wrappers below unbox this result, so they depend on the SDK returning an
     * Integer for those action codes.
     */
    public Object performAction(int action, Object... value) {
        Object result = mLelinkCast.performAction(action, value);
        LePlayLog.i(TAG, "performAction action: " + action + " -- value: " + Arrays.toString(value) + " -- result: " + result);
        return result;
    }

    /**
     * Returns null when the SDK returns null or a value that is not a clazz instance; the cast
     * exception is caught and logged, so callers must check for null.
     */
    public <T> T getOption(int key, Class<T> clazz) {
        if (mLelinkCast != null) {
            Object object = mLelinkCast.getOption(key);
            try {
                return clazz.cast(object);
            } catch (Exception e) {
                LePlayLog.w(TAG, e);
            }
        }
        return null;
    }

    public int publishService(int mode, PublishParameter publishParameter) {
        // Mode and parameters are sent in that order, and the SDK result is unboxed to int.
        return (int) performAction(4097, mode, publishParameter);
    }

    public void setDeviceName(String name) {
        setOption(65536, name);
    }

    public void setShowCastInfo() {
        // Writes the value 1 to the same code that getServerInfo reads.
        setOption(65559, 1);
    }

    public int startServer() {
        LePlayLog.i(TAG, " LelinkApi startServer: " + this);
        return (int) performAction(4098);
    }

    public int stopServer() {
        LePlayLog.i(TAG, " LelinkApi stopServer: " + this);
        return (int) performAction(4099);
    }

    public int startDingServer() {
        LePlayLog.i(TAG, " LelinkApi startDingServer: " + this);
        return (int) performAction(24598);
    }

    public int stopDingServer() {
        LePlayLog.i(TAG, " LelinkApi stopDingServer: " + this);
        return (int) performAction(24599);
    }

    /**
     * The name is saved through DeviceNameUtil and App.sIsChangeNameing is raised before the SDK
     * call, so both happen even if the action fails.
     */
    public int changeDeviceName(String name) {
        DeviceNameUtil.updateDeviceNameByEthId(name);
        LePlayLog.i(TAG, " changeDeviceName deviceName: " + name);
        App.sIsChangeNameing = true;
        return (int) performAction(4100, name);
    }

    /**
     * Gives an empty string instead of null when no server info is available.
     */
    public String getDeviceName() {
        ServerInfo info = getServerInfo();
        if (info != null) {
            return info.deviceName;
        }
        return "";
    }

    public void setResolution(int width, int height) {
        // Width and height are joined with "*", e.g. 1920 and 1080 become "1920*1080".
        setOption(65537, width + "*" + height);
    }

    public void setPlayerType(int sdk) {
        setOption(65584, sdk);
    }

    public void setSurfaceType(int type) {
        setOption(65585, type);
    }

    public void setMaxFps(int fps) {
        setOption(65539, fps);
    }

    public void setResetMirrorPlayer(int option) {
        setOption(65553, option);
    }

    public void showFps(boolean fps) {
        setOption(65540, fps);
    }

    public void setMirrorSource(int pixel) {
        setOption(65591, pixel);
    }

    public void setMirrorStandard(int option) {
        setOption(65587, option);
    }

    public void setDebug(boolean debug) {
        setOption(65541, debug);
    }

    public void setDisplayMode(int mode) {
        setOption(65542, mode);
    }

    /**
     * 不对某一用户打扰
     */
    public void closeHarass(int uid) {
        setHarass(0, uid);
    }

    /**
     * always(恢复)某一用户
     */
    public void openHarass(int uid) {
        setHarass(2, uid);
    }

    /**
     * Sends the mode first and the uid second; closeHarass uses mode 0 and openHarass mode 2.
     */
    private void setHarass(int modle, int uid) {
        LePlayLog.i(TAG, "setHarass mode: " + modle + " -- which: " + uid);
        setOption(65543, modle, uid);
    }

    public IActiveControl getActiveControl() {
        return getOption(65558, IActiveControl.class);
    }

    public void setReverseControl(MultipleReverseControl control) {
        setOption(65554, control);
    }

    public void setServerListener(IServerListener mServerListener) {
        setOption(65555, mServerListener);
    }

    public void setiDingServerCallback(IDingServerCallback callback) {
        setOption(393349, callback);
    }

    public void setLanguage(int language) {
        setOption(65545, language);
    }

    public ServerInfo getServerInfo() {
        return getOption(65559, ServerInfo.class);
    }

    public void setQRInfo(IQRListener listener) {
        setOption(65557, listener);
    }

    public void setMiniQRInfo(IMiniProgramQRListener listener) {
        setOption(65590, listener);
    }

    public void useLelinkPlayer(boolean b) {
        setOption(65552, b);
    }

    public void openCastProtection(int duration) {
        // Uses the same action code as showDeviceManagerDialog, which always passes 200 as the
        // duration.
        performAction(8198, duration);
    }

    public void startDMP() {
        performAction(8193);
    }

    public void stopDMP() {
        performAction(8194);
    }

    public void searchDMP() {
        performAction(8195);
    }

    public void browseDevice(DeviceBean device) {
        performAction(8196, device);
    }

    public void browseFolder(String name, String addr) {
        performAction(8197, name, addr);
    }

    public void setDMPListener(OnDMPListener listener) {
        setOption(131073, listener);
    }

    public void setNeedUpdate(int need) {
        setOption(393240, need);
    }

    public void setWatermark(String path) {
        setOption(393241, path);
    }

    public void setDLNAEnable(int enable) {
        setOption(393217, enable);
    }

    public void setStopPlayer() {
        performAction(24578);
    }

    public void setILogCallback(ILogCallback callback) {
        setOption(393225, callback);
    }

    public void setMdnsEnable(int enable) {
        setOption(393222, enable);
    }

    public void setPort(int port) {
        setOption(393223, port);
    }

    public void setWatermarkEnable(int enable) {
        // One enable value goes to two codes, so this method always sets both together.
        setOption(393232, enable);
        setOption(393233, enable);
    }

    public void setPinModel() {
        setOption(393248, 1);
    }

    public void setPinIPinCodeCallback(IPinCodeCallback callback) {
        setOption(393249, callback);
    }

    public void setPassCallback(IPassCallback callback) {
        setOption(393252, callback);
    }

    public void setWRPassCallback(IWRPassCallback callback) {
        setOption(65648, callback);
    }

    public void setIBusinessCallback(IBusinessCallback callback) {
        setOption(393264, callback);
    }

    public void vipAuthSetting(VipAuthSetting req) {
        setOption(393297, req);
    }

    /**
     * The session becomes ssid and the uid becomes uuid in the setting sent to vipAuthSetting.
     */
    public void userLogin(String session, String uid) {
        LePlayLog.i(TAG, " LelinkApi userLogin: " + this);
        VipAuthSetting setting = new VipAuthSetting();
        setting.ssid = session;
        setting.uuid = uid;
        vipAuthSetting(setting);
    }

    public void userLogout() {
        LePlayLog.i(TAG, " LelinkApi userLogout: " + this);
        // Sends a new VipAuthSetting with neither ssid nor uuid set, through the same option used
        // by userLogin.
        vipAuthSetting(new VipAuthSetting());
    }

    public void setMulteSpeed(int level) {
        setOption(393267, level);
    }

    public void setIServerConfig(IServerConfig config) {
        setOption(393300, config);
    }

    public void setPreSnMode() {
        setOption(393234, 1);
    }

    public void setPermissionSN(String sn) {
        setOption(393236, sn);
    }

    public void hideLocalHarassSetting() {
        setOption(393271, 0);
    }

    public void sendPassData(PassBean passBean) {
        performAction(24581, passBean);
    }

    public void sendWrPassData(PassBean passBean) {
        performAction(8211, passBean);
    }

    public void setSdkDomainType(int type) {
        setOption(393331, type);
    }

    public void setAirplayHelperStatus(int status) {
        setOption(65592, status);
    }

    /**
     * The argument is the action code itself, sent with no values.
     */
    public void performCollectLog(int log) {
        performAction(log);
    }

    public void performUploadLog(UploadLogBean bean) {
        // The log goes to the app's log server (the one the server list names "logup").
        performAction(8208, bean, AppUrl.getLogReportUrl());
    }

    public void setVideoViewType(int type) {
        setOption(65600, type);
    }

    public void setCibnSwitch(int type) {
        setOption(393348, type);
    }

    public void setEnterpriseAuthCallback(IRightsListener callback) {
        LePlayLog.i(TAG, "setEnterpriseAuthCallback...");
        setOption(393346, callback);
    }

    public void setCastReadyCallback(ICastReadyCallback callback) {
        LePlayLog.i(TAG, "setCastReadyCallback...");
        setOption(393238, callback);
    }

    public String getEhid() {
        String ehid = getOption(393347, String.class);
        LePlayLog.i(TAG, "getEhid ehid:" + ehid);
        return ehid;
    }

    public void showDeviceManagerDialog() {
        performAction(8198, 200);
    }

    public void showDeviceUpperLimitDialog() {
        LePlayLog.i(TAG, "showDeviceUpperLimitDialog...");
        performAction(24597);
    }

    public void setIMMsgCallback(IMMsgCallback callback) {
        LePlayLog.i(TAG, "setIMMsgCallback...");
        setOption(393366, callback);
    }

    public void setBlueToothEnable(int enable) {
        setOption(65621, enable);
    }

    public void setBlueToothBrowse(int enable) {
        setOption(65622, enable);
    }

    public void setSonicEnable(int enable, int ms) {
        setOption(65620, enable, ms);
    }

    public void setMoreCast(int enable) {
        setOption(393316, enable);
    }

    public IMultipleActiveControl getMultipleActiveControl() {
        return getOption(393314, IMultipleActiveControl.class);
    }

    public void setMultiMirrorMode() {
        // Calls LelinkCast directly with a fixed mode of 2, so nothing is logged here.
        mLelinkCast.setMultiMirrorMode(2);
    }

    public void setAirPlay2Enable(int enable) {
        LePlayLog.i(TAG, "setAirPlay2Enable enable: " + enable);
        setOption(65624, enable);
    }

    public void refreshPinCode() {
        LePlayLog.i(TAG, "refreshPinCode...");
        performAction(24579);
    }

    public void stopRefreshPinCode() {
        LePlayLog.i(TAG, "stopRefreshPinCode...");
        // Same action as refreshPinCode; the extra -1 is what tells the two requests apart.
        performAction(24579, -1);
    }

    public void checkPincode() {
        LePlayLog.i(TAG, "checkPincode...");
        mLelinkCast.checkPinCode();
    }

    public void exitCastPlayer() {
        mLelinkCast.exitCastPlayer();
    }

    public IPlayerActiveControl getPlayerControl() {
        return getOption(393266, IPlayerActiveControl.class);
    }

    public void setCloudMirrorCallback(ICloudMirrorCallback callback) {
        // This method and the WR and RTC methods below call LelinkCast directly and bypass the
        // setOption and performAction logging.
        mLelinkCast.setCloudMirrorCallback(callback);
    }

    /**
     * True only when the switch reads exactly 1; any other value gives false.
     */
    public boolean isSupportWr() {
        int isSupported = mLelinkCast.getWrSwitch();
        LePlayLog.i(TAG, "isSupportWr wrSwitch: " + isSupported);
        return isSupported == 1;
    }

    public void setWrSwitchCallback(IWrStateCallback callback) {
        mLelinkCast.setWrSwitchCallback(callback);
    }

    public void setRTCProtocol(int type) {
        mLelinkCast.setRTCProtocol(type);
    }

    public int getRTCProtocol() {
        return mLelinkCast.getRTCProtocol();
    }
}
