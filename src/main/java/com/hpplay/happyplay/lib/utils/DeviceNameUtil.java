package com.hpplay.happyplay.lib.utils;

import android.os.Build;
import android.text.TextUtils;

import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.event.ModifyTvNameEvent;
import com.hpplay.happyplay.lib.event.StartServiceEvent;

/**
 * The name this receiver shows to senders. A name the user chose is kept in the preferences;
 * without one the device model is used.
 */
public class DeviceNameUtil {
    private static final String TAG = "DeviceNameUtil";
    private static final String KEY_DEVICE_NAME = "key_device_name";

    /** The name to start the receiver with. */
    public static String getDeviceName() {
        String name = PrefMgrUtil.getString(KEY_DEVICE_NAME, "");
        return TextUtils.isEmpty(name) ? getDefaultDeviceName() : name;
    }

    /** The name the receiver runs under, or the one it will start with. */
    public static String getShownDeviceName() {
        return TextUtils.isEmpty(App.DEVICE_NAME) ? getDeviceName() : App.DEVICE_NAME;
    }

    /** Hands the start name to whoever starts the receiver (AirPlayService). */
    public static void getDeviceNameForStart() {
        String name = getDeviceName();
        LePlayLog.i(TAG, "getDeviceNameForStart: " + name);
        LeboEvent.getDefault().post(new StartServiceEvent(name));
    }

    /** Keeps the name the receiver is being renamed to. */
    public static void updateDeviceNameByEthId(String name) {
        PrefMgrUtil.savePrefMgr(KEY_DEVICE_NAME, name);
    }

    public static void modifyDeviceName(String name) {
        LelinkImpl.changeDeviceName(name);
        LeboEvent.getDefault().post(new ModifyTvNameEvent());
    }

    public static void restoreDeviceName() {
        modifyDeviceName(getDefaultDeviceName());
    }

    private static String getDefaultDeviceName() {
        return Build.MODEL;
    }
}
