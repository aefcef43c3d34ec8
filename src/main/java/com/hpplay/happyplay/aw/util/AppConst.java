/*
 * Holds app-wide constants and a few mutable static fields: sdcard subfolder names, banner and H5
 * source type codes, and cached state such as the performance check report and Wi-Fi credentials.
 * The non-final fields are plain statics with no synchronization, so any thread can read or change
 * them.
 */
package com.hpplay.happyplay.aw.util;

import com.hpplay.happyplay.aw.model.CheckPerformsReport;

public class AppConst {

    public static String HOME_PAGE = "homepage";

    public static int ALPHA_ANIMATION_DURATION = 500;//渐变动画时间

    public static final String AD_VERSION = "5.2";

    public static final String MOBCLICK_KEY = "YOUR_MOBCLICK_APP_KEY";

    /**
     * A single instance created when the class loads; every reader shares the same object.
     */
    public static CheckPerformsReport checkPerformsReport = new CheckPerformsReport();

    /**
     * Relative names with no leading slash.
     */
    public static final String APP_SDCARD_PATH      = "sink/app";
    public static final String APP_SDCARD_APK_PATH  = "apk";
    public static final String APP_SDCARD_FILE_PATH = "file";
    public static final String APP_SDCARD_LOG_PATH  = "log";
    public static final String APP_SDCARD_SDK_LOG_PATH  = "log2";
    public static final String APP_SDCARD_VIDEO_PATH = "av";
    public static final String APP_SDCARD_IMAGE_PATH = "image";
    public static final String APP_SDCARD_CHECK_PERFORMS_VIDEO_PATH = "checkPerforms";

    public static final int BANNER_TYPE_DEFAULT = 0;
    public static final int BANNER_TYPE_PIC = 1;
    public static final int BANNER_TYPE_VIDEO = 2;
    public static final int BANNER_TYPE_APK = 3;
    public static final int BANNER_TYPE_DMP = 4;
    public static final int BANNER_TYPE_H5 = 5;//h5站内跳转
    public static final int H5_FROM_CLOUD_MIRRO = 6;//云镜像引导
    public static final int H5_FROM_HOME_VIP = 7;//首页VIP
    /**
     * Has the value 3, the same as BANNER_TYPE_APK, so a comparison that mixes these two groups
     * cannot tell them apart.
     */
    public static final int H5_FROM_DING_AUTH = 3;//dinglink授权弹框
    public static final int H5_FROM_HOME_BANNER = 10;//首页Banner
    public static final int H5_FROM_CLOUD_NO_VIP = 11;//非VIP体验


    public static final int H5_FROM_USER_INFO= 20;//个人中心页面
    public static final int H5_FROM_DING_LOGIN= 21;//登录页面
    public static final int H5_FROM_USER_OFFINE= 22;

    public static final int CONTENT_TYPE_SETTING = -1005;//设置跳转
    public static final int QR_UNSHOW = 0;
    public static final int QR_UNSHOW_H5 = 2;//H5视频，不显示二维码

    public static String TID = "1";

    /**
     * Both fields are null until something assigns them.
     */
    public static String CACHE_WIFI_SSID;
    public static String CACHE_WIFI_PWD;

    public static boolean sIsOnKeyOperating = true;
}
