/*
 * Lets the gamepad module reach core SDK state through one interface. Most methods read or write a
 * field in DataCenter's app, play, control, input or config info. Others ask another singleton:
 * cloud config, device info, game flow, the vibrator or the report manager. The log helpers pass a
 * line to Logger with a fixed level. Only one instance exists, built lazily by getInstance. The
 * render view in play info may be unset, in which case the view-based getters log an error and
 * return null, so callers must handle that.
 */
package com.draletro.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.draletro.core.api.APIFactory;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.binding.input.InputVibrator;
import com.draletro.play.deviceInfo.DeviceInfoEntity;
import com.draletro.play.deviceInfo.DeviceInfoManager;

import java.util.List;

public class GamePadGamePadBridgeServiceImpl implements IGamePadBridgeService {

    private static final String TAG = "GamePadGamePadBridgeSer";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile GamePadGamePadBridgeServiceImpl sIBridgeService;

    private GamePadGamePadBridgeServiceImpl() {
    }

    public static GamePadGamePadBridgeServiceImpl getInstance() {
        // The outer null check skips the lock once the instance exists. The inner check, made
        // under the lock, stops two threads that both saw null from each creating an instance.
        if (null == sIBridgeService) {
            synchronized (GamePadGamePadBridgeServiceImpl.class) {
                if (null == sIBridgeService) {
                    sIBridgeService = new GamePadGamePadBridgeServiceImpl();
                }
            }
        }
        return sIBridgeService;
    }

    @Override
    public void debugLog(String tag, String s) {
        // The log helpers differ only in the level passed to Logger: 3 here, 4 in infoLog, 5 in
        // warnWater, 6 in errorLog, 8 in serverWater and 9 in waterLog.
        Logger.log(3, tag, s);
    }

    @Override
    public void errorLog(String tag, String s) {
        Logger.log(6, tag, s);
    }

    @Override
    public Activity getActivity() {
        // Returns null when renderView is unset instead of throwing, so callers receive a possibly
        // null Activity.
        if (DataCenter.getInstance().getPlayInfo().renderView == null) {
            Logger.log(6, TAG, "getActivity lpView null");
            return null;
        }
        return DataCenter.getInstance().getPlayInfo().renderView.getActivity();
    }

    @Override
    public Context getContext() {
        return DataCenter.getInstance().getAppInfo().context;
    }

    @Override
    public String getControllerRsp() {
        return DataCenter.getInstance().getControlInfo().getControllerRsp();
    }

    @Override
    public String getGamePadUrl() {
        return DataCenter.getInstance().getControlInfo().gamePadUrl;
    }

    @Override
    public int getGid() {
        return DataCenter.getInstance().getControlInfo().getGid();
    }

    @Override
    public int getGameType() {
        return DataCenter.getInstance().getAppInfo().gameType;
    }

    @Override
    public String getUUID() {
        return DataCenter.getInstance().getAppInfo().uuid;
    }

    @Override
    public boolean isExistInputDevices() {
        return DataCenter.getInstance().getInputInfo().isExistInputDevices();
    }

    @Override
    public void setExistInputDevice(boolean isExist) {
        DataCenter.getInstance().getInputInfo().setExistInputDevice(isExist);
    }

    @Override
    public boolean isSpecialInputMode() {
        return DataCenter.getInstance().getControlInfo().specialInputMode;
    }

    @Override
    public boolean isPhone() {
        return DataCenter.getInstance().getAppInfo().phone;
    }

    @Override
    public boolean isFullLandScape() {
        return DataCenter.getInstance().getAppInfo().fullLandScape;
    }

    @Override
    public boolean isJoinWatchMode() {
        return DataCenter.getInstance().getAppInfo().isJoinWatchMode();
    }

    @Override
    public boolean isGamePadEffectDevice() {
        // A missing cloud config body or device list means the feature is off, so the method
        // returns false rather than failing.
        CloudJsonEntity.BodyBean bodyBean = CloudConfigCenter.getInstance().getBodyBean();
        if (bodyBean == null) {
            return false;
        }
        List<String> devices = bodyBean.getGamePadEffectDeviceList();
        if (devices == null) {
            return false;
        }
        DeviceInfoEntity deviceInfoEntity = DeviceInfoManager.getInstance().getDeviceInfo();
        // The key has the form brand-model-board-hardware. For example, brand "A", model "B",
        // board "C" and hardware "D" give "A-B-C-D". It must equal a list entry exactly, with case
        // and dashes included.
        String device = deviceInfoEntity.brand + "-" + deviceInfoEntity.model + "-" + deviceInfoEntity.board + "-" + deviceInfoEntity.hardware;
        Logger.log(9, TAG, "REG INFO :" + device);
        // Linear scan; the first exact match returns true, and no match after the whole list gives
        // false.
        for (int i = 0; i < devices.size(); i++) {
            if (device.equals(devices.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ViewGroup getParentView() {
        if (DataCenter.getInstance().getPlayInfo().renderView == null) {
            Logger.log(6, TAG, "getParentView lpView null");
            return null;
        }
        // If the view has no parent, Android's getParent gives null and so does this method.
        // Otherwise the parent is cast to ViewGroup.
        return (ViewGroup) DataCenter.getInstance().getPlayInfo().renderView.getParent();
    }

    @Override
    public void infoLog(String tag, String s) {
        Logger.log(4, tag, s);
    }

    @Override
    public boolean isFullScreen() {
        // Goes through the play interface from APIFactory rather than DataCenter.
        return APIFactory.createILightPlay().isFullScreen();
    }

    @Override
    public boolean hasAllocateControl() {
        // Only an allocate time above zero counts as having control; zero or a negative value
        // means none.
        return DataCenter.getInstance().getControlInfo().getAllocateTime() > 0;
    }

    @Override
    public boolean isPlaying() {
        return GameFlowManager.getInstance().isPlaying();
    }

    @Override
    public boolean isRelativeMode() {
        return DataCenter.getInstance().getAppConfig().relativeMouse;
    }

    @Override
    public LightPlayView getLpView() {
        return DataCenter.getInstance().getPlayInfo().renderView;
    }

    @Override
    public void serverWater(String tag, String s) {
        Logger.log(8, tag, s);
    }

    @Override
    public void vibrateTimes(int times) {
        InputVibrator.getInstance().vibrate(times);
    }

    @Override
    public void warnWater(String tag, String s) {
        Logger.log(5, tag, s);
    }

    @Override
    public void waterLog(String tag, String s) {
        Logger.log(9, tag, s);
    }

    @Override
    public void reportWater(int subCode, int errCode, boolean success, String failedDetail) {
        // subCode and errCode are mapped to a report code by ReportCode.getEnum, with its third
        // argument fixed to false, before it is posted.
        AppReportManager.getInstance().postSimpleReport(ReportCode.getEnum(subCode, errCode, false, failedDetail));
    }
}
