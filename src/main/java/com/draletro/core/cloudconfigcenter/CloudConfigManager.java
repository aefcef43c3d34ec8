/*
 * Produces the CloudJsonEntity configuration from one of three sources: a server reply passed to
 * parseConfig, a cache file holding an earlier accepted reply, and a JSON document embedded in
 * parseBuiltInConfig. parseConfig accepts a reply only when ret.code is 0, the body lists at least
 * one address and one address carries the accessKey held by DataCenter's config; it then writes
 * the reply back out as the cache. A rejected reply falls through to loadConfig. loadConfig
 * prefers the cache under the same accessKey rule and otherwise parses the built-in document. The
 * load paths post success or failure codes through AppReportManager, and the instance keeps no
 * state between calls except the Context used to find the cache file.
 */
package com.draletro.core.cloudconfigcenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.play.utils.FileUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Keeps no parsed entity in memory. Each public method reads its input afresh from the passed
 * string, the cache file or the embedded literal, and returns a newly parsed object, so two calls
 * never hand back the same instance. No method here starts a thread or synchronizes, so each call
 * runs on the caller's thread. Callers pick parseConfig when they hold a server reply and
 * loadConfig when they have none.
 */
public class CloudConfigManager {

    /**
     * Used only to resolve the cache file's path and existence through FileUtils. It is not
     * null-checked here, so whatever was passed to the constructor reaches FileUtils unchanged.
     */
    private Context context;

    /**
     * Only stores the Context. No file is touched and nothing is parsed until a load method runs,
     * so building an instance cannot fail in this class.
     */
    public CloudConfigManager(Context context) {
        this.context = context;
    }

    /**
     * 解析内置地址
     *
     * @return 返回内置地址信息
     */
    public CloudJsonEntity parseBuiltInConfig() {
        // Stays null if parsing throws. Both the report code chosen after the try block and the
        // return value depend on that null.
        CloudJsonEntity entity = null;

        // The try covers only building and parsing the literal. The report call after it therefore
        // runs on both success and failure, with the code picked from whether the entity is null.
        try {
            // Embedded fallback document, shaped like a server reply: a ret object with code 0, a
            // body and a top-level key_name. The body's address list holds 47 entries. Each pairs
            // an accessKey and accessSecret with an appId, bizId, isUnion flag and log, union and
            // water endpoints, and some also set authUrl, isAuth, needSdkRotate, authVer or
            // authType. Edits must keep the concatenation valid JSON, because one syntax error
            // makes this whole method return null.
            String configAssets = "{\n" +
                    "    \"ret\": {\n" +
                    "        \"code\": 0,\n" +
                    "        \"msg\": \"success\",\n" +
                    "        \"info\": \"\"\n" +
                    "    },\n" +
                    "    \"body\": {\n" +
                    "            \"address\": [\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_01>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_01>\",\n" +
                    "                    \"appId\": \"partner_a\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report-zj.partner-a.example:15051/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"union-access-zj.partner-a.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report-zj.partner-a.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_02>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_02>\",\n" +
                    "                    \"appId\": \"partner_a\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report-zj.partner-a.example:15051/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"union-access-zj.partner-a.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report-zj.partner-a.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_03>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_03>\",\n" +
                    "                    \"appId\": \"partner_a_paas\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report-zj.partner-a.example:15051/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"union-access-zj.partner-a.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report-zj.partner-a.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_04>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_04>\",\n" +
                    "                    \"appId\": \"partner_a_paas\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report-zj.partner-a.example:15051/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"union-access-zj.partner-a.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report-zj.partner-a.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_05>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_05>\",\n" +
                    "                    \"appId\": \"partner_a\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tvbox\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report-zj.partner-a.example:15051/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"union-access-zj.partner-a.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report-zj.partner-a.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_06>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_06>\",\n" +
                    "                    \"appId\": \"partner_a_beta\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report-zj.partner-a.example:15041/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"tunion-access-zj.partner-a.example:18108\",\n" +
                    "                    \"water_url\": \"http://tpl-report-zj.partner-a.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_07>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_07>\",\n" +
                    "                    \"appId\": \"partner_a_beta\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report-zj.partner-a.example:15041/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"tunion-access-zj.partner-a.example:18108\",\n" +
                    "                    \"water_url\": \"http://tpl-report-zj.partner-a.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_08>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_08>\",\n" +
                    "                    \"appId\": \"partner_a_paas_beta\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report-zj.partner-a.example:15041/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"tunion-access-zj.partner-a.example:18108\",\n" +
                    "                    \"water_url\": \"http://tpl-report-zj.partner-a.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_09>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_09>\",\n" +
                    "                    \"appId\": \"partner_a_beta\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report-zj.partner-a.example:15041/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"tunion-access-zj.partner-a.example:18108\",\n" +
                    "                    \"water_url\": \"http://tpl-report-zj.partner-a.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_10>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_10>\",\n" +
                    "                    \"appId\": \"partner_a_beta\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tvbox\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report-zj.partner-a.example:15041/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"tunion-access-zj.partner-a.example:18108\",\n" +
                    "                    \"water_url\": \"http://tpl-report-zj.partner-a.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_11>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_11>\",\n" +
                    "                    \"appId\": \"vendor_a\",\n" +
                    "                    \"bizId\": \"lightplay_sdk\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report.vendor-a.example/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"10.86.0.105:18108\",\n" +
                    "                    \"water_url\": \"http://10.86.0.105:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_12>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_12>\",\n" +
                    "                    \"appId\": \"partner_a\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_sc_iptv\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report-sciptv-zj.partner-a.example:18128/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"sciptv-zj.partner-a.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report-sciptv-zj.partner-a.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_13>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_13>\",\n" +
                    "                    \"appId\": \"vendor_b\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report.vendor-b.example/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"union-access.vendor-b.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report.vendor-b.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_14>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_14>\",\n" +
                    "                    \"appId\": \"vendor_b\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report.vendor-a.example/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"union-access.vendor-b.example:18108\",\n" +
                    "                    \"water_url\": \"http://10.86.0.105:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_15>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_15>\",\n" +
                    "                    \"appId\": \"vendor_b_beta\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report.vendor-b.example/v1/logger?name=hb-mg\",\n" +
                    "                    \"union_url\": \"203.0.113.1:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.1:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_16>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_16>\",\n" +
                    "                    \"appId\": \"vendor_b_beta\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report.vendor-b.example/v1/logger?name=hb-mg\",\n" +
                    "                    \"union_url\": \"203.0.113.1:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.1:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_17>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_17>\",\n" +
                    "                    \"appId\": \"vendor_b\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_sc_iptv\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://203.0.113.2:18128/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"203.0.113.2:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.2:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_18>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_18>\",\n" +
                    "                    \"appId\": \"vendor_b\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_js_iptv\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://203.0.113.3:18128/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"203.0.113.3:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.3:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_19>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_19>\",\n" +
                    "                    \"appId\": \"vendor_b\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_gd_iptv\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://203.0.113.4:18128/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"203.0.113.4:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.4:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_20>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_20>\",\n" +
                    "                    \"appId\": \"partner_b\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv_public\",\n" +
                    "                    \"isUnion\": false,\n" +
                    "                    \"log_url\": \"http://203.0.113.5:17080/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"203.0.113.6:18084\",\n" +
                    "                    \"water_url\": \"\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_21>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_21>\",\n" +
                    "                    \"appId\": \"partner_b\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv_private\",\n" +
                    "                    \"isUnion\": false,\n" +
                    "                    \"log_url\": \"http://10.254.254.10:17080/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"10.254.254.10:18084\",\n" +
                    "                    \"water_url\": \"\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_22>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_22>\",\n" +
                    "                    \"appId\": \"partner_c\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": false,\n" +
                    "                    \"log_url\": \"http://report.vendor-a.example/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"access.vendor-c.example:18084\",\n" +
                    "                    \"water_url\": \"http://pl-report.vendor-c.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_23>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_23>\",\n" +
                    "                    \"appId\": \"partner_c\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv\",\n" +
                    "                    \"isUnion\": false,\n" +
                    "                    \"log_url\": \"http://report.vendor-a.example/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"access.vendor-c.example:18084\",\n" +
                    "                    \"water_url\": \"http://pl-report.vendor-c.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_24>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_24>\",\n" +
                    "                    \"appId\": \"partner_d\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report.vendor-a.example/v1/logger?name=lpa-sdk-partner-d1v3\",\n" +
                    "                    \"union_url\": \"203.0.113.7:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.7:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_25>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_25>\",\n" +
                    "                    \"appId\": \"partner_e_beta\",\n" +
                    "                    \"authUrl\": \"http://beta-05-api-bnd.vendor-d.example:18288/v1/api/cauth\",\n" +
                    "                    \"bizId\": \"biz-basic\",\n" +
                    "                    \"isAuth\": true,\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"needSdkRotate\": true,\n" +
                    "                    \"log_url\": \"http://beta-05-report.vendor-d.example:38299/v1/logger?name=lpa-sdk-partner-e\",\n" +
                    "                    \"union_url\": \"beta-05-union-access.vendor-d.example:18308\",\n" +
                    "                    \"water_url\": \"http://beta-05-pl-report.vendor-d.example:18294/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_26>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_26>\",\n" +
                    "                    \"appId\": \"partner_e\",\n" +
                    "                    \"needSdkRotate\": true,\n" +
                    "                    \"authUrl\": \"http://203.0.113.8:18108/v1/api/authenticate\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isAuth\": true,\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"needSdkRotate\":true,\n" +
                    "                    \"log_url\": \"http://report.vendor-a.example/v1/logger?name=lpa-sdk-partner-e\",\n" +
                    "                    \"union_url\": \"203.0.113.8:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.8:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_27>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_27>\",\n" +
                    "                    \"appId\": \"partner_f\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://203.0.113.9:17080/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"203.0.113.9:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.9:17080//v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_28>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_28>\",\n" +
                    "                    \"appId\": \"partner_f\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv_public\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://203.0.113.9:17080/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"203.0.113.9:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.9:17080//v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_29>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_29>\",\n" +
                    "                    \"appId\": \"partner_f\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv_private\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://192.168.34.81:17080/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"192.168.34.81:18108\",\n" +
                    "                    \"water_url\": \"http://192.168.34.81:17080//v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_30>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_30>\",\n" +
                    "                    \"appId\": \"partner_g\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://203.0.113.10:17080/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"203.0.113.10:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.10:17080//v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_31>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_31>\",\n" +
                    "                    \"appId\": \"partner_g\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv_public\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://203.0.113.10:17080/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"203.0.113.10:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.10:17080//v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_32>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_32>\",\n" +
                    "                    \"appId\": \"partner_g\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv_private\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://203.0.113.11:17080/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"203.0.113.11:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.11:17080//v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_33>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_33>\",\n" +
                    "                    \"appId\": \"partner_h\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://203.0.113.12:17080/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"203.0.113.12:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.12:17080//v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_34>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_34>\",\n" +
                    "                    \"appId\": \"partner_h\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv_public\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://203.0.113.12:17080/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"203.0.113.12:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.12:17080//v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_35>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_35>\",\n" +
                    "                    \"appId\": \"partner_f\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv_private\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://203.0.113.12:17080/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"203.0.113.12:18108\",\n" +
                    "                    \"water_url\": \"http://203.0.113.12:17080//v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_36>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_36>\",\n" +
                    "                    \"appId\": \"partner_a\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_gd_iptv\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report-gdiptv-zj.partner-a.example:18128/v1/logger?name=lpa-sdk\",\n" +
                    "                    \"union_url\": \"gdiptv-zj.partner-a.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report-gdiptv-zj.partner-a.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_37>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_37>\",\n" +
                    "                    \"appId\": \"partner_i\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"log_url\": \"http://report.vendor-d.example:38099/v1/logger?name=lpa-sdk-partner-i\",\n" +
                    "                    \"union_url\": \"union-access.vendor-d.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report.vendor-d.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_38>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_38>\",\n" +
                    "                    \"appId\": \"partner_j_beta\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"needSdkRotate\":true,\n" +
                    "                    \"log_url\": \"http://beta-02-report.vendor-d.example:38099/v1/logger?name=lpa-sdk-partner-j\",\n" +
                    "                    \"union_url\": \"beta-02-union-access.vendor-d.example:18108\",\n" +
                    "                    \"water_url\": \"http://beta-02-pl-report.vendor-d.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_39>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_39>\",\n" +
                    "                    \"appId\": \"partner_j_beta\",\n" +
                    "                    \"bizId\": \"biz-basic\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"authVer\": 3,\n" +
                    "                    \"needSdkRotate\":true,\n" +
                    "                    \"log_url\": \"http://beta-02-report.vendor-d.example:38099/v1/logger?name=lpa-sdk-partner-j\",\n" +
                    "                    \"union_url\": \"beta-02-union-access.vendor-d.example:18108\",\n" +
                    "                    \"water_url\": \"http://beta-02-pl-report.vendor-d.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_40>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_40>\",\n" +
                    "                    \"appId\": \"partner_j\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"needSdkRotate\":true,\n" +
                    "                    \"log_url\": \"http://report.vendor-d.example:38099/v1/logger?name=lpa-sdk-partner-i\",\n" +
                    "                    \"union_url\": \"union-access.vendor-d.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report.vendor-d.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_41>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_41>\",\n" +
                    "                    \"appId\": \"partner_j\",\n" +
                    "                    \"bizId\": \"biz-basic\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"needSdkRotate\":true,\n" +
                    "                    \"authVer\": 3,\n" +
                    "                    \"log_url\": \"http://report.vendor-d.example:38099/v1/logger?name=lpa-sdk-partner-i\",\n" +
                    "                    \"union_url\": \"union-access.vendor-d.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report.vendor-d.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_42>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_42>\",\n" +
                    "                    \"appId\": \"partner_k_beta\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_tv\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"authVer\": 3,\n" +
                    "                    \"log_url\": \"http://beta-05-report.vendor-d.example:38299/v1/logger?name=lpa-sdk-partner-i\",\n" +
                    "                    \"union_url\": \"beta-05-union-access.vendor-d.example:18308\",\n" +
                    "                    \"water_url\": \"http://beta-05-pl-report.vendor-d.example:18294/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_43>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_43>\",\n" +
                    "                    \"appId\": \"partner_l_beta\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"authVer\": 3,\n" +
                    "                    \"log_url\": \"http://report.vendor-d.example:38099/v1/logger?name=lpa-sdk-partner-l\",\n" +
                    "                    \"union_url\": \"beta-03-union-access.vendor-d.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report.vendor-d.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_44>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_44>\",\n" +
                    "                    \"appId\": \"partner_l\",\n" +
                    "                    \"bizId\": \"biz-basic\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"authType\": 2,\n" +
                    "                    \"authVer\": 3,\n" +
                    "                    \"log_url\": \"http://report.vendor-d.example:38099/v1/logger?name=lpa-sdk-partner-l\",\n" +
                    "                    \"union_url\": \"union-access.vendor-d.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report.vendor-d.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_45>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_45>\",\n" +
                    "                    \"appId\": \"partner_m_beta\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"authVer\": 3,\n" +
                    "                    \"log_url\": \"http://report.vendor-d.example:38099/v1/logger?name=lpa-sdk-partner-m\",\n" +
                    "                    \"union_url\": \"beta-03-union-access.vendor-d.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report.vendor-d.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_46>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_46>\",\n" +
                    "                    \"appId\": \"partner_m_beta\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"authVer\": 3,\n" +
                    "                    \"log_url\": \"http://report.vendor-d.example:38099/v1/logger?name=lpa-sdk-partner-m\",\n" +
                    "                    \"union_url\": \"203.0.113.13:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report.vendor-d.example:18094/v1/client/report\"\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"accessKey\": \"<ACCESS_KEY_47>\",\n" +
                    "                    \"accessSecret\": \"<ACCESS_SECRET_47>\",\n" +
                    "                    \"appId\": \"partner_m\",\n" +
                    "                    \"bizId\": \"lightplay_sdk_android\",\n" +
                    "                    \"isUnion\": true,\n" +
                    "                    \"authVer\": 3,\n" +
                    "                    \"log_url\": \"http://report.vendor-d.example:38099/v1/logger?name=lpa-sdk-partner-m\",\n" +
                    "                    \"union_url\": \"union-access.vendor-d.example:18108\",\n" +
                    "                    \"water_url\": \"http://pl-report.vendor-d.example:18094/v1/client/report\"\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"decoderBlockList\": [\n" +
                    "                \"Skyworth-8H20_G2A-bigfish-hi3751\",\n" +
                    "                \"HiDPT-Konka Android TV 551-bigfish-hi3751\",\n" +
                    "                \"Skyworth-8H18Z_E388A-bigfish-hi3751\",\n" +
                    "                \"Skyworth-8H52 G3-bigfish-hi3751\",\n" +
                    "                \"Skyworth-8H20_F5-bigfish-hi3751\",\n" +
                    "                \"Skyworth-8H48_G20-bigfish-hi3751\",\n" +
                    "                \"Skyworth-8H53_F6A-bigfish-hi3751\",\n" +
                    "                \"Skyworth-8H29_G320-bigfish-hi3751\",\n" +
                    "                \"Skyworth-8H46_V20-bigfish-hi3751\",\n" +
                    "                \"Skyworth-8H29_E33A-bigfish-hi3751\",\n" +
                    "                \"Skyworth-8H67 V1-bigfish-hi3751\",\n" +
                    "                \"Skyworth-8H52 G3-bigfish-hi3751\",\n" +
                    "                \"Skyworth-8H23_M7SH-bigfish-hi3751\",\n" +
                    "                \"Fiberhome-HG680-KA-Hi3798MV310-bigfish\",\n" +
                    "                \"Skyworth-n311-n311-amlogic\",\n" +
                    "                \"Skyworth-8H55 M7S-bigfish-hi3751\",\n" +
                    "                \"HiSTBAndroidV6-CM201-2-Hi3798MV300-bigfish\",\n" +
                    "                \"Mstar-TT358K512-persimmon-mainz\",\n" +
                    "                \"Fiberhome-HG680-KA-Hi3798MV300-bigfish\",\n" +
                    "                \"haier-HRA962X2_2G_ALI6G-HRA962X2_2G_ALI6G-amlogic\",\n" +
                    "                \"SKYWORTH-M301H_CW0_AH-Hi3798MV300-bigfish\",\n" +
                    "                \"SKYWORTH-M301H_CW9-Hi3798MV300-bigfish\",\n" +
                    "                \"Hisense-VIDAA_TV-msd938_STB-maserati\",\n" +
                    "                \"SKYWORTH-8H18Z_E388A-bigfish-hi3751\",\n" +
                    "                \"BAOFENG_TV-BAOFENG_TV AML_T962-p392_2g_8g-amlogic\",\n" +
                    "                \"Philips-8H94A_P6132-bigfish-hi3751\",\n" +
                    "                \"KONKA-Konka Android TV 553-bigfish-hi3751\",\n" +
                    "                \"Hisense-VIDAA_TV-hisense848-m7221\"\n" +
                    "            ],\n" +
                    "            \"exchangeResourceTime\": 10,\n" +
                    "            \"logOpen\": false,\n" +
                    "            \"maxDecodeBlockTime\": 10,\n" +
                    "            \"qosReportConfig\": [{\n" +
                    "                \"accessKey\": \"<ACCESS_KEY_02>\",\n" +
                    "                \"periodReportEnable\": true,\n" +
                    "                \"detailReportEnable\": true,\n" +
                    "                \"uuidLists\": [5, 137, 2152788],\n" +
                    "                \"lagLevel\": [100, 200, 500],\n" +
                    "                \"period\": 60,\n" +
                    "                \"detailReportUrl\": \"http://fsd-report-zj.partner-a.example:18096/v1/client/report\",\n" +
                    "                \"periodReportUrl\": \"http://fsf-report-zj.partner-a.example:18095/v1/client/report\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"accessKey\": \"<ACCESS_KEY_01>\",\n" +
                    "                \"periodReportEnable\": true,\n" +
                    "                \"detailReportEnable\": true,\n" +
                    "                \"uuidLists\": [5, 137, 2152788],\n" +
                    "                \"lagLevel\": [100, 200, 500],\n" +
                    "                \"period\": 60,\n" +
                    "                \"detailReportUrl\": \"http://fsd-report-zj.partner-a.example:18096/v1/client/report\",\n" +
                    "                \"periodReportUrl\": \"http://fsf-report-zj.partner-a.example:18095/v1/client/report\"\n" +
                    "                }],\n" +
                    "            \"networkQuality\": [{\n" +
                    "                \"accessKey\": \"<ACCESS_KEY_44>\",\n" +
                    "                \"intervalTime\": 60000,\n" +
                    "                \"lossRate\": 300,\n" +
                    "                \"rtt\": 80\n" +
                    "                }],\n" +
                    "            \"compatibaleKeyboardCmd\": []\n" +
                    "        },\n" +
                    "        \"key_name\": \"客户端配置中心\"\n" +
                    "}";

            // The anonymous TypeToken subclass captures CloudJsonEntity as a Type. For this
            // non-generic class it resolves to the same type as CloudJsonEntity.class, and
            // parseConfig and loadCacheConfig repeat the same pattern.
            Type type = new TypeToken<CloudJsonEntity>() {
            }.getType();
            // Uses a fresh Gson with default settings. JSON names with no matching field in
            // CloudJsonEntity are skipped, keys an entry omits are simply not set, and malformed
            // text throws a JsonSyntaxException that the catch turns into a null entity. Besides
            // the addresses, the body also carries a decoder block list, several numeric settings,
            // and qosReportConfig and networkQuality entries whose accessKey values also appear in
            // the address list.
            entity = new Gson().fromJson(configAssets, type);
        } catch (Exception e) {
            // Logs the message and the full stack trace at level 9 instead of rethrowing. A broken
            // literal therefore reaches callers only as a null return plus the local-file failure
            // report posted next.
            Logger.log(9, "CloudConfigManager", "loadAsset config parse error: " + e.getMessage() + "\n" + Logger.getStackTraceString(e));
        }
        //上报埋点
        AppReportManager.getInstance().postSimpleReport(entity != null ? ReportCode.CODE_CONFIG_LOCAL_FILE_SUCCESS : ReportCode.CODE_CONFIG_LOCAL_FILE_FAILED);
        // May return null. loadConfig passes that null to its caller, and parseConfig's fallback
        // returns it in turn. This document is never run through isAccessKeyValid, so it is
        // returned even when DataCenter's accessKey matches none of its entries; it is the last
        // resort and is not filtered.
        return entity;
    }

    /**
     * 解析配置中心地址
     *
     * @param cloudConfig 配置中心回包
     */
    public CloudJsonEntity parseConfig(String cloudConfig) {
        // Declared outside the try only because it is assigned inside it. It is not used after
        // parsing.
        Type objectType;
        // Null unless Gson yields an object. Gson returns null for a null input string, so a
        // missing reply takes the same fallback path as an unparsable one.
        CloudJsonEntity cloudJsonEntity = null;
        // Holds the reason a reply was rejected. Each failing branch below assigns it before the
        // single log call that precedes the fallback, which is why no initial value is needed.
        String logInfo;
        // The try guards only the parse. Validation and fallback below run whether or not it
        // throws, and they see the entity as null after an exception.
        try {
            objectType = new TypeToken<CloudJsonEntity>() {
            }.getType();
            // Parses the raw reply. A syntax error, or a JSON value that cannot fit the type of
            // the matching CloudJsonEntity field, throws and leaves the entity null.
            cloudJsonEntity = new Gson().fromJson(cloudConfig, objectType);
        } catch (Exception e) {
            // Logs only a fixed message at level 6, with the exception text going to
            // printStackTrace instead. Execution then continues into the checks below, which send
            // the null entity to the loadLocal branch.
            Logger.log(6, "CloudConfigManager", "entity inflect exception");
            // The stack trace goes to standard error, not through Logger, so it does not appear in
            // this class's level-based log output.
            e.printStackTrace();
        }

        // 判断获取的内容是否正确
        if (cloudJsonEntity != null && cloudJsonEntity.getRet() != null && cloudJsonEntity.getRet().getCode() == 0) {
            //地址列表不为空，且本地 accessKey 在云端下发的配置中存在
            if (cloudJsonEntity.getBody() != null && cloudJsonEntity.getBody() != null && cloudJsonEntity.getBody().getAddress() != null && cloudJsonEntity.getBody().getAddress().size() != 0
                    && isAccessKeyValid(cloudJsonEntity)) {
                // Reached only when ret.code is 0, the address list is non-empty and one entry
                // matches the local accessKey. Example: a reply listing keys K1 and K2 while
                // DataCenter holds K2 gets here; holding K3 goes to the params error branch
                // instead. The entity is then serialized back to JSON, so the cache stores only
                // what CloudJsonEntity maps, not the raw reply text.
                try {
                    //将获取到的CloudJsonEntity重新转为String
                    cloudConfig = new Gson().toJson(cloudJsonEntity);
                    //上报埋点
                    AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_CONFIG_NEW_FILE_SUCCESS);
                    // Writes the re-serialized text to the same path loadCacheConfig reads from.
                    // The new-file success report above is posted before this write, so that code
                    // goes out even if the write later returns false or throws.
                    boolean writeSuccess = FileUtils.writeToFile(cloudConfig, FileUtils.getConfigPath(context), false);
                    // A false result is only logged at level 4. The method still returns the
                    // accepted entity, and a later loadConfig reads whatever the file then holds.
                    Logger.log(4, "CloudConfigManager", writeSuccess ? "write config file success" : "write config file failed");
                    // Returns the in-memory entity parsed from the reply, not a reread of the
                    // file, so the caller's result does not depend on whether the write worked.
                    return cloudJsonEntity;
                } catch (Exception eWriteFile) {
                    // An exception from serializing, reporting or writing discards the accepted
                    // reply. The message is logged below and the method falls back to loadConfig,
                    // which may return an older cache or the built-in document even though the
                    // server reply itself was valid.
                    logInfo = "write failed:" + eWriteFile.getMessage();
                }
            } else {
                // Reached with a non-null entity whose ret.code is 0 but which has no body, no
                // address list, an empty list, or no entry matching the local accessKey. The whole
                // entity's toString is appended so the log shows what was received.
                logInfo = "params error" + cloudJsonEntity.toString();
            }
        } else {
            // Covers a null or unparsable reply, a missing ret object and any non-zero ret.code.
            // Example: ret.code 1 lands here regardless of what the body contains.
            logInfo = "loadLocal: ";
        }
        // The only log for every rejected or failed reply, at level 6, carrying the reason set by
        // whichever branch ran.
        Logger.log(6, "CloudConfigManager", logInfo);
        // Falls back to the cache file if it exists, parses and contains the local accessKey, and
        // otherwise to the built-in document. The result is null only when the built-in parse also
        // fails. Example: ret.code 1 with a valid cache returns the cache and posts the
        // cache-success code, not the new-file code.
        return loadConfig();
    }

    /**
     * 判断接口accessKey是否正常
     *
     * @param cloudJsonEntity 配置文件回包
     * @return true 存在合法accessKey
     */
    public boolean isAccessKeyValid(CloudJsonEntity cloudJsonEntity) {
        // A null entity or null body returns false at once, without either log line below.
        if (cloudJsonEntity != null && cloudJsonEntity.getBody() != null && cloudJsonEntity.getBody() != null) {
            // The list is checked for null and emptiness next. Either case skips the loop and
            // reaches the final false without the not-found log.
            List<CloudJsonEntity.BodyBean.AddressBean> addressList = cloudJsonEntity.getBody().getAddress();
            if (addressList != null && addressList.size() != 0) {
                // Linear scan that stops at the first entry whose accessKey equals the local one.
                // Entries that repeat the same key later in the list are never reached, and list
                // order does not matter for the result.
                for (int i = 0; i < addressList.size(); i++) {
                    // The local key is read from DataCenter's config on each pass. A null local
                    // key fails every comparison, so the loop ends and the method returns false.
                    // equals is called on the local key, so an entry with a null accessKey simply
                    // does not match and does not throw.
                    if (DataCenter.getInstance().getConfig().accessKey != null && DataCenter.getInstance().getConfig().accessKey.equals(addressList.get(i).getAccessKey())) {
                        // Logs the matched key value at level 4 before returning true.
                        Logger.log(4, "CloudConfigManager", "find entity accessKey:" + DataCenter.getInstance().getConfig().accessKey);
                        return true;
                    }
                }
                // Reached only when the list had at least one entry and none matched. The message
                // names the local fallback that both callers take when this method returns false.
                Logger.log(4, "CloudConfigManager", "could not find entity accessKey,loadLocal");
                return false;
            }
        }
        // Covers a null entity, a null body, and a null or empty address list. An empty list is
        // treated like a mismatch, so a reply without addresses is never accepted or kept from the
        // cache.
        return false;
    }

    /**
     * 读取缓存中的config
     *
     * @return 缓存中的配置文件
     */
    public CloudJsonEntity loadCacheConfig() {
        // A missing cache file returns null before any read. loadConfig treats that null as the
        // signal to use the built-in document.
        if (!FileUtils.hasConfigFile(context)) {
            return null;
        } else {
            // Same path parseConfig writes to, so this reads back the text parseConfig last wrote,
            // which is always a serialized CloudJsonEntity when it came from there.
            String configFilePath = FileUtils.getConfigPath(context);
            // The file content goes straight to Gson. Gson returns null for null input, so a null
            // content ends up as a null entity just like a missing file.
            String cacheContent = FileUtils.readFileToString(configFilePath);

            // Stays null if parsing throws, and that null is what callers receive.
            CloudJsonEntity entity = null;
            try {
                Type cloudJsonEntityType = new TypeToken<CloudJsonEntity>() {
                }.getType();
                // Parses with the same entity type parseConfig serialized from, so a file written
                // there reads back into the same fields. Truncated or hand-edited content throws
                // and is caught below.
                entity = new Gson().fromJson(cacheContent, cloudJsonEntityType);
            } catch (Exception e) {
                // Logs at level 9 with the stack trace. The entity stays null, which loadConfig
                // treats exactly like a missing file, and the bad file is left on disk.
                Logger.log(9, "CloudConfigManager", "loadCache config parse error: " + e.getMessage() + "\n" + Logger.getStackTraceString(e));
            }

            // Returns the parsed cache without checking ret.code or the accessKey. loadConfig
            // applies the accessKey check itself, so callers using this method directly must check
            // the key themselves if they need it.
            return entity;
        }
    }

    /**
     * 从缓存读取配置文件，如果缓存文件无效就读取本地
     *
     * @return 返回内置或缓存的配置文件
     */
    public CloudJsonEntity loadConfig() {
        // Assigned on every branch below, so no initial value is needed.
        CloudJsonEntity cloudJsonEntity;
        // The first read only decides whether a usable cache exists. A null from a missing or
        // unparsable file sends control to the built-in document.
        if (loadCacheConfig() == null) {
            // The built-in parse posts its own local-file report code, success or failure, so this
            // branch adds no report of its own.
            cloudJsonEntity = parseBuiltInConfig();
        } else {

            // A second read and parse of the same file, made only for the accessKey check. Each
            // loadCacheConfig call rereads the file instead of reusing the earlier result.
            if (isAccessKeyValid(loadCacheConfig())) {
                //上报埋点
                AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_CONFIG_CACHE_FILE_SUCCESS);
                // A third read whose fresh parse is what gets returned, separate from the object
                // checked above. The cache-success report is posted before this read runs.
                cloudJsonEntity = loadCacheConfig();
            } else {
                // Reached when the cache parses but has no entry for the local accessKey, for
                // example when DataCenter holds a key the cached address list does not contain.
                // The cache file is left in place.
                Logger.log(9, "CloudConfigManager", "cache data error");
                // The built-in document replaces the cache for this call only. Nothing here
                // rewrites or deletes the file, so the next loadConfig repeats the same three-step
                // check and reaches the same result until parseConfig writes a new cache.
                cloudJsonEntity = parseBuiltInConfig();
            }
        }
        // Null comes back only if the built-in parse fails or the third cache read parses to null.
        // Callers of both loadConfig and parseConfig must handle that case.
        return cloudJsonEntity;
    }
}
