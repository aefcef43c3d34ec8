/*
 * Holds the quality report config and refreshes it from the network. scheduleConfigUpdate posts
 * fetchConfig to a Handler, fetchConfig requests the config URL asynchronously with OkHttp, and a
 * valid reply replaces configInfo as a whole. Until a reply arrives, or after a failed one,
 * getConfig returns the default or the last fetched config. The URL getters choose debug or
 * release report URLs from that config by the server environment.
 */
package com.draletro.core.datareport.qualityReport;

import android.os.Handler;
import android.text.TextUtils;

import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.QualityReportConfigInfo;
import com.draletro.play.utils.HttpClientProvider;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class QualityReportDataCenter {
    static String TAG = "QualityReportDataCenter";
    private static volatile QualityReportDataCenter instance = null;
    /**
     * Volatile and swapped whole, so a reader sees either the old or the new config object;
     * callers that keep a reference keep the old one.
     */
    volatile QualityReportConfigInfo configInfo = new QualityReportConfigInfo();


    public static QualityReportDataCenter getInstance() {
        if (null == instance) {
            synchronized (QualityReportDataCenter.class) {
                if (null == instance) {
                    Logger.log(9, TAG, "new QualityReportDataCenter");
                    instance = new QualityReportDataCenter();
                }
            }
        }
        return instance;
    }

    public QualityReportConfigInfo getConfig() {

        return configInfo;
    }

    public String getDetailReportUrl() {
        // envType 1 selects the DEBUG URL; any other value selects the release URL.
        return DataCenter.getInstance().getServerConfig().envType == 1 ? configInfo.DETAIL_REPORT_URL_DEBUG : configInfo.DETAIL_REPORT_URL;
    }

    public String getPlatformReportUrl() {
        return DataCenter.getInstance().getServerConfig().envType == 1 ? configInfo.PLATFORM_REPORT_URL_DEBUG : configInfo.PLATFORM_REPORT_URL;
    }

    public void scheduleConfigUpdate() {
        // new Handler() binds to the calling thread's Looper, so the caller's thread must have
        // one. fetchConfig then runs on that thread and only enqueues the request.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                fetchConfig();
            }
        });

    }



    public void reset(){

    }
    public void fetchConfig(){
        // A copy of the shared client with 3 s read and connect timeouts; the shared client itself
        // is not changed.
        OkHttpClient okHttpClient = HttpClientProvider.getInstance().getClient().newBuilder().readTimeout(3, TimeUnit.SECONDS).connectTimeout(3,
                TimeUnit.SECONDS).build();
        String url = QualityReportUrlProvider.getConfigUrl();
        Logger.log(9, TAG, "update config begin:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request;
        Call call;
        try {
            request = new Request.Builder().url(url).get().build();
            call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.log(9,TAG, String.format("update config fail:%s", e.toString()));
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The reply must be a JSON object whose "body" field is a string, which
                        // ComposeFromJson parses. A missing field or bad JSON is logged and the
                        // previous config stays.
                        String body = response.body().string();
                        JSONObject object = new JSONObject(body);
                        String data = object.getString("body");
                        Logger.log(3, TAG, "receive config:" + data);
                        configInfo = QualityReportConfigInfo.ComposeFromJson(data);

                    } catch (Exception e) {
                        Logger.log(6, TAG, e.toString());
                    }
                    call.cancel();
                }
            });
        } catch (Exception e) {
            Logger.log(6, TAG, e.toString());
        }

    }
}
