/*
 * Bridge that the gamepad layer calls for everything it needs from the SDK. It covers log and
 * report lines, the activity, context, parent view and play view, and session values such as gid,
 * game type, uuid and the controller response. It also gives display and mode flags and vibration.
 * The input-device flag is the one value the gamepad layer writes back.
 */
package com.draletro.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.draletro.play.api.LightPlayView;

/** What the gamepad layer asks of the SDK: the session, the view, logs and reports. */
public interface IGamePadBridgeService {
    void debugLog(String tag, String s);

    void errorLog(String tag, String s);

    void infoLog(String tag, String s);

    void serverWater(String tag, String s);

    void warnWater(String tag, String s);

    void waterLog(String tag, String s);

    Activity getActivity();

    Context getContext();

    String getControllerRsp();

    String getGamePadUrl();

    int getGid();

    int getGameType();

    String getUUID();

    boolean isExistInputDevices();

    /**
     * Pairs with isExistInputDevices: the value set here is what that getter later returns to the
     * gamepad layer.
     */
    void setExistInputDevice(boolean isExist);

    boolean isSpecialInputMode();

    boolean isPhone();

    boolean isFullLandScape();

    boolean isJoinWatchMode();

    boolean isGamePadEffectDevice();

    ViewGroup getParentView();

    boolean isFullScreen();

    boolean hasAllocateControl();

    boolean isPlaying();

    boolean isRelativeMode();

    LightPlayView getLpView();

    void vibrateTimes(int times);

    void reportWater(int subCode, int errCode, boolean success, String failedDetail);
}
