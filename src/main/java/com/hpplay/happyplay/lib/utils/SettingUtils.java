/*
 * Each setter stores its value first and then forwards it to LelinkHelper, so setSetting can
 * replay it on a later start. setSetting forwards only keys present in the preferences and leaves
 * the SDK's own defaults for the rest. The exception is mDNS, which is always forwarded, as 1 when
 * absent. setDefautSetting removes exactly the keys in KEYS.
 */
package com.hpplay.happyplay.lib.utils;

import android.content.SharedPreferences;

import com.hpplay.happyplay.lib.manager.LelinkHelper;

/**
 * The receiver's mirror and player settings. Each setter keeps its value in the preferences and
 * hands it to the cast SDK; setSetting hands all kept values over again before the receiver
 * starts.
 */
public class SettingUtils {
    private static final String KEY_PLAYER_TYPE = "key_player_type";
    public static final String KEY_SURFACE_TYPE = "key_surface_type";
    private static final String KEY_MIRROR_PX = "key_mirror_px";
    private static final String KEY_SHOW_RATE = "key_show_rate";
    private static final String KEY_MAX_FPS = "key_max_fps";
    private static final String KEY_RESET_MIRROR_PLAYER = "key_reset_mirror_player";
    private static final String KEY_MIRROR_SOURCE = "mirror_source";
    private static final String KEY_VIDEO_SURFACE_TYPE = "key_video_surface_type";
    private static final String KEY_MIRROR_STANDARD = "mirror_standard";
    private static final String KEY_SDK_DOMAIN_TYPE = "key_sdk_domain_type";
    private static final String KEY_MDNS = "server_mdns";
    private static final String KEY_AIRPLAY_HELPER_STATUS = "key_airplay_helper_status";
    /**
     * The keys removed by setDefautSetting; a key left out of this list survives a reset.
     */
    private static final String[] KEYS = {KEY_PLAYER_TYPE, KEY_SURFACE_TYPE, KEY_MIRROR_PX, KEY_SHOW_RATE,
            KEY_MAX_FPS, KEY_RESET_MIRROR_PLAYER, KEY_MIRROR_SOURCE, KEY_VIDEO_SURFACE_TYPE, KEY_MIRROR_STANDARD,
            KEY_SDK_DOMAIN_TYPE, KEY_MDNS, KEY_AIRPLAY_HELPER_STATUS};

    public static void setSetting() {
        LelinkHelper helper = LelinkHelper.getInstance();
        // contains is checked first so that a missing key is not forwarded as the getter's
        // fallback, e.g. 0, in place of the SDK's own default.
        if (App.getPrefMgr().contains(KEY_PLAYER_TYPE)) helper.setPlayerType(PrefMgrUtil.getInt(KEY_PLAYER_TYPE, 0));
        if (App.getPrefMgr().contains(KEY_SURFACE_TYPE)) helper.setSurfaceType(PrefMgrUtil.getInt(KEY_SURFACE_TYPE, 0));
        // Stored as text such as "1280x720" and split again on every replay.
        if (App.getPrefMgr().contains(KEY_MIRROR_PX)) applyMirrorPX(PrefMgrUtil.getString(KEY_MIRROR_PX, ""));
        if (App.getPrefMgr().contains(KEY_SHOW_RATE)) helper.showFps(PrefMgrUtil.getBoolean(KEY_SHOW_RATE, false));
        if (App.getPrefMgr().contains(KEY_MAX_FPS)) helper.setMaxFps(PrefMgrUtil.getInt(KEY_MAX_FPS, 0));
        if (App.getPrefMgr().contains(KEY_RESET_MIRROR_PLAYER)) helper.setResetMirrorPlayer(PrefMgrUtil.getInt(KEY_RESET_MIRROR_PLAYER, 0));
        if (App.getPrefMgr().contains(KEY_MIRROR_SOURCE)) helper.setMirrorSource(PrefMgrUtil.getInt(KEY_MIRROR_SOURCE, 1));
        if (App.getPrefMgr().contains(KEY_VIDEO_SURFACE_TYPE)) helper.setVideoViewType(PrefMgrUtil.getInt(KEY_VIDEO_SURFACE_TYPE, 0));
        if (App.getPrefMgr().contains(KEY_MIRROR_STANDARD)) helper.setMirrorStandard(PrefMgrUtil.getInt(KEY_MIRROR_STANDARD, 0));
        if (App.getPrefMgr().contains(KEY_SDK_DOMAIN_TYPE)) helper.setSdkDomainType(PrefMgrUtil.getInt(KEY_SDK_DOMAIN_TYPE, 0));
        if (App.getPrefMgr().contains(KEY_AIRPLAY_HELPER_STATUS)) helper.setAirplayHelperStatus(PrefMgrUtil.getInt(KEY_AIRPLAY_HELPER_STATUS, 1));
        // No contains check here, so mDNS is sent as 1 when the key is absent, including right
        // after setDefautSetting.
        helper.setMdnsEnable(PrefMgrUtil.getInt(KEY_MDNS, 1));
    }

    public static void setPlayerType(int type) {
        PrefMgrUtil.savePrefMgr(KEY_PLAYER_TYPE, type);
        LelinkHelper.getInstance().setPlayerType(type);
    }

    public static void setSurfaceType(int type) {
        PrefMgrUtil.savePrefMgr(KEY_SURFACE_TYPE, type);
        LelinkHelper.getInstance().setSurfaceType(type);
    }

    /** A resolution such as "1920*1080". */
    public static void setMirrorPX(String resolution) {
        // Stored as given, even when it does not parse, so setSetting replays the same text later.
        PrefMgrUtil.savePrefMgr(KEY_MIRROR_PX, resolution);
        applyMirrorPX(resolution);
    }

    private static void applyMirrorPX(String resolution) {
        // Splits on '*', 'x' or 'X', so "1920*1080" and "1920x1080" both give two parts. Text such
        // as "1080" or "" gives one part and is ignored. Parts that are not numbers become 0
        // through Util.parseInt.
        String[] size = resolution.split("[*xX]");
        if (size.length == 2) {
            LelinkHelper.getInstance().setResolution(Util.parseInt(size[0]), Util.parseInt(size[1]));
        }
    }

    public static void setShowRate(boolean show) {
        // Saved with putBoolean and read back with getBoolean in setSetting; if a key is saved and
        // read with different types, SharedPreferences throws ClassCastException.
        PrefMgrUtil.savePrefMgr(KEY_SHOW_RATE, show);
        LelinkHelper.getInstance().showFps(show);
    }

    public static void setMaxFps(int fps) {
        PrefMgrUtil.savePrefMgr(KEY_MAX_FPS, fps);
        LelinkHelper.getInstance().setMaxFps(fps);
    }

    public static void setResetMirrorPlayer(int option) {
        PrefMgrUtil.savePrefMgr(KEY_RESET_MIRROR_PLAYER, option);
        LelinkHelper.getInstance().setResetMirrorPlayer(option);
    }

    public static void setMirrorSource(int source) {
        PrefMgrUtil.savePrefMgr(KEY_MIRROR_SOURCE, source);
        LelinkHelper.getInstance().setMirrorSource(source);
    }

    public static void setVideoViewType(int type) {
        PrefMgrUtil.savePrefMgr(KEY_VIDEO_SURFACE_TYPE, type);
        LelinkHelper.getInstance().setVideoViewType(type);
    }

    public static void setMirrorStandard(int standard) {
        PrefMgrUtil.savePrefMgr(KEY_MIRROR_STANDARD, standard);
        LelinkHelper.getInstance().setMirrorStandard(standard);
    }

    /** 0 the release servers, 1 the test servers, 2 the development servers. */
    public static void setSdkDomain(int type, boolean toSdk) {
        // Always stored; when toSdk is false the SDK only gets the value on the next setSetting.
        PrefMgrUtil.savePrefMgr(KEY_SDK_DOMAIN_TYPE, type);
        if (toSdk) {
            LelinkHelper.getInstance().setSdkDomainType(type);
        }
    }

    public static void setMdnsEnable(int enable) {
        PrefMgrUtil.savePrefMgr(KEY_MDNS, enable);
        LelinkHelper.getInstance().setMdnsEnable(enable);
    }

    public static void setAirplayHelperStatus(int status) {
        PrefMgrUtil.savePrefMgr(KEY_AIRPLAY_HELPER_STATUS, status);
        LelinkHelper.getInstance().setAirplayHelperStatus(status);
    }

    /** Forgets every kept setting; the receiver uses its own defaults from the next start. */
    public static void setDefautSetting() {
        // One editor and one apply for all keys, so the removals are written together.
        SharedPreferences.Editor editor = App.getPrefMgr().edit();
        for (String key : KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }
}
