/*
 * Sends quality report JSON by HTTP POST, optionally gzip-compressed, on a new thread per send,
 * and counts consecutive failures. sendReportLimited stops sending once failCount reaches the
 * caller's limit. sendPayload resets the count on a successful response and raises it on a failed
 * response or an exception. resetFailCount, which QualityReportManager.init calls, reopens
 * sending.
 */
package com.draletro.core.datareport.qualityReport;

import android.text.TextUtils;

import com.draletro.core.common.log.Logger;
import com.draletro.play.utils.HttpClientProvider;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class QualityReportSender {
    static String TAG = "QualityReportSender";
    private static volatile QualityReportSender instance = null;
    int failCount = 0;

    public static QualityReportSender getInstance() {
        if (null == instance) {
            synchronized (QualityReportSender.class) {
                if (null == instance) {
                    Logger.log(9, TAG, "new QualityReportSender");
                    instance = new QualityReportSender();
                }
            }
        }
        return instance;
    }

    public synchronized void resetFailCount() {
        failCount = 0;
    }

    private synchronized void increaseFailCount() {
        failCount++;
    }


    public synchronized void sendReportLimited(String reportUrl , JSONObject jsonData , boolean zip , int minReportFailCount) {
        if (null == jsonData) {
            Logger.log(6, TAG, "send fail, jsonData is null");
            return;
        }
        if (TextUtils.isEmpty(reportUrl)) {
            Logger.log(6, TAG, "send fail, url is null");
            return;
        }
        // Below the limit, each call starts its own thread. At or above it, the report is dropped
        // and the count still rises, with a log only on the first drop. For example, with a limit
        // of 3, after three failures the fourth call logs and sets the count to 4, and later calls
        // drop quietly. The count falls again only through resetFailCount, called from init or
        // from a send already under way that succeeds.
        if(failCount < minReportFailCount ){
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Runs outside the sender lock; the count changes inside it go through their
                    // own synchronized methods.
                    sendPayload(reportUrl, jsonData , zip);


                }
            }).start();
        }else  {
            if(failCount == minReportFailCount ){
                Logger.log(6, TAG, "send fail too many count :" + failCount);
            }
            failCount++;

        }
    }


    private void sendPayload(String reportUrl , JSONObject jsonData , boolean zip){
        try {
            String jsonContent = jsonData.toString();


            Logger.log(2, TAG, "report:" + jsonContent);

            Request request;
            MediaType mediaType;
            if (zip) {
                // The gzip stream is finished and closed before the bytes are taken, so the buffer
                // holds complete gzip data, and the Content-Encoding header tells the server to
                // inflate it.
                byte[] buffer = jsonContent.getBytes();
                int originalSize = buffer.length;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzipOut = new GZIPOutputStream(out);
                gzipOut.write(buffer);
                gzipOut.finish();
                gzipOut.close();
                buffer = out.toByteArray();
                int zipSize = buffer.length;
                Logger.log(2, TAG, String.format("send quliaty gzip, size compress:%d(bytes) -> %d(bytes)", originalSize, zipSize));
                mediaType = MediaType.parse("application/json; charset=UTF-8");
                RequestBody body = RequestBody.create(mediaType, buffer);
                request = new Request.Builder().url(reportUrl).header("Content-Encoding", "gzip").post(body).build();
            } else {
                Logger.log(2, TAG, String.format("send quliaty, size:%d(bytes)", jsonContent.length()));
                mediaType = MediaType.parse("application/json");
                RequestBody body = RequestBody.create(mediaType, jsonContent);
                request = new Request.Builder().url(reportUrl).post(body).build();
            }
            // Built per send with 2 s read and connect timeouts, without changing the shared
            // client.
            OkHttpClient okHttpClient = HttpClientProvider.getInstance().getClient().newBuilder().readTimeout(2, TimeUnit.SECONDS).connectTimeout(2,
                    TimeUnit.SECONDS).build();
            if(null == okHttpClient){
                Logger.log(6, TAG, "send fail, okHttpClient is null");

                increaseFailCount();
                return;
            }
            // A synchronous call on the worker thread; any exception from building, compressing or
            // sending is counted as a failure below.
            Response response = okHttpClient.newCall(request).execute();  //同步请求
            if (response.isSuccessful()) {
                Logger.log(2, TAG, "send success：" + response.toString());
                resetFailCount();
            } else {
                Logger.log(6, TAG, "send fail:" + response.toString());
                increaseFailCount();
            }
            response.close();

        } catch (Exception e) {
            Logger.log(6, TAG, "send exception:" + e.toString());

            increaseFailCount();
        }
    }
}
