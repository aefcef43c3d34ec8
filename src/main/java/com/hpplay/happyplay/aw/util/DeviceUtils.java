/*
 * Static helpers that gather device facts: stored or generated IDs, a hashed device ID built from
 * network hardware addresses, the Wi-Fi BSSID, the name of a hardware AVC decoder, the screen size
 * in pixels and whether the UI runs in TV mode. Most helpers read the global App.sContext, so it
 * must be set before they are called. getAid chains getDeviceUnionId, which joins getMacAddr and
 * getMac, into md5EncrpytionData. The two getAVCName methods work as a codec scan plus a per-codec
 * filter.
 */
package com.hpplay.happyplay.aw.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.hpplay.common.utils.LeboUtil;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.util.SinkLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class DeviceUtils {
    /**
     * Models checked by getAVCName, compared case-insensitively with the model string from
     * Session.
     */
    public static final String MODEL_MiBOX3_PRO = "MiBOX3_PRO";
    public static final String MODEL_WTV55K1J = "WTV55K1J";
    public static final String MODEL_DM4036 = "DM4036";
    public static final String MODEL_LETV_MAX4_70 = "Letv Max4-70";
    public static final String MODEL_SKYWORTH_9R49_E368W = "Skyworth 9R49 E368W";
    public static final String MODEL_HiTV_M1 = "HiTV-M1";
    private final static String TAG = "DeviceUtils";

    //获取UID
    public static String getUid() {
        // A value saved under key_sdk_uid wins; otherwise the 64-bit UID from LeboUtil is turned
        // into a string. The generated value is not saved here, so each call without a stored
        // value asks LeboUtil again.
        String uid = PrefMgrUtil.getString("key_sdk_uid", "");
        if (TextUtils.isEmpty(uid)) {
            uid = "" + LeboUtil.getUid64(App.sContext);
        }
        return uid;
    }

    //获取HID
    public static String getHid() {
        // Same pattern as getUid with key_sdk_hid: the stored value first, LeboUtil.getHID
        // otherwise, and nothing written back.
        String hid = PrefMgrUtil.getString("key_sdk_hid", "");
        if (TextUtils.isEmpty(hid)) {
            hid = LeboUtil.getHID(App.sContext);
        }
        return hid;
    }

    /**
     * 获取设备唯一ID
     */
    public static String getAid(Context context) {
        if (context == null) {
            return null;
        }
        // The input is "<getMacAddr>--<getMac>--<package name>", hashed to 32 lowercase hex
        // characters, so the ID changes if either address or the package name changes.
        String deviceAid = getDeviceUnionId(context) + "--" + context.getApplicationContext().getPackageName();
        LePlayLog.i(TAG, "DEVICE-AID: " + deviceAid);
        deviceAid = md5EncrpytionData(deviceAid);
        LePlayLog.i(TAG, "md5-encrpytion-DEVICE-AID: " + deviceAid);
        return deviceAid;
    }

    /**
     * 获取Mac信息作为DEVICE-ID
     */
    public static String getDeviceUnionId(Context context) {
        if (context == null) {
            return null;
        }
        // The context only gates the null check; both halves come from system sources, and either
        // half may be empty.
        String deviceId = getMacAddr() + "--" + getMac();
        LePlayLog.i(TAG, "DEVICE-ID: " + deviceId);
        return deviceId;
    }

    /**
     * 获取mac地址
     */
    private static String getMacAddr() {
        // Walks the interfaces in the order the system lists them and skips only the one named
        // wlan0. It returns the first remaining interface's address as upper-case hex pairs joined
        // by colons, so bytes 0x0A,0xFF give "0A:FF". If that first interface has no hardware
        // address, "" is returned without trying later ones. The fixed fallback at the end is
        // returned when no other interface exists or the enumeration throws.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if ("wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X on a byte prints its unsigned value, so each byte gives exactly two
                    // digits.
                    res1.append(String.format("%02X:", b));
                }

                // Drops the trailing colon; an empty address array leaves nothing to remove and
                // yields "".
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Reads the wlan0 address by running cat on its sysfs file and taking the first line, trimmed.
     * Only when that result is empty is eth0 read the same way. If neither read yields a line, ""
     * is returned.
     */
    private static String getMac() {
        String macSerial = "";
        try {
            String wlanstr = "cat /sys/class/net/wlan0/address ";
            Process pp = Runtime.getRuntime().exec(wlanstr);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            String line = "";
            // The loop stops at the first line read, even a blank one; a blank line trims to ""
            // and so still triggers the eth0 attempt.
            while (null != line) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();
                    break;
                }
            }
            input.close();
            pp.destroy();
            if (macSerial.equals("")) {
                String ethstr = "cat /sys/class/net/eth0/address ";
                pp = Runtime.getRuntime().exec(ethstr);
                ir = new InputStreamReader(pp.getInputStream());
                input = new LineNumberReader(ir);
                line = "";
                while (null != line) {
                    line = input.readLine();
                    if (line != null) {
                        macSerial = line.trim();
                        break;
                    }
                }
                input.close();
                pp.destroy();
            }
        } catch (IOException ex) {
            LePlayLog.w(TAG, ex);
        }
        return macSerial;
    }

    /**
     * Hashes the bytes of data in the platform default charset and writes each digest byte as two
     * lowercase hex digits, giving 32 characters. b & 0xff turns a byte of -1 into 255 ("ff"), and
     * a single digit such as 5 is padded to "05". Empty or null input, or a missing MD5 provider,
     * gives "".
     */
    public static String md5EncrpytionData(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5Data = digest.digest(data.getBytes());

            String str = "";
            for (byte b : md5Data) {
                String itemStr = Integer.toHexString(b & 0xff);
                if (itemStr.length() == 1) {
                    itemStr = "0" + itemStr;
                }

                str += itemStr;
            }

            return str;
        } catch (NoSuchAlgorithmException e) {
            LePlayLog.w(TAG, e);
        }
        return "";
    }

    /**
     * @return wifi BSSID
     */
    public static String getWifiBSSID() {
        try {
            // Any failure, such as a missing Wi-Fi service, is logged and gives "".
            WifiManager wifiManager = (WifiManager) App.sContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConnectionInfo().getBSSID();
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
        }
        return "";
    }

    //获取AVC的名字
    public static String getAVCName() {
        // On API 22 five listed models, and on API 21 one model, return "unKnow" without querying
        // codecs. Otherwise the first decoder accepted by the per-codec filter is returned. From
        // API 21 the scan uses the full codec list, and on API 16 to 20 the indexed API; below 16,
        // or with no match, the result is "".
        if (Build.VERSION.SDK_INT == 22) {
            if (MODEL_MiBOX3_PRO.equalsIgnoreCase(Session.getInstance().getModel())) {
                return "unKnow";
            } else if (MODEL_DM4036.equalsIgnoreCase(Session.getInstance().getModel())) {
                return "unKnow";
            } else if (MODEL_LETV_MAX4_70.equalsIgnoreCase(Session.getInstance().getModel())) {
                return "unKnow";
            } else if (MODEL_SKYWORTH_9R49_E368W.equalsIgnoreCase(Session.getInstance().getModel())) {
                return "unKnow";
            } else if (MODEL_HiTV_M1.equalsIgnoreCase(Session.getInstance().getModel())) {
                return "unKnow";
            }
        }
        if (Build.VERSION.SDK_INT == 21) {
            if (MODEL_WTV55K1J.equalsIgnoreCase(Session.getInstance().getModel())) {
                return "unKnow";
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
                for (int i = 0; i < mediaCodecInfos.length; i++) {
                    String name = getAVCName(mediaCodecInfos[i]);
                    if (!TextUtils.isEmpty(name)) {
                        return name;
                    }
                }
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            } catch (UnsatisfiedLinkError e) {
                SinkLog.w(TAG, e);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                String name = getAVCName(codecInfo);
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        }
        return "";
    }

    /**
     * Stored in lower case so that the prefix test below, which also lowercases the codec name,
     * ignores case.
     */
    public static final String CODEC_GOOGLE = "OMX.google.".toLowerCase();

    /**
     * Returns the codec's name only for a decoder that is not a Google software codec and lists
     * exactly "video/avc"; every other case gives "".
     */
    private static String getAVCName(MediaCodecInfo codec) {
        if (codec.isEncoder()) {
            return "";
        }

        String codecName = codec.getName();
        if (codecName.toLowerCase().startsWith(CODEC_GOOGLE)) {
            return "";
        }

        String[] types = codec.getSupportedTypes();
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals("video/avc")) {
                return codec.getName();
            }
        }

        return "";
    }

    /**
     * 获取当前状态下的屏幕宽度
     */
    public static int getRealScreenWidth() {
        // Pixel width from the display metrics at call time; widthPixels is already an int, so the
        // float round trip loses nothing.
        DisplayMetrics dm = App.sContext.getResources().getDisplayMetrics();
        float width = dm.widthPixels;
        LePlayLog.i(TAG, "Real width: " + width + " dm:" + dm.density);
        return (int) width;
    }

    /**
     * 获取当前状态下的屏幕高度
     */
    public static int getRealScreenHeight() {
        // Same as the width method, using heightPixels.
        DisplayMetrics dm = App.sContext.getResources().getDisplayMetrics();
        float height = dm.heightPixels;
        LePlayLog.i(TAG, "Real height: " + height + " dm:" + dm.density);
        return (int) height;
    }

    //判断是否是电视/盒子
    public static boolean isTv() {
        // True only for the television UI mode type; a null service or any other mode gives false.
        UiModeManager uiModeManager = (UiModeManager) App.sContext.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager == null) {
            return false;
        }
        int currentModeType = uiModeManager.getCurrentModeType();
        if (Configuration.UI_MODE_TYPE_TELEVISION == currentModeType) {
            return true;
        } else {
            return false;
        }
    }
}
