/*
 * Shared constants: keys, plugin and APK file names and paths, meeting state codes, storage
 * subpaths, version strings and H5 source codes. The path constants are built from
 * Util.getPluginDir and Util.getApkDir when the class first loads, so those directories are fixed
 * for the rest of the process. A few fields are non-final and can be changed at runtime.
 */
package com.hpplay.happyplay.lib.utils;

public class AppConst {
    public static final String KEY_CT = "YOUR_KEY_CT";
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    public static final String PLUGIN_NAME_DOWNLOAD = "plugin_download.apk";
    public static final String PLUGIN_NAME_ASSET = "plugin_asset.apk";
    public static final String MANAGER_NAME = "plugin-main-lib.apk";
    private static final String DEX_NAME = "dex";
    private static final String LIB_NAME = "plib";

    /**
     * Computed once at class initialization; a later change in the plugin directory is not
     * reflected here or in the three paths below.
     */
    public static final String MANAGER_PATH = Util.getPluginDir() + "/" + MANAGER_NAME;
    public static final String PLUGIN_PATH_ASSET = Util.getPluginDir() + "/" + PLUGIN_NAME_ASSET;

    public static final String DEX_PATH = Util.getPluginDir() + "/" + DEX_NAME;
    public static final String LIB_PATH = Util.getPluginDir() + "/" + LIB_NAME;

    public static final int PLUGIN_SOURCE = 0;//插件来源

    /**
     * Like the plugin paths, fixed at class load from Util.getApkDir.
     */
    public static final String APK_PATH = Util.getApkDir() + "/update.apk";

    /**
     * Not final, so any code can change the duration at runtime.
     */
    public static int ALPHA_ANIMATION_DURATION = 500;

    /**
     * App.sMeetingState starts at this value.
     */
    public static final int STATE_MEETINT_IDLE = 0;//未投放状态
    public static final int STATE_MEETINT_STARTING = 1;//正在投放状态
    public static final int STATE_MEETINT_STARTED = 2;//已经投放
    /**
     * Shares the value 1 with STATE_MEETINT_STARTING, so the two must not be compared against the
     * same field.
     */
    public static final int STATE_DESK_ERROR_IN_MEETING = 1;

    /**
     * Mutable static flag, starting true.
     */
    public static boolean sIsOnKeyOperating = true;

    public static final int TYPE_DELETE_VIDEO_FILE = 0;
    public static final int TYPE_DELETE_IMAGE_FILE = 1;

    public static final String APP_SDCARD_PATH = "sink/app";
    public static final String APP_SDCARD_VIDEO_PATH = "av";
    public static final String APP_SDCARD_APK_PATH = "apk";
    public static final String APP_SDCARD_IMAGE_PATH = "image";
    public static final String APP_SDCARD_CHECK_PERFORMS_VIDEO_PATH = "checkPerforms";

    public static final String EXTRA_CLASS = "extra.class";//跳的activity的className

    public static final String REPORT_VERSION = "1.0";

    public static final String AD_VERSION = "5.2";

    public static final String APP_ID = "1002";
    public static final String CLASS_NAME_API = "com.hpplay.happyplay.aw.api.Bpi";
    public static final String DATAREPORT_VER = "2.1";

    public static final int JOIN_MEETING = 1;
    public static final int CREATE_MEETING = 0;

    public static final int FORCE_UPGRADE = 1;

    public static final String ALLCAST_RES_FHD ="1920*1080";//投屏使用FHD
    public static final String ALLCAST_RES_HD ="1280*720";//投屏使用HD


    /**
     * Not final; any code can reassign it.
     */
    public static  String  TID = "1";


    /**
     * The nine H5 source codes below all have distinct values, so each marks one entry point.
     */
    public static final int H5_FROM_CHECK_LOGIN = 50;
    public static final int H5_FROM_HOME_VIP = 7;
    public static final int H5_FROM_HOME_BANNER = 10;
    public static final int H5_FROM_CLOUD_MIRRO = 6;
    public static final int H5_FROM_CLOUD_NO_VIP = 11;
    public static final int H5_FROM_USER_INFO = 20;
    public static final int H5_FROM_DING_AUTH = 3;
    public static final int H5_FROM_DING_LOGIN = 21;
    public static final int H5_FROM_USER_OFFINE = 22;

}
