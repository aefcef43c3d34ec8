/*
 * Static helpers that read device, display and network facts and turn them into strings or stream
 * resolutions. None of them keeps state of its own. The resolution helpers read the stream and app
 * config from DataCenter and the real display size from getDisplayMetrics2, which needs
 * DataCenter's app context. When adaptScreenRatio is set, and either getAppsUse is not 1 or
 * cloud-game ratio adapting is on, they keep one stream side and stretch the other to the screen's
 * long-to-short ratio. resolveDomain moves resolveHostAddresses onto the network executor so a
 * slow lookup is cut off by a timeout.
 */
package com.draletro.core.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.api.PlayQualityLevel;
import com.draletro.play.binding.video.VideoClock;
import com.draletro.play.deviceInfo.DeviceInfoEntity;
import com.draletro.play.deviceInfo.DeviceInfoManager;
import com.draletro.play.utils.ThreadPools;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils2 {

    public static String randomString() {
        return randomString(10);
    }

    /**
     * Each of the length characters is drawn from the 62 letters and digits; a length of zero or
     * less gives "". A new Random is made on every call.
     */
    public static String randomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int num = random.nextInt(62);
            buf.append(str.charAt(num));
        }
        return buf.toString();
    }

    /**
     * Gives the diagonal in inches: each side's pixels are divided by its dpi, then Pythagoras is
     * applied. Example: 1080x2340 at 400 dpi gives 2.7 and 5.85 inches, and
     * sqrt(7.29+34.2225)=6.44 prints as "6.4". With "#.0", values under 1 print with no leading
     * zero, such as ".8".
     */
    public static String getScreenSize(Context ctx) {
        float xdpi = ctx.getResources().getDisplayMetrics().xdpi;
        float ydpi = ctx.getResources().getDisplayMetrics().ydpi;
        int widthPixels = ctx.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = ctx.getResources().getDisplayMetrics().heightPixels;
        float tempX = (widthPixels / xdpi) * (widthPixels / xdpi);
        float tempY = (heightPixels / ydpi) * (heightPixels / ydpi);
        float result = (float) Math.sqrt(tempX + tempY);
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(result);
    }

    /*
    获取类名称
     */
    public static String getClassSimpleName(Object target) {
        // Anonymous classes have an empty simple name, so the full name is cut after its last dot
        // instead, e.g. "a.b.Outer$1" gives "Outer$1".
        String classSimpleName = target.getClass().getSimpleName();
        if (TextUtils.isEmpty(classSimpleName)) {
            classSimpleName = target.getClass().getName();
            if (classSimpleName.lastIndexOf(".") > 0) {
                return classSimpleName.substring(classSimpleName.lastIndexOf(".") + 1);
            }
            return classSimpleName;
        }
        return classSimpleName;
    }

    public static String encodeUrlBase64(String orig) {
        try {
            // Base64.DEFAULT wraps lines and ends with a newline, and URL encoding escapes that
            // newline along with '+', '/' and '='. If UTF-8 is unsupported, the input is returned
            // unchanged.
            return URLEncoder.encode(Base64.encodeToString(orig.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return orig;
    }


    public static boolean isAtHorizontalEdge(int targetWidth, Context context) {

        // True when the width is within 4 pixels of the screen width or of zero. Example: on a
        // 1080-wide screen, 1076 gives true and 1075 gives false.
        return Math.abs(targetWidth - getScreenWidth(context)) < 5 || Math.abs(targetWidth) < 5;
    }

    public static int[] getDesiredResolution(PlayQualityLevel level) {
        // With adapting on, element 1 of the level's resolution is kept and the other side is that
        // value times the long/short screen ratio, returned first. Example: 720 on a 2400x1080
        // screen gives ratio 2.222 and {1600, 720}. The ratio is at least 1 whichever way the
        // screen is turned.
        if (DataCenter.getInstance().getStreamConfig().adaptScreenRatio && (DataCenter.getInstance().getAppConfig().getAppsUse() != 1 || DataCenter.getInstance().getAppConfig().isCloudGameRatioAdapt())) {
            DisplayMetrics metrics = DeviceUtils2.getDisplayMetrics2();
            int[] resolution = level.toResolution();
            int width =resolution[1];
            int screenW = metrics.widthPixels;
            int screenH = metrics.heightPixels;
            double ratio;
            if (screenW < screenH) {
                ratio = (double) screenH / screenW;
            } else {
                ratio = (double) screenW / screenH;
            }
            int standardHeight = (int) Math.round(width * ratio);
            return new int[] { standardHeight, width };
        } else {
            return level.toResolution();
        }
    }

    /**
     * Waits at most timeout_ms for the lookup. A timeout, an interrupt, an exception in the task
     * or an empty result gives null. On timeout the task is not cancelled and keeps running on the
     * executor.
     */
    public static String[] resolveDomain(final String host, int timeout_ms) {
        FutureTask<String[]> futureTask = new FutureTask<>(new Callable<String[]>() {
            @Override
            public String[] call() {
                return resolveHostAddresses(host);
            }
        });

        ThreadPools.getNetworkExecutor().execute(futureTask);

        try {
            return futureTask.get(timeout_ms, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e1) {
            e1.printStackTrace();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (TimeoutException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static String getDeviceInfoJson(Context context) {
        // A null context leaves out screensize and resolution. A JSONException is caught, so any
        // keys already put are still returned.
        DeviceInfoEntity deviceInfoEntity = DeviceInfoManager.getInstance().getDeviceInfo();

        JSONObject object = new JSONObject();
        try {
            object.put("brand", deviceInfoEntity.brand);
            object.put("board", deviceInfoEntity.board);
            object.put("model", deviceInfoEntity.model);
            object.put("hardware", deviceInfoEntity.hardware);
            object.put("version",Build.VERSION.RELEASE);
            if (context != null) {
                object.put("screensize", DeviceUtils2.getScreenSize(context));
                object.put("resolution", "" + DeviceUtils2.getResolutionString(context));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    public static String getDisplayVersion() {
        return Build.DISPLAY;
    }


    public static String getMacAddress(Context ctx) {
        // Returns the same fixed string for every context; ctx is not read.
        return "02:00:00:00:00:00";
    }

    public static String toSingleLine(String input) {
        // Null or empty input gives "" instead of reaching replaceNewlines, which would fail on
        // null.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        return replaceNewlines(input);
    }

    public static boolean isAtVerticalEdge(int targetHeight, Context context) {
        // Same 5-pixel tolerance as isAtHorizontalEdge, checked against the screen height.
        return Math.abs(targetHeight - getScreenHeight(context)) < 5 || Math.abs(targetHeight) < 5;
    }

    public static boolean isMaliGpu(String model) {
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        String maliModels = "Mali-T860,Mali-T720,Mali-G31,Mali-T760,Mali-T820," +
                "Mali-T830,Mali-T880," +
                "Mali-G51,Mali-G71,Mali-G52,Mali-G72,Mali-G76," +
                "Mali-G57,Mali-G77";
        // This is a substring test on the comma-joined list. Partial names such as "Mali-G7"
        // match, but a name with extra text, such as "Mali-G76 MC4", does not.
        return maliModels.contains(model);
    }

    public static PlayQualityLevel getMaxLevelForDisplay() {
        DisplayMetrics metrics = getDisplayMetrics2();
        Logger.log(3, "ScreenSize", "getMaxLevelForDisplay ScreenSize w:" + metrics.widthPixels + ", h: " + metrics.heightPixels);
        // Picks by the shorter real display side. Under 1080 gives P720, 1080–1439 gives P1080,
        // 1440–2159 gives P1440, exactly 2160 gives P4K, and above 2160 gives P720. A side of zero
        // or less passes the first test and gives P1080. Example: 1080x2400 gives P1080.
        int level = Math.min(metrics.widthPixels, metrics.heightPixels);
        if (level >= 1080 || level <= 0) {
            if (level < 1440) {
                return PlayQualityLevel.P1080;
            } else if (level < 2160) {
                return PlayQualityLevel.P1440;
            } else if (level == 2160) {
                return PlayQualityLevel.P4K;
            } else {
                return PlayQualityLevel.P720;
            }
        } else {
            return PlayQualityLevel.P720;
        }
    }

    public static String getImei(Context ctx) {
        String imei = "";
        TelephonyManager TelephonyMgr = null;
        // Any exception, including a null service or a missing method or permission, is logged and
        // leaves imei empty. Empty or "null" results then become "unknown".
        try {
            TelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                imei = TelephonyMgr.getDeviceId();
            } else {
                Class<?> tClass = TelephonyMgr.getClass();
                Method method = tClass.getMethod("getImei");
                imei = (String) method.invoke(TelephonyMgr);
            }
        } catch (Exception e) {
            Log.w("getIMEI", "err msg: " + e.getMessage());
        }

        if (TextUtils.isEmpty(imei) || "null".equalsIgnoreCase(imei)) {
            imei = "unknown";
        }

        return imei;
    }

    public static String getResolutionString(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height comes first, e.g. "2400*1080" for a portrait 1080x2400 screen.
        return metrics.heightPixels + "*" + metrics.widthPixels;
    }

    public static String replaceNewlines(String input) {
        // CRLF must be replaced before LF, or "\r " would be left behind. CRLF becomes two spaces,
        // LF and tab become one space, and a lone CR is kept.
        String cur = input.replace("\r\n", "  ");
        cur = cur.replace("\n", " ");
        cur = cur.replace("\t", " ");
        return cur;
    }

    /**
     * 从字符串中提取第一个IPv4地址
     */
    public static String extractIpAddress(String mac_address) {
        if (mac_address != null) {
            Matcher matcher = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+").matcher(mac_address);
            // 如果找到子串
            if (matcher.find()) {
                // 返回提取的IP
                return matcher.group(0);
            }
        }
        return "";
    }

    public static PlayQualityLevel getMaxLevelForVcl() {
        int upperRange = VideoClock.getUpperRange();
        Logger.log(3, "getMaxLevelForVCL", "upperRange: " + upperRange);
        PlayQualityLevel[] allCandidates = PlayQualityLevel.values();
        // Walks the levels from the last one down to index 2 and returns the first whose element 0
        // fits within the clock's upper range. Indices 0 and 1 are never returned from the loop,
        // and if nothing fits the result is P720.
        for (int index = allCandidates.length - 1; index >= 2; index--) {
            int desiredWidth = getDesiredResolution(allCandidates[index])[0];
            if (upperRange >= desiredWidth) {
                return allCandidates[index];
            }
        }
        return PlayQualityLevel.P720;
    }

    public static int[] getDesiredScreenSize() {
        // The same adapting as getDesiredResolution, but it starts from the stream config height.
        // Example: height 720 on a 2400x1080 screen gives {1600, 720}. Otherwise the configured
        // width and height are returned unchanged.
        if (DataCenter.getInstance().getStreamConfig().adaptScreenRatio && (DataCenter.getInstance().getAppConfig().getAppsUse() != 1 || DataCenter.getInstance().getAppConfig().isCloudGameRatioAdapt())) {
            DisplayMetrics metrics = getDisplayMetrics2();
            int height =DataCenter.getInstance().getStreamConfig().height;
            int screenW = metrics.widthPixels;
            int screenH = metrics.heightPixels;
            double ratio;
            if (screenW < screenH) {
                ratio = (double) screenH / screenW;
            } else {
                ratio = (double) screenW / screenH;
            }
            int width = (int) Math.round(height * ratio);
            Logger.log(3, "ScreenSize", "ScreenSize w:" + metrics.widthPixels + ", h: " + metrics.heightPixels + ", DesiredSize w:" + width + ", h: " + height);
            return new int[] { width, height };
        } else {
            return new int[] { DataCenter.getInstance().getStreamConfig().width,DataCenter.getInstance().getStreamConfig().height };
        }
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static long getElapsedTimestamp() {
        // Converts nanoTime to milliseconds. It has no tie to the wall clock, so only differences
        // between two calls mean anything.
        return System.nanoTime() / 1000 / 1000;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getLoopbackAddress() {
        return "127.0.0.1";
    }

    public static DisplayMetrics getDisplayMetrics2() {
        // DataCenter's app config context must be set before this is called.
        WindowManager wm = (WindowManager) DataCenter.getInstance().getAppConfig().context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics needs API 17, so older devices fall back to the stream config size. The
        // real metrics count the full display, system bars included.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            dm.widthPixels = DataCenter.getInstance().getStreamConfig().width;
            dm.heightPixels = DataCenter.getInstance().getStreamConfig().height;
            return dm;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        return dm;
    }


    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String[] resolveHostAddresses(String host) {
        try {
            // For a literal IP, getAllByName returns it without a lookup. Addresses keep the order
            // the resolver returns.
            InetAddress[] addressList = InetAddress.getAllByName(host);
            if (addressList == null || addressList.length <= 0) {
                return null;
            }
            String[] ips = new String[addressList.length];
            for (int i = 0; i < addressList.length; i++) {
                ips[i] = addressList[i].getHostAddress();
            }
            return ips;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The text on one line, for the log. */
    public static String compact(String input) {
        return toSingleLine(input);
    }

    /** The device description of a launch report. */
    public static String describe(com.draletro.core.datacenter.AppConfig config) {
        // A null config passes a null context, so the JSON leaves out screensize and resolution.
        return getDeviceInfoJson(config == null ? null : config.context);
    }

    public static String newGuid() {
        // A random version-4 UUID string of 36 characters.
        return java.util.UUID.randomUUID().toString();
    }

    /** Whether a decoder of this codec ("h264"/"h265", or a MIME type) takes 3840x2160. */
    public static boolean isSupport4K(String codec) {
        // Null becomes "". "265"/"hevc" is checked before "264"/"avc"; any other text is used as a
        // MIME type after lowercasing. Example: "H265" becomes the HEVC MIME type.
        String mime = codec == null ? "" : codec.toLowerCase(java.util.Locale.US);
        if (mime.contains("265") || mime.contains("hevc")) {
            mime = android.media.MediaFormat.MIMETYPE_VIDEO_HEVC;
        } else if (mime.contains("264") || mime.contains("avc")) {
            mime = android.media.MediaFormat.MIMETYPE_VIDEO_AVC;
        }
        android.media.MediaCodecInfo info = com.draletro.play.binding.video.VideoClock.findDecoder(mime, -1, false, false);
        // A null from findDecoder means no matching decoder was found, so 4K is reported as
        // unsupported.
        if (info == null) {
            return false;
        }
        android.media.MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(mime).getVideoCapabilities();
        // Only the exact 3840x2160 size is tested; missing video capabilities give false.
        return caps != null && caps.isSizeSupported(3840, 2160);
    }
}
