/*
 * Holds quality-report settings for two reporting channels, platform and detail, parsed from JSON
 * and then narrowed to the current device. ComposeFromJson builds the object with Gson and falls
 * back to all defaults. checkPermit should run afterwards, once DataCenter holds the app uuid and
 * the client IP, because it can switch either channel off. The isEnabled methods read the two
 * enable flags, which checkPermit can only clear and never set. toString dumps the public fields
 * by reflection for the parse log.
 */
package com.draletro.core.datacenter.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class QualityReportConfigInfo {
    /**
     * Gson returns null for null or empty input, which gives a default object with 0 in every int
     * and empty strings. Malformed JSON throws from fromJson and is not caught here.
     */
    static public QualityReportConfigInfo ComposeFromJson(String jsonString){
        Gson gson = new Gson();
        QualityReportConfigInfo theCfg = gson.fromJson(jsonString, new TypeToken<QualityReportConfigInfo>(){}.getType());
        if (theCfg == null) {
            theCfg = new QualityReportConfigInfo();
        }
        Logger.log(9, TAG, "parse config:" + theCfg.toString());
        return theCfg;
    }

    public static String TAG = "QualityReportConfigInfo";
    public int PLATFORM_REPORT_FREQ_SEC;
    public int PLATFORM_SYSTEM_ENABLED;
    public String PLATFORM_UUID_WHITE_LIST = "";
    public String PLATFORM_IP_WHITE_LIST = "";
    public String PLATFORM_REPORT_URL = "";
    public String PLATFORM_REPORT_URL_DEBUG = "";
    public String PLATFORM_VERSION = "";
    public int PLATFORM_SENDER_FAIL_MAXCOUNT;
    public int VIDEO_KA_MIN_MS;
    public int VIDEO_BLACK_MIN_TIME_MS;
    public int RTT_PING_INTERVAL_MS;
    public int RTT_PING_TIMOUT_MS;
    public int RTT_MIN_MS;
    public int FPS_LOW_MIN_PERCENT;
    public int FPS_DROP_MIN_PERCENT;

    public int DETAIL_REPORT_FREQ_SEC;
    public int DETAIL_SYSTEM_ENABLED;
    public String DETAIL_UUID_WHITE_LIST = "";
    public String DETAIL_IP_WHITE_LIST = "";
    public String DETAIL_REPORT_URL = "";
    public String DETAIL_REPORT_URL_DEBUG = "";
    public String DETAIL_VERSION = "";
    public int DETAIL_SENDER_FAIL_MAXCOUNT;



    /**
     * Returns true when either whitelist regex fully matches its value. matches() needs the whole
     * string to match, so the pattern 12.* accepts the uuid 12345 but the pattern 234 does not. An
     * empty list or an empty value leaves that side false, so two empty lists always fail. A bad
     * regex throws PatternSyntaxException to the caller.
     */
    boolean checkMatched(String uuidwhitelist, String ipwhitelist, String logTag){
        boolean uuidMatchRst = false;
        boolean ipMatchRst = false;
        String nowUuid = DataCenter.getInstance().getAppInfo().uuid;
        if(!TextUtils.isEmpty(nowUuid) && !TextUtils.isEmpty(uuidwhitelist)){
            Pattern r_uuid = Pattern.compile(uuidwhitelist);
            uuidMatchRst = r_uuid.matcher(nowUuid).matches();
        }
        String nowIP = DataCenter.getInstance().getClientInfo().ipAddress;
        if(!TextUtils.isEmpty(nowIP) && !TextUtils.isEmpty(ipwhitelist)){
            Pattern r_ip = Pattern.compile(ipwhitelist);
            ipMatchRst = r_ip.matcher(nowIP).matches();
        }
        if(uuidMatchRst || ipMatchRst){
            Logger.log(9, TAG, String.format("[%s] match regex success! UUID:%s(%b), IP:%s(%b), UUID_LIST:%s, IP_LIST:%s",
                    logTag, nowUuid, uuidMatchRst, nowIP, ipMatchRst, uuidwhitelist,ipwhitelist));
            return true;
        }
        Logger.log(9, TAG, String.format("[%s] match regex fail! UUID:%s(%b), IP:%s(%b), UUID_LIST:%s, IP_LIST:%s",
                logTag, nowUuid, uuidMatchRst, nowIP, ipMatchRst, uuidwhitelist,ipwhitelist));
        return false;
    }

    /**
     * Order matters: an invalid frequency throws before any whitelist check, and the catch then
     * turns off both channels, detail included. A channel that is already 0 skips its whitelist
     * check, because of the short-circuit &&.
     */
    public void checkPermit() {
        try {
            //PLATFORM_REPORT_FREQ_SEC取值须为60、120、300、600秒。
            if (PLATFORM_REPORT_FREQ_SEC != 60 && PLATFORM_REPORT_FREQ_SEC != 120 &&
                    PLATFORM_REPORT_FREQ_SEC != 300 && PLATFORM_REPORT_FREQ_SEC != 600) {
                throw new Exception("PLATFORM_REPORT_FREQ_SEC format error,must be{60,120,300,600}:" + PLATFORM_REPORT_FREQ_SEC);
            }

            //对uuid和ip均不在白名单中的用户，关闭对应的上报开关。
            if ((isPlatformEnabledSystem() && !checkMatched(this.PLATFORM_UUID_WHITE_LIST, this.PLATFORM_IP_WHITE_LIST, "platform"))) {
                PLATFORM_SYSTEM_ENABLED = 0;
            }
            if ((isDetailEnabledSystem() && !checkMatched(this.DETAIL_UUID_WHITE_LIST, this.DETAIL_IP_WHITE_LIST, "details"))) {
                DETAIL_SYSTEM_ENABLED = 0;
            }
        } catch(Exception ex){
            Logger.log(6, TAG, "match regex exception:"+ex.toString());
            PLATFORM_SYSTEM_ENABLED = 0;
            DETAIL_SYSTEM_ENABLED = 0;
        }
    }

    /**
     * True while at least one channel is on. Any nonzero flag counts as on, not only 1.
     */
    public boolean isEnabledSystem(){
        return (isPlatformEnabledSystem() || isDetailEnabledSystem());
    }
    public boolean isPlatformEnabledSystem(){
        return (PLATFORM_SYSTEM_ENABLED !=0);
    }
    public boolean isDetailEnabledSystem(){
        return (DETAIL_SYSTEM_ENABLED !=0);
    }

    @Override
    public String toString() {
        String result="";
        try {
            Field[] fields = this.getClass().getFields();
            for (Field field : fields) {
                result += (field.getName() + "=" + field.get(this).toString() + "; ");
            }
        } catch (Exception ex){
            Logger.log(9, TAG, "toString exception:"+ex.toString());
        }
        return result;
    }
}
