/*
 * Reads device identifiers and hardware facts. The two identifiers come from preferences, with a
 * LeboUtil fallback when the stored value is empty. The H.264 decoder name comes from scanning the
 * platform codec list, and the Wi-Fi BSSID comes from WifiManager. Failures in the codec scan and
 * the Wi-Fi lookup are reported through TalkReportHelper and logged, and the caller gets an empty
 * string instead of an exception.
 */
package com.hpplay.happyplay.lib.utils;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.hpplay.common.utils.LeboUtil;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;

public class Device {
    private final static String TAG = "Utils";

    /**
     * The fallback value is appended to the empty string and never written back, so every call
     * made while the preference is empty calls LeboUtil again.
     */
    public static String getUid() {
        String uid = PrefMgrUtil.getString("key_sdk_uid", "");
        if (TextUtils.isEmpty(uid)) {
            uid += LeboUtil.getUid64(App.sContext);
        }
        return uid;
    }

    /**
     * Same fallback as getUid, also without storing the result.
     */
    public static String getHid() {
        String hid = PrefMgrUtil.getString("key_sdk_hid", "");
        if (TextUtils.isEmpty(hid)) {
            hid = LeboUtil.getHID(App.sContext);
        }
        return hid;
    }


    /**
     * Returns the first hardware H.264 decoder in platform list order. It returns an empty string
     * when none matches, on API levels below 16, or when the scan throws.
     */
    public static String getAVCName() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // API 21 and above use the instance list of all codecs; API 16 to 20 fall back to
                // the static index calls below.
                MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
                for (int i = 0; i < codecInfos.length; i++) {
                    String codecName = getAVCName(codecInfos[i]);
                    if (!TextUtils.isEmpty(codecName)) {
                        return codecName;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= 16) {
                for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                    String codecName = getAVCName(MediaCodecList.getCodecInfoAt(i));
                    if (!TextUtils.isEmpty(codecName)) {
                        return codecName;
                    }
                }
            }
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030061, "getAVCName异常");
            LePlayLog.w(TAG, e);
            return "";
        }
        return "";
    }

    /**
     * Rejects encoders and names with the OMX.google. prefix. It accepts only codecs whose
     * supported types include exactly video/avc; anything else yields an empty string so the
     * caller keeps scanning.
     */
    public static String getAVCName(MediaCodecInfo codecInfo) {
        if (codecInfo.isEncoder())
            return "";
        if (codecInfo.getName().startsWith("OMX.google."))
            return "";
        String[] types = codecInfo.getSupportedTypes();
        for (int j = 0; j < types.length; j++) {
            if (types[j].equals("video/avc")) {
                return codecInfo.getName();
            }
        }
        return "";
    }


    public static String getWifiBSSID() {
        try {
            // A missing service or connection info fails inside the try, so it ends in the catch
            // and yields an empty string.
            WifiManager wifiManager = ((WifiManager) App.sContext.getSystemService(Context.WIFI_SERVICE));
            return wifiManager.getConnectionInfo().getBSSID();
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030062, "getWifiBSSID异常");
            LePlayLog.w(TAG, e);
        }
        return "";
    }
}
