/*
 * Builds the server URLs the TV receiver calls: the tv root API, the ad engine, the enterprise
 * resource center, the report service and the user-info service. Each public getter picks a base
 * host and then appends a path or query string. The host comes from getDomain, which chooses among
 * dev, test, domestic release and overseas release hosts by build flags, or from getCloudDomain,
 * which prefers a cached override. The override fields are static and filled lazily: from the
 * partner table in getCIBNNativeUrl when ChannelUtil.isUseCibnSettings() holds, and for the tv
 * root also from the stored auth response read by getVerifyValue. Once set, an override stays for
 * the life of the process.
 */
package com.hpplay.happyplay.lib.utils;

import android.os.Build;
import android.text.TextUtils;

import com.hpplay.common.utils.DeviceUtil;
import com.hpplay.common.utils.ModelUtil;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Url {
    private static final String TAG = "Url";
    // 生产环境域名
    private static final String DOMAIN_ROOT_DOMESTIC_RELEASE = "https://tvapp.vendor.example:9780";
    private static final String DOMAIN_ROOT_OVERSEAS_RELEASE = "https://tvapphk.vendor.example:9779";
    // 测试环境域名
    private static final String DOMAIN_ROOT_DOMESTIC_DEBUG = "http://test.vendor.example:9779";
    // 开发环境域名
    private static final String DOMAIN_ROOT_DOMESTIC_DEV = "http://dev.vendor.example:9779";
    // 自定义域名
    private static String DOMAIN_ROOT_CLOUD = "";

    // 广告引擎生产环境域名
    private static final String DOMAIN_AD_ENGINE_OVERSEAS_RELEASE = "http://adeng.vendor.example";
    // 广告引擎生产环境域名
    private static final String DOMAIN_AD_ENGINE_DOMESTIC_RELEASE = "http://adeng.vendor.example";
    // 广告引擎测试环境域名
    private static final String DOMAIN_AD_ENGINE_DOMESTIC_DEBUG = "http://ad-test.vendor.example:88";
    // 广告引擎开发环境域名
    private static final String DOMAIN_AD_ENGINE_DOMESTIC_DEV = "http://203.0.113.10:88";
    // 广告引擎自定义域名
    private static String DOMAIN_AD_ENGINE_CLOUD = "";

    // 资源中心生产环境域名
    public static String ENTERPRISE_AUTH_INFO_OVERSEAS_RELEASE = "https://saas.vendor.example";
    // 资源中心生产环境域名
    public static String ENTERPRISE_AUTH_INFO_DOMESTIC_RELEASE = "https://saas.vendor.example";
    // 资源中心测试环境地址
    public static String ENTERPRISE_AUTH_INFO_DOMESTIC_DEBUG = "http://saas.test.vendor.example";
    // 资源中心开发环境地址
    public static String ENTERPRISE_AUTH_INFO_DOMESTIC_DEV = "http://saas.dev.vendor.example";

    // 上报服务自定义域名
    private static String DOMAIN_REPORT_CLOUD = "";
    // 上报服务 域名
    private static final String DOMAIN_REPORT_DOMESTIC_RELEASE = "https://rps.vendor.example";
    // 通过用户模块获取用户信息生产环境域名
    private static final String DOMAIN__USER_INFO_OVERSEAS_RELEASE = "https://userapi.vendor.example";
    // 通过用户模块获取用户信息生产环境域名
    private static final String DOMAIN__USER_INFO_DOMESTIC_RELEASE = "https://userapi.vendor.example";
    // 通过用户模块获取用户信息开发环境域名
    private static final String DOMAIN__USER_INFO_DOMESTIC_DEV = "http://dev.vendor.example:8041";
    // 通过用户模块获取用户信息调试环境域名
    private static final String DOMAIN__USER_INFO_DOMESTIC_DEBUG = "http://test.vendor.example:8041";

    /**
     * In the partner channel this returns the override and never consults getDomain, so the test
     * and overseas flags have no effect there. In other channels the override is not used and the
     * host comes from getDomain.
     */
    private static String getTvRootUrl() {
        if (isNeedCibnNativeUrl(DOMAIN_ROOT_CLOUD)) {
            //如果自定义域名为空，并且当前渠道需要使用cibnlive的默认接口域名
            DOMAIN_ROOT_CLOUD = getCIBNNativeUrl("tvapp");
        }
        if (ChannelUtil.isUseCibnSettings()) {
            return DOMAIN_ROOT_CLOUD;
        }
        return getDomain(DOMAIN_ROOT_DOMESTIC_DEV, DOMAIN_ROOT_DOMESTIC_DEBUG,
                DOMAIN_ROOT_DOMESTIC_RELEASE, DOMAIN_ROOT_OVERSEAS_RELEASE);
    }

    /*
    * 获取开机页连接
    * */
    public static String getLunchUrl() {
        // Example result: root + "?c=tv&a=homepage&aversion=" + version code + "&appid=" + app key
        // + "&language=" + language description. The '&' before the default pair is added here
        // because getDefaultParam returns none.
        String lunchUrl = getTvRootUrl();
        lunchUrl += "?c=tv&a=homepage";
        lunchUrl += "&aversion=" + LeboConfig.VERSION_CODE;
        lunchUrl += "&" + getDefaultParam();
        LePlayLog.i(TAG, "getLunchUrl lunchUrl: " + lunchUrl);
        return lunchUrl;
    }

    /*
     * 获取设备名连接地址
     * */
    public static String getDeviceNameUrl() {
        String deviceNameUrl = getTvRootUrl();
        deviceNameUrl += "?c=receiveTerminal&a=servernameList";
        deviceNameUrl += "&aversion=" + LeboConfig.VERSION_CODE;
        // The manufacturer string is concatenated as it is, so any space or reserved character in
        // it goes into the query unchanged.
        deviceNameUrl += "&appStr=" + Build.MANUFACTURER;
        deviceNameUrl += "&version=1.1";
        deviceNameUrl += "&" + getDefaultParam();
        LePlayLog.i(TAG, "getDeviceNameUrl deviceNameUrl: " + deviceNameUrl);
        return deviceNameUrl;
    }

    /**
     * 获取推荐源地址
     */
    public static String getSourceInfo(String position) {
        String sourceInfoUrl = getTvRootUrl();
        sourceInfoUrl += "?c=tv&a=sourceinfo";
        sourceInfoUrl += "&version=1.0";

        // position is inserted as sidStr with no check, so a null position yields "sidStr=null".
        sourceInfoUrl += "&sidStr=" + position;
        sourceInfoUrl += "&" + getDefaultParam();
        LePlayLog.i(TAG, "getSourceInfo sourceInfoUrl: " + sourceInfoUrl);
        return sourceInfoUrl;
    }

    /*
     * 获取插件信息
     * */

    public static String getPluginInfoUrl() {
        // Raw Map keyed by query parameter names, which Util.getMapParams turns into the query
        // string. This request sends the app key as channelId and does not append getDefaultParam,
        // so it carries no language parameter.
        Map param = new HashMap();
        param.put("c", "sdk");
        param.put("a", "getPluginInfoList");
        param.put("pluginId", "DLTVAPK");
        param.put("channelId", ChannelUtil.APP_KEY);
        param.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
        param.put("sdkVersion", String.valueOf(LeboConfig.VERSION_CODE));
        param.put("corporation", Build.MANUFACTURER);//设备制造商
        param.put("model", ModelUtil.getMode());
        param.put("uid", Device.getUid());//uid
        param.put("mac", Util.getMacMd5(DeviceUtil.getMac(App.sContext)));//mac 要加密
        String pluginInfoUrl = getTvRootUrl();
        pluginInfoUrl += "?" + Util.getMapParams(param);
        LePlayLog.i(TAG, "getPluginInfoUrl pluginInfoUrl: " + pluginInfoUrl);
        return pluginInfoUrl;
    }

    /**
     * Same map pattern as getPluginInfoUrl, but the default appid and language pair is appended
     * after the map parameters.
     */
    public static String getFunctionListUrl() {
        Map param = new HashMap();
        param.put("c", "tv");
        param.put("a", "getFunctionList");
        param.put("vendor", Build.MANUFACTURER);//设备制造商
        param.put("model", ModelUtil.getMode());
        String functionListUrl = getTvRootUrl();
        functionListUrl += "?" + Util.getMapParams(param) + "&" + getDefaultParam();
        LePlayLog.i(TAG, "getFunctionListUrl functionListUrl: " + functionListUrl);
        return functionListUrl;
    }

    /**
     * aversion and version go in as map entries here rather than as fixed text, and the device
     * model is sent under the name partNumber.
     */
    public static String getMoreCastOneUrl() {
        Map param = new HashMap();
        param.put("c", "tv");
        param.put("a", "moreCastOne");
        param.put("aversion", String.valueOf(LeboConfig.VERSION_CODE));
        param.put("partNumber", ModelUtil.getMode());
        param.put("version", "1.1");
        String moreCastOneUrl = getTvRootUrl();
        moreCastOneUrl += "?" + Util.getMapParams(param) + "&" + getDefaultParam();
        LePlayLog.i(TAG, "getMoreCastOneUrl moreCastOneUrl: " + moreCastOneUrl);
        return moreCastOneUrl;
    }


    private static String getAdEngineRootUrl() {
        return getDomain(DOMAIN_AD_ENGINE_DOMESTIC_DEV, DOMAIN_AD_ENGINE_DOMESTIC_DEBUG,
                DOMAIN_AD_ENGINE_DOMESTIC_RELEASE, DOMAIN_AD_ENGINE_OVERSEAS_RELEASE);
    }

    /**
     * The partner override is filled before getCloudDomain runs. In the partner channel, a debug
     * build without TESTHOST gets the ad test host and any other build gets the partner host;
     * other channels get getAdEngineRootUrl as chosen by getDomain. /adEngine/fetchCreative is
     * appended in every case.
     */
    public static String getAdEngineUrl() {
        if (isNeedCibnNativeUrl(DOMAIN_AD_ENGINE_CLOUD)) {
            DOMAIN_AD_ENGINE_CLOUD = getCIBNNativeUrl("adengine");
        }
        return getCloudDomain(DOMAIN_AD_ENGINE_DOMESTIC_DEBUG, getAdEngineRootUrl(),
                DOMAIN_AD_ENGINE_CLOUD) + "/adEngine/fetchCreative";
    }

    private static String getEnterpriseAuthRootUrl() {//经销商授权地址
        return getDomain(ENTERPRISE_AUTH_INFO_DOMESTIC_DEV, ENTERPRISE_AUTH_INFO_DOMESTIC_DEBUG,
                ENTERPRISE_AUTH_INFO_DOMESTIC_RELEASE, ENTERPRISE_AUTH_INFO_OVERSEAS_RELEASE);
    }

    /*
    * 绑定设备接口
    * */
    public static String updateDeviceInfoByIdUrl() {
        // The enterprise root is shared by the binding, app-config and banner getters, so changing
        // one environment host moves all three.
        return getEnterpriseAuthRootUrl() + "/api/lebo-device/endpoint/receiver/update";
    }

    public static String getAppConfigUrl() {
        String getInfoUrl = getEnterpriseAuthRootUrl() + "/api/lebo-desk/endpoint/app-resource/getAppConfig";
        LePlayLog.i(TAG, "getLogReportUrl: " + getInfoUrl);
        return getInfoUrl;
    }

    /*
    * 获取资源展示列表
    * */
    public static String getBannerUrl() {
        String appStringUrl;
        // Devices where LelinkImpl.isSupportWr() holds get the "tv-guide" list and others get
        // "tv-guide-normal", both under the same resource path.
        if (LelinkImpl.isSupportWr()) {
            appStringUrl = "tv-guide";
        } else {
            appStringUrl = "tv-guide-normal";
        }
        String getListUrl = getEnterpriseAuthRootUrl() + "/api/lebo-desk/endpoint/app-resource/" + appStringUrl;
        LePlayLog.i(TAG, "getBannerUrl: " + getListUrl);
        return getListUrl;
    }

    /*
    * 广告上报地址
    * */
    public static String getAdReportUrl() {
        // The debug and release arguments are the same production host, so the result is either
        // the partner override or that host, whatever the build flags. The four report getters
        // differ only in the appended path.
        if (isNeedCibnNativeUrl(DOMAIN_REPORT_CLOUD)) {
            DOMAIN_REPORT_CLOUD = getCIBNNativeUrl("report");
        }
        return getCloudDomain(DOMAIN_REPORT_DOMESTIC_RELEASE, DOMAIN_REPORT_DOMESTIC_RELEASE,
                DOMAIN_REPORT_CLOUD) + "/adreport";
    }

    public static String getReporServiceUrl() {
        if (isNeedCibnNativeUrl(DOMAIN_REPORT_CLOUD)) {
            DOMAIN_REPORT_CLOUD = getCIBNNativeUrl("report");
        }
        return getCloudDomain(DOMAIN_REPORT_DOMESTIC_RELEASE, DOMAIN_REPORT_DOMESTIC_RELEASE,
                DOMAIN_REPORT_CLOUD) + "/service";
    }

    public static String getReportConnUrl() {
        if (isNeedCibnNativeUrl(DOMAIN_REPORT_CLOUD)) {
            DOMAIN_REPORT_CLOUD = getCIBNNativeUrl("report");
        }
        return getCloudDomain(DOMAIN_REPORT_DOMESTIC_RELEASE, DOMAIN_REPORT_DOMESTIC_RELEASE,
                DOMAIN_REPORT_CLOUD) + "/conn";
    }

    public static String getLogOutrUrl() {
        if (isNeedCibnNativeUrl(DOMAIN_REPORT_CLOUD)) {
            DOMAIN_REPORT_CLOUD = getCIBNNativeUrl("report");
        }
        return getCloudDomain(DOMAIN_REPORT_DOMESTIC_RELEASE, DOMAIN_REPORT_DOMESTIC_RELEASE,
                DOMAIN_REPORT_CLOUD) + "/logoutr";
    }

    /**
     * 通过用户模块获取用户信息api
     */
    public static String getUserInfoRootUrl(String uId) {
        // The user id is appended as the last path segment without encoding. getDomain alone
        // decides the host, with no partner override.
        return getDomain(DOMAIN__USER_INFO_DOMESTIC_DEV, DOMAIN__USER_INFO_DOMESTIC_DEBUG,
                DOMAIN__USER_INFO_DOMESTIC_RELEASE, DOMAIN__USER_INFO_OVERSEAS_RELEASE) +
                "/user/user-server/api/v1/user/userInfo/" + uId;
    }

    /**
     * Release builds (DEBUG false) always end with the release host, or the overseas one when
     * OVERSEAS is set, whatever TESTHOST or the stored setting say. Debug builds start from the
     * dev host, switch to the test host under TESTHOST, and then let the stored
     * key_sdk_domain_type override that choice; any value other than 1 or 2 keeps the earlier one.
     * Example: DEBUG true, TESTHOST true and stored 2 give the dev host.
     */
    private static String getDomain(String devDomian, String debugDomain, String releaseDomain, String oversesDomain) {
        String url = devDomian;
        if (LeboConfig.TESTHOST) {
            url = debugDomain;
        }

        if (LeboConfig.DEBUG) {
            // 调试包可通过本地设置切换域名：1 测试环境，2 开发环境
            int type = PrefMgrUtil.getInt("key_sdk_domain_type", 0);
            if (type == 1) {
                url = debugDomain;
            } else if (type == 2) {
                url = devDomian;
            }
        }
        String releaseUrl = releaseDomain;
        if (LeboConfig.OVERSEAS) {
            releaseUrl = oversesDomain;
        }
        // This step must come last because it overwrites every choice above for release builds;
        // moved earlier, the debug choices would reach release builds.
        if (!LeboConfig.DEBUG) {
            url = releaseUrl;
        }
        return url;
    }

    /**
     * A non-empty override wins unless the build is debug without TESTHOST, in which case
     * debugDomain is returned instead; an empty override falls back to releaseDomain. Example:
     * DEBUG true, TESTHOST false and an override set give debugDomain, while DEBUG false gives the
     * override.
     */
    private static String getCloudDomain(String debugDomain, String releaseDomain, String cloudDomain) {
        // Rereads the stored auth response through initValue, which can set DOMAIN_ROOT_CLOUD.
        if (TextUtils.isEmpty(cloudDomain)) {
            initValue();
        }
        if (!TextUtils.isEmpty(cloudDomain)) {
            if (LeboConfig.DEBUG && !LeboConfig.TESTHOST) {
                return debugDomain;
            }
            return cloudDomain;
        } else {
            return releaseDomain;
        }
    }

    /**
     * Public entry that reloads overrides from the stored auth response; it can be called at any
     * time and writes only DOMAIN_ROOT_CLOUD.
     */
    public static void initValue() {
        getVerifyValue();
    }

    /**
     * 从sharepreference中读取鉴权接口获取的域名信息
     */
    private static void getVerifyValue() {
        // Expected shape is a JSON object whose "url_list" array holds objects with "name" and
        // "url". An empty or absent preference leaves every field as it was.
        String servList = PrefMgrUtil.getString("auth_url", "");
        LePlayLog.i(TAG, "getVerifyValue servList: " + servList);
        if (!TextUtils.isEmpty(servList)) {
            try {
                JSONObject servObj = new JSONObject(servList);
                JSONArray urlList = servObj.getJSONArray("url_list");
                for (int j = 0; j < urlList.length(); j++) {
                    JSONObject jo = urlList.getJSONObject(j);
                    String urlName = jo.getString("name");
                    String url = jo.getString("url");
                    // In the partner channel every entry is skipped, so the partner table stays
                    // the only source there. Entries with an empty url are skipped too.
                    if (TextUtils.isEmpty(url) || ChannelUtil.isUseCibnSettings()) continue;
                    if (!url.startsWith("http")) {
                        url = "http://" + url;
                    }
                    // Only the "tvapi" entry is used, and if several entries carry that name the
                    // last one wins. Other names are read but ignored.
                    if ("tvapi".equals(urlName)) {
                        DOMAIN_ROOT_CLOUD = url;
                    }
                }
            } catch (Exception e) {
                // A malformed string, or an entry without "name" or "url", stops the loop here.
                // Entries handled before the failure keep their effect, and the error is reported
                // with code 10030095 and logged.
                TalkReportHelper.reportAppError(TAG, 10030095, "解析json异常");
                LePlayLog.w(TAG, e);
            }
        }
    }

    /**
     * Returns "appid=<key>&language=<description>" with no leading '&', so callers must add the
     * separator.
     */
    public static String getDefaultParam() {
        return "appid=" + ChannelUtil.APP_KEY + "&language=" + Util.getLanguageDes();
    }

    /**
     * True only in the partner channel and only while the given override is empty, so each
     * override is filled from the partner table once per process, unless the table has no entry
     * for the key.
     */
    public static boolean isNeedCibnNativeUrl(String cloudUrl) {
        //如果当前渠道是cibnlive，并且云端返回的自定义域名为空，就使用cibnlivenative的默认接口域名
        return ChannelUtil.isUseCibnSettings() && TextUtils.isEmpty(cloudUrl);
    }

    /**
     * Rebuilds the partner host table on each call and returns the host for the key, or null for a
     * key not in the table. This class asks for "tvapp", "adengine" and "report".
     */
    public static String getCIBNNativeUrl(String url) {
        Map<String, String> cibnUrls = new HashMap<>();
        cibnUrls.put("vipauth", "http://vipauth.cp66.ott.partner.example");
        cibnUrls.put("imdns", "http://imdns.cp66.ott.partner.example");
        cibnUrls.put("pin", "http://pin.cp66.ott.partner.example");
        cibnUrls.put("shorturl", "http://sl.cp66.ott.partner.example");
        cibnUrls.put("tvapp", "http://tvapp.cp66.ott.partner.example:9779");
        cibnUrls.put("report", "http://rps.cp66.ott.partner.example");
        cibnUrls.put("gslb", "http://gslb.cp66.ott.partner.example");
        cibnUrls.put("fix", "http://fix.cp66.ott.partner.example");
        cibnUrls.put("adengine", "http://adeng.cp66.ott.partner.example");
        cibnUrls.put("sdkauth", "http://sdkauth.cp66.ott.partner.example");
        return cibnUrls.get(url);
    }
}
