package com.hpplay.happyplay.bugly;

import com.hpplay.happyplay.lib.utils.Device;
import com.hpplay.happyplay.lib.utils.LePlayLog;

/**
 * Crash reporting. The crash-report SDK is not part of this build, so the data it would attach
 * to reports is only logged.
 */
public class BuglyHelper {
    private static final String TAG = "BuglyHelper";

    public static void init() {
        LePlayLog.i(TAG, "init...");
    }

    /** The receiver's ids, once it has started. */
    public static void putSdkData() {
        LePlayLog.i(TAG, "putSdkData uid: " + Device.getUid() + " -- hid: " + Device.getHid());
    }
}
