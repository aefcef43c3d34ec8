package com.draletro.play.deviceInfo;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/** The device description sent with a launch request. */
public class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    public DeviceInfoEntity getDeviceInfo() {
        DeviceInfoEntity e = new DeviceInfoEntity();
        e.brand = Build.BRAND;
        e.model = Build.MODEL;
        e.board = Build.BOARD;
        e.hardware = Build.HARDWARE;
        return e;
    }

    /** JSON: brand, model, board, hardware, Android version and the screen size. */
    public String getDeviceInfo(Context context) {
        DeviceInfoEntity e = getDeviceInfo();
        JSONObject json = new JSONObject();
        try {
            json.put("brand", e.brand);
            json.put("model", e.model);
            json.put("board", e.board);
            json.put("hardware", e.hardware);
            json.put("sdkInt", Build.VERSION.SDK_INT);
            if (context != null) {
                DisplayMetrics m = context.getResources().getDisplayMetrics();
                json.put("screenWidth", m.widthPixels);
                json.put("screenHeight", m.heightPixels);
            }
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
