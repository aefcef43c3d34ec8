package com.hpplay.happyplay.apm;

import android.content.Context;

import com.hpplay.happyplay.lib.utils.LePlayLog;

/**
 * Starts performance monitoring. The monitoring SDK is not part of this build, so the app's
 * identity is only logged.
 */
public class ApmHelper {
    private static final String TAG = "ApmHelper";

    public static void initApm(Context context, String appKey, String uid, String hid) {
        LePlayLog.i(TAG, "initApm appKey: " + appKey + " -- uid: " + uid + " -- hid: " + hid);
    }
}
