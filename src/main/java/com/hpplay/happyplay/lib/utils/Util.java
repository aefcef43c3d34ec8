package com.hpplay.happyplay.lib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.hpplay.common.asyncmanager.AsyncHttpParameter;
import com.hpplay.common.utils.DeviceUtil;
import com.hpplay.happyplay.aw.manager.AuthManager;
import com.hpplay.happyplay.aw.model.H5ParamsBean;
import com.hpplay.happyplay.lib.R;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.api.ProxyHandler;
import com.hpplay.happyplay.lib.app.ApkProvider;
import com.hpplay.happyplay.lib.manager.LelinkHelper;
import com.hpplay.happyplay.lib.model.PassMsgBean;
import com.hpplay.happyplay.main.listener.AsyncGetValueListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Helpers shared by all screens: resources, screen size, hashes, network state and pass replies.
 */
public class Util {
    private static final String TAG = "Util";
    private static final String MAIN_ACTIVITY = "com.hpplay.happyplay.main.app.MainActivity";
    /** A QR string longer than this is a full URL that the receiver has not shortened yet. */
    private static final int SHORT_URL_MAX_LENGTH = 64;
    private static int sScreenWidth;
    private static int sScreenHeight;

    public static String getString(int resId) {
        return Res.getResString(resId);
    }

    public static int getColor(int resId) {
        return App.sContext.getResources().getColor(resId, null);
    }

    public static Drawable getDrawable(int resId) {
        return Res.Companion.getDrawable(resId);
    }

    /** 0 for text that is not a number. */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Lets the cast SDK update itself before the receiver starts. */
    public static void setUpdate() {
        LelinkHelper.getInstance().setNeedUpdate(1);
    }

    public static boolean isLongUrl(String url) {
        return url != null && url.length() > SHORT_URL_MAX_LENGTH;
    }

    /**
     * Tells the sender of a pass request whether this device is logged in: 1 yes, 0 no, 2 the
     * login page timed out.
     */
    public static void replyLogin(PassMsgBean bean, int isLogin) {
        if (bean == null) {
            return;
        }
        bean.replyType = 1001;
        bean.isLogin = isLogin;
        LelinkHelper.getInstance().sendPassData(bean);
    }

    /** Answers a queued pass request with the meeting outcome. */
    public static void replyMeeting(PassMsgBean bean, int state, String msg, int interacttype) {
        bean.setInfo(2002, state, msg, App.sMeetingId);
        bean.interacttype = interacttype;
        LelinkHelper.getInstance().sendPassData(bean);
    }

    public static boolean isMainActivtyForeground() {
        return App.sCurt != null && MAIN_ACTIVITY.equals(App.sCurt.getClass().getName());
    }

    public static String getMacUpperCase(String mac) {
        return mac == null ? "" : mac.toUpperCase(Locale.US);
    }

    public static String getMacMd5(String mac) {
        return getStringMd5(getMacUpperCase(mac));
    }

    /** A cast session id made from the sender's pass session id and the time. */
    public static String createCastSid(String passSessionID) {
        return getStringMd5(passSessionID + System.currentTimeMillis());
    }

    /** A new random session id, 32 hex digits. */
    public static String createSession() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The answer parsed into cls, or null when the request failed or the answer does not parse. */
    public static <T> T parseResult(AsyncHttpParameter parameter, Class<T> cls) {
        if (parameter == null || parameter.out == null || parameter.out.resultType != 0) {
            return null;
        }
        return GsonUtil.fromJson(parameter.out.result, cls);
    }

    /** A byte count in MB with one decimal, e.g. 1572864 gives "1.5M". */
    public static String format(long bytes) {
        return String.format(Locale.US, "%.1fM", bytes / 1048576f);
    }

    public static String getStringMd5(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(String.valueOf(value).getBytes("UTF-8")));
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String getPluginDir() {
        return getAppDir("plugin");
    }

    public static String getApkDir() {
        return getAppDir("apk");
    }

    public static String getVideoDir() {
        return getAppDir(AppConst.APP_SDCARD_VIDEO_PATH);
    }

    private static String getAppDir(String name) {
        if (App.sContext == null) {
            return name;
        }
        File dir = new File(App.sContext.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static Bitmap bitmapAddCornerRadius(Bitmap bitmap, int radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    /** "k1=v1&k2=v2" with URL-encoded values. */
    public static String getMapParams(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=');
            try {
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (Exception e) {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /** "zh" for simplified Chinese, "zhhk" for traditional Chinese, "en" for anything else. */
    public static String getLanguageDes() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            return "HK".equals(country) || "TW".equals(country) || "MO".equals(country) ? "zhhk" : "zh";
        }
        return "en";
    }

    public static void install(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ApkProvider.getUri(apkPath), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            App.sContext.startActivity(intent);
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
        }
    }

    /** Drops the input method's hold on a closing window. */
    public static void removeFocuseReference(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) App.sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * The Wi-Fi name when on Wi-Fi (wireless when it is hidden), otherwise the label of the
     * connection type, or error when there is none.
     */
    public static String getSSID(String wired, String wireless, String mobile, String error) {
        ConnectivityManager cm = (ConnectivityManager) App.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return error;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                WifiManager wm = (WifiManager) App.sContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
                String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
                if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
                    return wireless;
                }
                return ssid.replace("\"", "");
            case ConnectivityManager.TYPE_ETHERNET:
                return wired;
            case ConnectivityManager.TYPE_MOBILE:
                return mobile;
            default:
                return wireless;
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) App.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Keeps the screen size, width being the longer side. */
    public static void parseScreenWidthHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        sScreenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        sScreenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenWidth() {
        if (sScreenWidth == 0) {
            DisplayMetrics metrics = App.sContext.getResources().getDisplayMetrics();
            sScreenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
        return sScreenWidth;
    }

    /** Design pixels (1920 wide) to screen pixels. */
    public static int calculation(int designPx) {
        return Dimen.px(designPx);
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static String getVersion() {
        return LeboConfig.VERSION_NAME;
    }

    public static void scaleView(View view, float scale) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }

    /** Hands the parameters that the web pages ask for to callBack, once the auth token is known. */
    public interface H5ParamsCallBack {
        void callBack(H5ParamsBean bean);
    }

    /**
     * Collects the device, login and auth values for a web page opened with entryType. The token
     * is fetched (or taken from the cache) first, so callBack may run later, on the main thread.
     */
    public static void createH5Parasm(final int entryType, final H5ParamsCallBack callBack) {
        AuthManager.getInstance().getAuth(new AsyncGetValueListener() {
            @Override
            public void valueBack(String token) {
                H5ParamsBean bean = new H5ParamsBean();
                bean.appid = ChannelUtil.APP_KEY;
                bean.token = token == null ? "" : token;
                bean.uid = Device.getUid();
                bean.hid = Device.getHid();
                bean.mac = getMacUpperCase(DeviceUtil.getMac(App.sContext));
                bean.ehid = LelinkImpl.getEhid();
                bean.name = DeviceNameUtil.getShownDeviceName();
                bean.version = LeboConfig.VERSION_CODE;
                bean.language = getLanguageDes();
                bean.session = PrefMgrUtil.getString("key_session", "");
                bean.uuid = PrefMgrUtil.getString("key_uuid", "");
                bean.entryType = getIdFormType(entryType);
                if (callBack != null) {
                    callBack.callBack(bean);
                }
            }
        });
    }

    /** The entry id that a web page reads for an entry type; "" when no entry type was given. */
    public static String getIdFormType(int entryType) {
        return entryType > 0 ? String.valueOf(entryType) : "";
    }

    /** The Wi-Fi name, or the wired / wireless / mobile / not-connected label. */
    public static String getNetWorkName() {
        return getSSID(getString(R.string.wired_network), getString(R.string.wireless_network),
                getString(R.string.mobile_network), getString(R.string.net_error));
    }

    /** The whole stream as UTF-8 text ("" when it cannot be read); the stream is closed. */
    public static String getRawString(InputStream stream) {
        if (stream == null) {
            return "";
        }
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LePlayLog.w(TAG, e);
            return "";
        }
    }

    /** Headers that identify this device to the vendor's device and resource APIs. */
    public static Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("appid", ChannelUtil.APP_KEY);
        headers.put("uid", Device.getUid());
        headers.put("hid", Device.getHid());
        headers.put("version", String.valueOf(LeboConfig.VERSION_CODE));
        headers.put("language", getLanguageDes());
        return headers;
    }

    /** Width in pixels of text drawn by a TextView with the given text size in pixels. */
    public static int getTextViewWidthForTextSize(Context context, int textSizePx, String text) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        return (int) Math.ceil(textView.getPaint().measureText(text == null ? "" : text));
    }

    /** Shakes the view sideways, e.g. when focus cannot move past the last item. */
    public static void jitterView(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, Dimen.PX_10, 0, 0);
        animation.setDuration(300);
        animation.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(animation);
    }

    /** Shows text1 followed by text2, each in its own colour. */
    public static void setTextForeground(TextView textView, String text1, int color1, String text2, int color2) {
        String first = text1 == null ? "" : text1;
        String second = text2 == null ? "" : text2;
        SpannableString span = new SpannableString(first + second);
        if (first.length() > 0) {
            span.setSpan(new ForegroundColorSpan(color1), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (second.length() > 0) {
            span.setSpan(new ForegroundColorSpan(color2), first.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
    }

    /**
     * Sleeps ms milliseconds and returns ms; returns 0 at once when the thread is interrupted, and
     * keeps the interrupt flag set so that later calls return 0 too.
     */
    public static int sleep(int ms) {
        try {
            Thread.sleep(ms);
            return ms;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }

    /** True when the banner video of url is downloaded and, if md5 is given, matches it. */
    public static boolean checkVideoFile(String url, String md5) {
        File file = ProxyHandler.getVideoFile(url);
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(getFileMd5(file));
    }

    /** Lower-case hex MD5 of the file's content, or "" when it cannot be read. */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
            return "";
        }
    }
}
