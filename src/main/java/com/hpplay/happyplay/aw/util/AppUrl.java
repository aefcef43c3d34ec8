/*
 * Builds every server URL the app requests by choosing a base domain for the current build and
 * appending a path and query. Most bases go through getDomain, which picks a dev, test, domestic
 * or overseas host from the LeboConfig flags and, in debug builds, a stored preference. Report,
 * ad-engine and log URLs can instead use domains loaded by initValue from a JSON service list
 * saved in preferences under "auth_url"; the report and ad-engine getters call initValue
 * themselves when their value is empty. When ChannelUtil.isUseCibnSettings() is true, several URLs
 * switch to the fixed partner hosts from getCIBNNativeUrl or rewrite their host.
 */
package com.hpplay.happyplay.aw.util;

import android.text.TextUtils;

import com.hpplay.happyplay.aw.model.ServListBean;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.GsonUtil;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.LeboConfig;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class AppUrl {

    private static final String TAG = "AppUrl";
    private static final String DOMAIN_ROOT_OVERSEAS_RELEASE = "https://tvapphk.appvendor.example:9779";//国外
    private static final String DOMAIN_ROOT_DOMESTIC_RELEASE = "https://tvapp.appvendor.example:9780";//国内
    private static final String DOMAIN_ROOT_DOMESTIC_DEV = "http://dev.appvendor.example:9779";
    private static final String DOMAIN_ROOT_DOMESTIC_DEBUG = "http://test.appvendor.example:9779";
    public static final String DOMAIN_AUTH_DOMESTIC_RELEASE = "http://sdkauth.appvendor.example";//国内
    private static final String DOMAIN_AUTH_OVERSEAS_RELEASE = "http://sdkauthhk.appvendor.example";//国外
    public static final String DOMAIN_AUTH_DOMESTIC_DEV = "http://dev.appvendor.example:90";
    public static final String DOMAIN_AUTH_DOMESTIC_DEBUG = "http://testsdkauth.appvendor.example:90";
    private static final String DOMAIN_REPORT_DOMESTIC_RELEASE = "https://rps.appvendor.example";
    private static final String DOMAIN_UPDATE_DOMESTIC_DEV = "http://dev.appvendor.example:8999";
    private static final String DOMAIN_UPDATE_DOMESTIC_DEBUG = "http://test.appvendor.example:8999";
    private static final String DOMAIN_UPDATE_DOMESTIC_RELEASE = "https://hotupgrade.appvendor.example:8990";
    private static final String DOMAIN_UPDATE_OVERSEAS_RELEASE = "https://hotupgradehk.appvendor.example:8999";
    private static final String DOMAIN__USER_INFO_DOMESTIC_DEV = "http://dev.appvendor.example:8041";
    private static final String DOMAIN__USER_INFO_DOMESTIC_DEBUG = "http://test.appvendor.example:8041";
    private static final String DOMAIN__USER_INFO_DOMESTIC_RELEASE = "https://userapi.appvendor.example";
    private static final String DOMAIN__USER_INFO_OVERSEAS_RELEASE = "https://userapi.appvendor.example";
    private static final String USER_AUTH_INFO_DOMESTIC_RELEASE = "https://vipauth.appvendor.example/";
    private static final String USER_AUTH_INFO_OVERSEAS_RELEASE = "https://vipauth.appvendor.example/";
    private static final String USER_AUTH_INFO_DOMESTIC_DEV = "http://dev.appvendor.example:8040/";
    private static final String USER_AUTH_INFO_DOMESTIC_DEBUG = "http://test.appvendor.example:8040/";

    private static final String DOMAIN_INVITATION_CODE_DOMESTIC_RELEASE = "http://gslb.appvendor.example";
    private static final String DOMAIN_INVITATION_CODE_OVERSEAS_RELEASE = "http://gslb.appvendor.example";
    private static final String DOMAIN_INVITATION_CODE_DOMESTIC_DEV = "http://dev.appvendor.example:8281";
    private static final String DOMAIN_INVITATION_CODE_DOMESTIC_DEBUG = "http://test.appvendor.example:8281";
    private static final String DOMAIN_AD_ENGINE_OVERSEAS_RELEASE = "http://adeng.appvendor.example";
    private static final String DOMAIN_AD_ENGINE_DOMESTIC_RELEASE = "http://adeng.appvendor.example";
    private static final String DOMAIN_AD_ENGINE_DOMESTIC_DEV = "http://203.0.113.131:88";
    private static final String DOMAIN_AD_ENGINE_DOMESTIC_DEBUG = "http://ad-test.appvendor.example:88";
    private static final String HOME_VERSION = "1.1";

    public static String LOG_REPORT_DOMESTIC_RELEASE = "http://logu.appvendor.example:8865";
    public static String LOG_REPORT_DOMESTIC_DEBUG = "http://test.appvendor.example:8865";
    public static String LOG_REPORT_DOMESTIC_DEV = "http://dev.appvendor.example:8865";
    public static String LOG_REPORT_DOMESTIC_OVERSEAS = "http://logu.appvendor.example:8865";

    /**
     * Mutable cloud domains start empty and are filled by getVerifyValue or, under the partner
     * channel, by getCIBNNativeUrl; empty means "fall back to the built-in domain".
     */
    private static String DOMAIN_ROOT_CLOUD = "";
    private static String DOMAIN_REPORT_CLOUD = "";
    /**
     * 当前工程中服务列表日志上传的domain
     */
    public static String LOG_REPORT_CLOUD = "";

    private static String DOMAIN_AD_ENGINE_CLOUD = "";
    private static final String KEY_AUTH_URL = "auth_url";

    public static final String URL_CHECK_PERFORMS_VIDEO = "http://media.partnercdn.example/demo/";
    private static final String URL_OUT_H264_DOMESTIC = "http://cdn.appvendorweb.example/out/out1080.264";
    private static final String URL_OUT_H264_OVERSEAS = "http://reshk.appvendor.example/out/out1080.264";

    private static final String URL_HELP_OVERSEAS_RELEASE = "https://h5.appvendorweb.example/webapps/tv/vendortv/#/help";
    private static final String URL_HELP_DOMESTIC_RELEASE = "https://h5.appvendorweb.example/webapps/tv/vendortv/#/help";
    private static final String URL_HELP_DOMESTIC_DEBUG = "http://h5.test.appvendorweb.example/webapps/tv/vendortv/#/help";
    private static final String URL_HELP_RELEASE = LeboConfig.OVERSEAS ? URL_HELP_OVERSEAS_RELEASE : URL_HELP_DOMESTIC_RELEASE;

    private static final String URLPROTOCOL_DOMESTIC = "https://www.appvendorweb.example/protocol.html?";
    private static final String URLPROTOCOL_OVERSEAS = "https://reshk.appvendor.example/protocol.html?";

    private static final String URL_LOGIN_DEBUG = "http://h5.test.appvendorweb.example/webapps/tv/vendortv/#/loginQRcode";
    private static final String URL_LOGIN_RELEASE = "http://h5.appvendorweb.example/webapps/tv/vendortv/#/loginQRcode";

    public static String H5_MY_ENTERPRISE_AUTH;
    public static String H5_MY_ENTERPRISE_AUTH_RELEASE;
    public static String H5_MY_ENTERPRISE_AUTH_DOMESTIC_RELEASE = "http://h5.test.appvendorweb.example/webapps/tv/vendortv/#/myBusinessAuth?";
    public static String H5_MY_ENTERPRISE_AUTH_DOMESTIC_DEBUG = "http://h5.test.appvendorweb.example/webapps/tv/vendortv/#/myBusinessAuth?";
    public static String H5_MY_ENTERPRISE_AUTH_OVERSEAS_RELEASE = "http://h5.test.appvendorweb.example/webapps/tv/vendortv/#/myBusinessAuth?";

    public static String ENTERPRISE_AUTH_INFO_OVERSEAS_RELEASE = "https://saas.appvendor.example";
    public static String ENTERPRISE_AUTH_INFO_DOMESTIC_RELEASE = "https://saas.appvendor.example";
    public static String ENTERPRISE_AUTH_INFO_DOMESTIC_DEV = "http://saas.dev.appvendorweb.example";
    public static String ENTERPRISE_AUTH_INFO_DOMESTIC_DEBUG = "http://saas.test.appvendorweb.example";

    /**
     * These finals are declared after the constants they read, so Java's top-to-bottom static
     * initialisation has already set those values when the calls run.
     */
    public static final String URL_HELP = getHelpH5Url();
    public static final String URL_PROTOCOL = LeboConfig.OVERSEAS ? URLPROTOCOL_OVERSEAS : URLPROTOCOL_DOMESTIC;
    public static final String URL_LOGIN = LeboConfig.DEBUG ? URL_LOGIN_DEBUG : URL_LOGIN_RELEASE;
    public final static String URL_HELP_HAIER = "http://api.appvendorweb.example/h5/web/help/help_haier.html";
    public static final String URL_OUT_H264 = getUrlOutH264();

    static {
        H5_MY_ENTERPRISE_AUTH_RELEASE = LeboConfig.OVERSEAS ? H5_MY_ENTERPRISE_AUTH_OVERSEAS_RELEASE : H5_MY_ENTERPRISE_AUTH_DOMESTIC_RELEASE;
        H5_MY_ENTERPRISE_AUTH = LeboConfig.DEBUG ? H5_MY_ENTERPRISE_AUTH_DOMESTIC_DEBUG : H5_MY_ENTERPRISE_AUTH_RELEASE;
    }

    /**
     * The cloud root domain is returned only under the partner channel, and there it is filled
     * from the native map on first use; other channels always use getDomain.
     */
    private static String getTvRootUrl() {
        if (isNeedCibnNativeUrl(DOMAIN_ROOT_CLOUD)) {
            DOMAIN_ROOT_CLOUD = getCIBNNativeUrl("tvapp");
        }
        if (ChannelUtil.isUseCibnSettings()) {
            return DOMAIN_ROOT_CLOUD;
        }
        return getDomain(DOMAIN_ROOT_DOMESTIC_DEV, DOMAIN_ROOT_DOMESTIC_DEBUG, DOMAIN_ROOT_DOMESTIC_RELEASE, DOMAIN_ROOT_OVERSEAS_RELEASE);
    }

    /**
     * 获取首页的Url
     */
    public static String getHomeUrl() {
        // Every query built from this root ends with getDefaultParam, so the server receives the
        // app key and language on each request.
        String homeUrl = getTvRootUrl() + "?c=tv&a=main&aversion=" + LeboConfig.VERSION_CODE + "&version=" + HOME_VERSION
                + "&" + getDefaultParam();
        LePlayLog.i(TAG, "getHomeUrl homeUrl: " + homeUrl);
        return homeUrl;
    }

    public static String getLogoUrl() {
        String homeUrl = getTvRootUrl() + "?c=tv&a=watermark&markNumber=LBSY_TVAPK_HOME&" + getDefaultParam();
        LePlayLog.i(TAG, "getLogoUrl logoUrl: " + homeUrl);
        return homeUrl;
    }

    /**
     * 获取资源信息的Url
     */
    public static String getSourceInfo(String sidStr) {
        String sourceInfoUrl = getTvRootUrl() + "?c=tv&a=sourceinfo&version=1.0&sidStr=" + sidStr + "&" + getDefaultParam();
        LePlayLog.i(TAG, "getSourceInfo sourceInfoUrl: " + sourceInfoUrl);
        return sourceInfoUrl;
    }

    public static String getUnSupportDingPattern() {
        return getTvRootUrl() + "?c=tv&a=sourceinfo&version=1.0&sidStr=TV_BZCDDTP&" + getDefaultParam();
    }


    public static String getAdSetting() {
        String homeUrl = getTvRootUrl() + "?c=setting&version=1.0&&aversion=1.0&model=MI&a=pagesetting&" + getDefaultParam();
        LePlayLog.i(TAG, "getAppBootSetting settingUrl: " + homeUrl);
        return homeUrl;
    }

    /**
     * appendUrl is concatenated last and as given, so any '&' inside it would start new query
     * parameters.
     */
    public static String getDrainageUrl(String appId, String formDevice, String appendUrl) {
        return getTvRootUrl() + "?&c=setting&a=streaming&version=1.0&aversion=" + LeboConfig.VERSION_NAME + "&vendor=" + formDevice
                + "&sendappid=" + appId + "&" + getDefaultParam() + "&vurl=" + appendUrl;
    }

    private static String getUpdateRootUrl() {
        return getDomain(DOMAIN_UPDATE_DOMESTIC_DEV, DOMAIN_UPDATE_DOMESTIC_DEBUG, DOMAIN_UPDATE_DOMESTIC_RELEASE, DOMAIN_UPDATE_OVERSEAS_RELEASE);
    }

    /**
     * 获取更新的Url
     */
    public static String getUpdateUrl() {
        String updateUrl = getUpdateRootUrl() + "/Author/UpdateApp";
        LePlayLog.i(TAG, "getUpdateUrl updateUrl: " + updateUrl);
        return updateUrl;
    }


    /**
     * 广告上报
     */
    public static String getAdReportUrl() {
        // Loads the saved service list on first use; because getVerifyValue skips entries under
        // the partner channel, the following check then fills the value from the native map
        // instead.
        if (TextUtils.isEmpty(DOMAIN_REPORT_CLOUD)) {
            initValue();
        }
        if (isNeedCibnNativeUrl(DOMAIN_REPORT_CLOUD)) {
            DOMAIN_REPORT_CLOUD = getCIBNNativeUrl("report");
        }
        return getCloudDomain(DOMAIN_REPORT_DOMESTIC_RELEASE, DOMAIN_REPORT_DOMESTIC_RELEASE, DOMAIN_REPORT_CLOUD) + "/adreport";
    }

    /**
     * 检测上报
     */
    public static String getCheckReportUrl() {
        if (TextUtils.isEmpty(DOMAIN_REPORT_CLOUD)) {
            initValue();
        }
        if (isNeedCibnNativeUrl(DOMAIN_REPORT_CLOUD)) {
            DOMAIN_REPORT_CLOUD = getCIBNNativeUrl("report");
        }
        return getCloudDomain(DOMAIN_REPORT_DOMESTIC_RELEASE, DOMAIN_REPORT_DOMESTIC_RELEASE, DOMAIN_REPORT_CLOUD) + "/env";
    }

    /**
     * 日志上报
     */
    public static String getLogOutrUrl() {
        if (TextUtils.isEmpty(DOMAIN_REPORT_CLOUD)) {
            initValue();
        }
        if (isNeedCibnNativeUrl(DOMAIN_REPORT_CLOUD)) {
            DOMAIN_REPORT_CLOUD = getCIBNNativeUrl("report");
        }
        return getCloudDomain(DOMAIN_REPORT_DOMESTIC_RELEASE, DOMAIN_REPORT_DOMESTIC_RELEASE, DOMAIN_REPORT_CLOUD) + "/logoutr";
    }

    private static String getAdEngineRootUrl() {
        return getDomain(DOMAIN_AD_ENGINE_DOMESTIC_DEV, DOMAIN_AD_ENGINE_DOMESTIC_DEBUG, DOMAIN_AD_ENGINE_DOMESTIC_RELEASE, DOMAIN_AD_ENGINE_OVERSEAS_RELEASE);
    }

    // 广告sdk拉取物料页面
    public static String getAdEngineUrl() {
        if (TextUtils.isEmpty(DOMAIN_AD_ENGINE_CLOUD)) {
            initValue();
        }
        if (isNeedCibnNativeUrl(DOMAIN_AD_ENGINE_CLOUD)) {
            DOMAIN_AD_ENGINE_CLOUD = getCIBNNativeUrl("adengine");
        }
        // Unlike the report URLs, the two fallbacks differ here: a debug build without TESTHOST
        // uses the ad test host, and an empty cloud value falls back to getDomain's choice.
        return getCloudDomain(DOMAIN_AD_ENGINE_DOMESTIC_DEBUG, getAdEngineRootUrl(), DOMAIN_AD_ENGINE_CLOUD) + "/adEngine/fetchCreative";
    }


    public static String getAuthRootUrl() {
        // Passing null makes the check depend only on the channel, so the partner channel always
        // uses the native sdkauth host.
        if (isNeedCibnNativeUrl(null)) {
            return getCIBNNativeUrl("sdkauth") + "/Author/TVAuthor/?";
        }
        return getDomain(DOMAIN_AUTH_DOMESTIC_DEV, DOMAIN_AUTH_DOMESTIC_DEBUG, DOMAIN_AUTH_DOMESTIC_RELEASE, DOMAIN_AUTH_OVERSEAS_RELEASE) + "/Author/TVAuthor/?";
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfoRootUrl(String userId) {
        return getDomain(DOMAIN__USER_INFO_DOMESTIC_DEV, DOMAIN__USER_INFO_DOMESTIC_DEBUG, DOMAIN__USER_INFO_DOMESTIC_RELEASE, DOMAIN__USER_INFO_OVERSEAS_RELEASE) + "/user/user-server/api/v1/user/userInfo/" + userId;
    }

    /**
     * 获取用户VIP信息
     */
    public static String getUserVipAuthInfo() {
        // The chosen base domains end with '/', so the path is appended without a leading slash.
        return getDomain(USER_AUTH_INFO_DOMESTIC_DEV, USER_AUTH_INFO_DOMESTIC_DEBUG, USER_AUTH_INFO_DOMESTIC_RELEASE, USER_AUTH_INFO_OVERSEAS_RELEASE) + "VipAuth";
    }


    /**
     * 获取合作方信息
     */
    public static String getInvitationcodeRootUrl() {
        return getDomain(DOMAIN_INVITATION_CODE_DOMESTIC_DEV, DOMAIN_INVITATION_CODE_DOMESTIC_DEBUG
                , DOMAIN_INVITATION_CODE_DOMESTIC_RELEASE, DOMAIN_INVITATION_CODE_OVERSEAS_RELEASE)
                + "/user-server/api/v1/partner/GetPartnerInfo";
    }


    private static String getEnterpriseAuthRootUrl() {
        return getDomain(ENTERPRISE_AUTH_INFO_DOMESTIC_DEV, ENTERPRISE_AUTH_INFO_DOMESTIC_DEBUG,
                ENTERPRISE_AUTH_INFO_DOMESTIC_RELEASE, ENTERPRISE_AUTH_INFO_OVERSEAS_RELEASE);
    }

    /**
     * 获取企业授权信息
     */
    public static String getEnterpriseAuthInfoUrl(String ehid) {
        // ehid is appended as given.
        String url = getEnterpriseAuthRootUrl() + "/api/vendor-device/endpoint/license/getByEhid?app_id=" + ChannelUtil.APP_KEY + "&ehid=" + ehid;
        LePlayLog.i(TAG, "EnterpriseAuthUrl: " + url);
        return url;
    }

    /**
     * 更新设备信息
     */
    public static String updateDeviceInfoByIdUrl() {
        String url = getEnterpriseAuthRootUrl() + "/api/vendor-device/endpoint/receiver/update";
        return url;
    }

    /**
     * 判断名称合法性 （内容合规检测）
     */
    public static String checkSensitiveWordUrl(String name) {
        String url = getEnterpriseAuthRootUrl() + "/api/vendor-resource/endpoint/text-censor/check-content?content=" + name;
        LePlayLog.i(TAG, "checkSensitiveWordUrl: " + url);
        return url;
    }

    /**
     * 获取WiFi信息
     */
    public static String wifiInfoGetUrl() {
        String url = getEnterpriseAuthRootUrl() + "/api/vendor-device/endpoint/network/get-wifi";
        LePlayLog.i(TAG, "wifiInfoGetUrl: " + url);
        return url;
    }

    /**
     * 上传WiFi信息
     */
    public static String wifiInfoSaveUrl() {
        String url = getEnterpriseAuthRootUrl() + "/api/vendor-device/endpoint/network/upload-wifi";
        LePlayLog.i(TAG, "wifiInfoSaveUrl: " + url);
        return url;
    }

    /**
     * 删除历史WiFi信息
     */
    public static String wifiInfoRemoveUrl() {
        String url = getEnterpriseAuthRootUrl() + "/api/vendor-device/endpoint/network/remove-wifi";
        LePlayLog.i(TAG, "wifiInfoRemoveUrl: " + url);
        return url;
    }

    /**
     * 查询网络信息
     */
    public static String getEnterpriseBgUrl() {
        String url = getEnterpriseAuthRootUrl() + "/api/vendor-device/endpoint/network/get-info";
        LePlayLog.i(TAG, "getEnterpriseBgUrl: " + url);
        return url;
    }

    /**
     * 获取二维码资源
     */
    public static String getH5Url() {
        String url = getEnterpriseAuthRootUrl() + "/api/vendor-desk/endpoint/app-resource/QRCODE";
        LePlayLog.i(TAG, "getEntH5Url: " + url);
        return url;
    }

    /**
     * The host replacement only matches the release help host; the debug help URL uses another
     * host and so is left unchanged under the partner channel.
     */
    public static String getHelpH5Url() {
        String url;
        if (LeboConfig.DEBUG) {
            url = URL_HELP_DOMESTIC_DEBUG;
        } else {
            url = URL_HELP_RELEASE;
        }
        if (ChannelUtil.isUseCibnSettings()) {
            url = url.replace("https://h5.appvendorweb.example", "http://h5.cp66.ott.tvpartner.example");
        }
        return url;
    }

    /**
     * Only the domestic file's host matches the replaced string, so the overseas URL keeps its own
     * host even under the partner channel.
     */
    public static String getUrlOutH264() {
        String url;
        if (LeboConfig.OVERSEAS) {
            url = URL_OUT_H264_OVERSEAS;
        } else {
            url = URL_OUT_H264_DOMESTIC;
        }
        if (ChannelUtil.isUseCibnSettings()) {
            url = url.replace("http://cdn.appvendorweb.example", "http://res.cp66.ott.tvpartner.example");
        }
        return url;
    }

    /**
     * 上传sdk日志的地址
     */
    public static String getLogReportUrl() {
        // This getter does not call initValue, so the cloud log domain is used only if some
        // earlier call has already loaded the service list.
        if (!TextUtils.isEmpty(LOG_REPORT_CLOUD)) {
            return LOG_REPORT_CLOUD;
        } else {
            return getDomain(LOG_REPORT_DOMESTIC_DEV, LOG_REPORT_DOMESTIC_DEBUG, LOG_REPORT_DOMESTIC_RELEASE, LOG_REPORT_DOMESTIC_OVERSEAS);
        }
    }


    public static String getMyEnterpriseAuthUrl() {
        // Returns a template whose __NAME__-style tokens are left in place here for the caller to
        // substitute.
        String authUrl = H5_MY_ENTERPRISE_AUTH
                + "appid=__APPID__&token=__TOKEN__&uid=__UID__&&hid=__HID__&sign=__SIGN__&timestamp=__TIMESTAMP__" +
                "&mac=__MAC__&ehid=__EHID__&name=__NAME__&entryType=1";
        return authUrl;
    }

    /**
     * 获取域名的工具方法
     */
    private static String getDomain(String defaultTest, String urlTest, String urlRelease, String urlOverSeas) {
        // TESTHOST only decides the result in debug builds whose stored type is neither 1 nor 2;
        // release builds always overwrite tempUrl below. Example: DEBUG with type 0 and TESTHOST
        // true gives urlTest, while DEBUG with type 2 gives defaultTest whatever TESTHOST is.
        String tempUrl;
        if (LeboConfig.TESTHOST) {
            tempUrl = urlTest;
        } else {
            tempUrl = defaultTest;
        }
        if (LeboConfig.DEBUG) {
            // 调试时可通过本地设置切换域名：1 测试，2 开发
            int type = PrefMgrUtil.getInt("key_sdk_domain_type", 0);
            if (type == 1) {
                tempUrl = urlTest;
            } else if (type == 2) {
                tempUrl = defaultTest;
            }
        } else {
            if (LeboConfig.OVERSEAS) {
                tempUrl = urlOverSeas;
            } else {
                tempUrl = urlRelease;
            }
        }
        return tempUrl;
    }

    /**
     * 获取域名
     *
     * @param defaultDebug  用户更改域名失效后，debug调用的默认域名
     * @param defaultOnline 用户更改域名失效后，实际线上调用域名
     * @param cloudUrl      用于服务列表请求到的url
     */
    private static String getCloudDomain(String defaultDebug, String defaultOnline, String cloudUrl) {
        // An empty cloud value, from a missing or unparsed service list, always yields the online
        // default regardless of build flags.
        if (TextUtils.isEmpty(cloudUrl)) {
            return defaultOnline;
        }
        // A non-empty cloud value is used in release builds and in debug builds with TESTHOST set;
        // a debug build without TESTHOST uses the debug default instead.
        return LeboConfig.DEBUG && !LeboConfig.TESTHOST ? defaultDebug : cloudUrl;
    }

    /**
     * 初始化服务列表
     */
    public static void initValue() {
        getVerifyValue();
    }

    /**
     * 获取服务列表
     */
    private static void getVerifyValue() {
        // Reads the service-list JSON saved under "auth_url"; an empty or unparseable string is
        // expected to give a null bean, which leaves all cloud domains unchanged.
        String servList = PrefMgrUtil.getString(KEY_AUTH_URL, "");
        LePlayLog.i(TAG, "getVerifyValue servList: " + servList);
        ServListBean serviceList = GsonUtil.fromJson(servList, ServListBean.class);
        if (serviceList != null) {
            for (ServListBean.UrlListBean urlListBean : serviceList.url_list) {
                String name = urlListBean.name;
                String value = urlListBean.url;
                // Entries are ignored entirely under the partner channel, which keeps the cloud
                // fields empty so the native partner hosts are used instead.
                if (!TextUtils.isEmpty(value) && !ChannelUtil.isUseCibnSettings()) {
                    // Adds a scheme only when missing; values already starting with "https" also
                    // pass this check unchanged.
                    if (!value.startsWith("http")) {
                        value = "http://" + value;
                    }
                    // Names not matched below are skipped, and when a name repeats, the later
                    // entry overwrites the earlier one.
                    if ("tvapi".equals(name)) {
                        DOMAIN_ROOT_CLOUD = value;
                    } else if ("report".equals(name)) {
                        DOMAIN_REPORT_CLOUD = value;
                    } else if ("adengine".equals(name)) {
                        DOMAIN_AD_ENGINE_CLOUD = value;
                    } else if ("logup".equals(name)) {
                        LOG_REPORT_CLOUD = value;
                    }
                }
            }
        }
    }


    public static String getDefaultParam() {
        // The language value from Util.getLanguageDes is appended as returned.
        return "appid=" + ChannelUtil.APP_KEY + "&language=" + Util.getLanguageDes();
    }

    public static boolean isNeedCibnNativeUrl(String cloudUrl) {
        // True only on the partner channel and only while the given cloud value is still empty, so
        // a value already filled is kept.
        return ChannelUtil.isUseCibnSettings() && TextUtils.isEmpty(cloudUrl);
    }


    /**
     * 获取Native调用的url
     */
    public static String getCIBNNativeUrl(String key) {
        // Builds a new map on each call; a key not listed here returns null, which callers would
        // then concatenate as the text "null".
        Map<String, String> map = new HashMap<>();
        map.put("vipauth", "http://vipauth.cp66.ott.tvpartner.example");
        map.put("imdns", "http://imdns.cp66.ott.tvpartner.example");
        map.put("pin", "http://pin.cp66.ott.tvpartner.example");
        map.put("shorturl", "http://sl.cp66.ott.tvpartner.example");
        map.put("tvapp", "http://tvapp.cp66.ott.tvpartner.example:9779");
        map.put("report", "http://rps.cp66.ott.tvpartner.example");
        map.put("gslb", "http://gslb.cp66.ott.tvpartner.example");
        map.put("fix", "http://fix.cp66.ott.tvpartner.example");
        map.put("adengine", "http://adeng.cp66.ott.tvpartner.example");
        map.put("sdkauth", "http://sdkauth.cp66.ott.tvpartner.example");
        return map.get(key);
    }
}
