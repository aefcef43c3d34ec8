/*
 * report stamps a Report with the current time in milliseconds and App.sStartTimeMd5, and repor
 * sends it. repor first adds the report to App's list, then sends a GET request with the fields as
 * query parameters, together with the app key, the device uid and sLeboUserID. The listener
 * removes the report from App's list when the result type is 0 and only logs otherwise, so a
 * report that failed to send stays in the list.
 */
package com.hpplay.happyplay.lib.api;

import com.hpplay.common.asyncmanager.AsyncHttpParameter;
import com.hpplay.common.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common.asyncmanager.AsyncManager;
import com.hpplay.happyplay.lib.model.Report;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.Device;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Url;
import com.hpplay.happyplay.lib.utils.Util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Event reports to the report server. A report stays in App's list until the server took it.
 */
public class DataReportImpl {
    private static final String TAG = "DataReportImpl";
    /**
     * Shared by all reports sent after it is set; null is stored as "" so luid always has a value.
     */
    private static String sLeboUserID = "";

    public static void setLeboUserID(String uid) {
        sLeboUserID = uid == null ? "" : uid;
    }

    public static void report(String st, String sn) {
        report(st, sn, 0);
    }

    /** An event with its type st, its name sn and a value. */
    public static void report(String st, String sn, int value) {
        Report report = new Report();
        report.url = Url.getReporServiceUrl();
        report.st = st;
        report.sn = sn;
        // The two-argument report sends 0 here.
        report.sta = String.valueOf(value);
        report.ls = String.valueOf(System.currentTimeMillis());
        report.cs = App.sStartTimeMd5;
        repor(report);
    }

    public static void repor(final Report report) {
        // Added before sending, so the report is in the list while the request is out and stays
        // there if it fails.
        App.addReport(report);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("st", report.st);
        params.put("sn", report.sn);
        params.put("sta", report.sta);
        params.put("ls", report.ls);
        params.put("cs", report.cs);
        params.put("appid", ChannelUtil.APP_KEY);
        params.put("uid", Device.getUid());
        params.put("luid", sLeboUserID);
        // A url without "?" gets "?st=...", and one that already has a query gets "&st=...".
        String url = report.url + (report.url.contains("?") ? "&" : "?") + Util.getMapParams(params);
        AsyncManager.getInstance().exeHttpTask(new AsyncHttpParameter(url, null), new AsyncHttpRequestListener() {
            @Override
            public void onRequestResult(AsyncHttpParameter parameter) {
                // Only result type 0 removes the report.
                if (parameter.out.resultType == 0) {
                    App.removeReport(report);
                } else {
                    LePlayLog.i(TAG, "report kept: " + report.st + "/" + report.sn);
                }
            }
        });
    }
}
