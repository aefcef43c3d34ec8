/*
 * Sends JSON POST and query-string GET requests through OkHttp, retrying only transport failures
 * and reporting results to an HttpCallback. RetryConfig supplies the retry limit, one timeout for
 * both connect and read, and an optional executor and Dns; the constructor copies them once.
 * newPostCall and newGetCall derive a configured client for each request. postWithRetry and
 * getWithRetry enqueue it and call themselves again from onFailure with attempt plus one, and
 * getBlocking does the same on the calling thread. HTTP error statuses go straight to onError
 * without a retry.
 */
package com.draletro.play.utils;

import android.text.TextUtils;
import android.util.Log;

import com.draletro.core.common.log.Logger;
import com.draletro.core.datareport.appreport.LogReportManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Each call builds its own OkHttpClient from HttpClientProvider, choosing HTTPS when the url
 * starts with "https". Retry attempts are counted per request and passed along with each retry.
 */
public class RetryHttpClient<T> {
    private static String logTag = "NetWorkRetryUtils";
    /**
     * Caps the tries of postWithRetry, getWithRetry and getBlocking alike, counting the first
     * request.
     */
    private int maxRetries;
    /**
     * Used as both the connect and the read timeout of every built client.
     */
    private int timeoutSeconds;
    /**
     * Counts enqueued POSTs to build the "http_post_N" tag.
     */
    private int mRequestSeq;
    /**
     * When set, each built client gets a new Dispatcher on this executor; otherwise the provider
     * client's dispatcher is kept.
     */
    private ExecutorService dispatcherExecutor;
    /**
     * One shared single-thread executor, created when the class loads and open to callers.
     */
    public static ExecutorService defaultExecutor = Executors.newSingleThreadExecutor();
    private Dns dns;
    private class RequestTag {
        public long startTime;
        RequestTag(String requestId, long startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Maps each in-flight POST callback to its start time; it is put before enqueue so onResponse
     * can read it, and removed when either callback runs.
     */
    private final ConcurrentHashMap<Callback, RequestTag> pendingCallbacks = new ConcurrentHashMap<>();


    public RetryHttpClient(RetryConfig retryConfig) {
        maxRetries = retryConfig.retryCount;
        timeoutSeconds = retryConfig.timeoutSeconds;
        dispatcherExecutor = retryConfig.executor;
        dns = retryConfig.dns;
    }

    /**
     * Returns null for an empty url instead of a call; postWithRetry turns that null into
     * onError(0, ...).
     */
    public Call newPostCall(String url, String json, HttpHeaders headers) {
        if (TextUtils.isEmpty(url)) {
            Logger.log(6, logTag, "address null , request error");
            return null;
        }
        OkHttpClient httpClient = url.startsWith("https") ? HttpClientProvider.instance().createHttpsClient() : HttpClientProvider.instance().createHttpClient();
        HttpHeaders okHeader = headers == null ? new HttpHeaders("default", false) {} : headers;
        // The HttpHeaders object serves as the client's event listener; when none is given, an
        // anonymous default instance takes its place.
        OkHttpClient.Builder builder = httpClient.newBuilder().eventListener(okHeader).readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        if (dispatcherExecutor != null) {
            builder.dispatcher(new Dispatcher(dispatcherExecutor));
        }
        if (dns != null) {
            builder.dns(dns);
        }
        OkHttpClient httpClient2 = builder.build();
        RequestBody body = RequestBody.create(LogReportManager.MEDIA_TYPE_JSON, json);
        return httpClient2.newCall(new Request.Builder().url(url).post(body).build());
    }


    /**
     * The headers map becomes URL-encoded query parameters, e.g. {a: "x y"} gives url?a=x+y; a
     * null or empty map leaves a bare trailing '?'. The url is not checked here, so callers check
     * it first.
     */
    public Call newGetCall(String url, Map<String, String> headers, HttpHeaders okHeader) {
        OkHttpClient httpClient = url.startsWith("https") ? HttpClientProvider.instance().createHttpsClient() : HttpClientProvider.instance().createHttpClient();
        StringBuilder msg = new StringBuilder();
        if (headers != null) {
            int i = 0;
            for (String name : headers.keySet()) {
                if (i > 0) {
                    msg.append("&");
                }
                try {
                    // Values are encoded as UTF-8; names are appended as given.
                    msg.append(String.format("%s=%s", name, URLEncoder.encode(headers.get(name), "utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ++i;
            }
        }
        String urlStr = String.format("%s?%s", url, msg.toString());
        Logger.log(9, logTag, "request url :" + urlStr);

        okHeader = okHeader == null ? new HttpHeaders("default", false) {} : okHeader;
        OkHttpClient.Builder builder = httpClient.newBuilder().eventListener(okHeader)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        if (dispatcherExecutor != null) {
            builder.dispatcher(new Dispatcher(dispatcherExecutor));
        }
        if (dns != null) {
            builder.dns(dns);
        }
        OkHttpClient httpClient2 = builder.build();
        return httpClient2.newCall(new Request.Builder().url(urlStr).build());
    }

    public void postWithRetry(String url, String json, HttpCallback httpCallback) {
        postWithRetry(url, json, httpCallback, 0);
    }

    /**
     * Each attempt builds a fresh Call and a fresh Callback; the callback captures attempt so
     * onFailure knows how many tries remain.
     */
    private void postWithRetry(String url, String json, HttpCallback httpCallback, int attempt) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                pendingCallbacks.remove(this);
                // With maxRetries 3, retries happen while attempt is 0 or 1, giving 3
                // attempts in total. A value of 0 or 1 means no retry. The retry carries the
                // next attempt number.
                if ( attempt + 1 < maxRetries) {
                    postWithRetry(url, json, httpCallback, attempt + 1);
                } else {
                    if (httpCallback != null) {
                        httpCallback.onError(0, e.getMessage());
                    }
                    Logger.log(8, logTag, "Report onError:" + e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The tag was stored before enqueue, so it is present here; onSuccess receives
                // this start timestamp, whereas the GET paths pass elapsed milliseconds.
                RequestTag requestTag = pendingCallbacks.get(this);
                long startTime = requestTag.startTime;
                pendingCallbacks.remove(this);

                String result = "";
                try {
                    // string() reads the whole body; a read error leaves result empty, and the
                    // status still decides between success and error.
                    result = response.body().string();
                } catch (IOException e) {
                }
                Log.e(logTag, "onResponse: " + result);
                if (response.isSuccessful()) {
                    if (httpCallback != null) {
                        httpCallback.onSuccess(result, startTime);
                    }
                } else {
                    if (httpCallback != null) {
                        httpCallback.onError(response.code(), result);
                    }
                }
            }
        };
        Call call = newPostCall(url, json, httpCallback == null ? null : httpCallback.getHeaders());
        if (call == null) {
            if (httpCallback != null) {
                httpCallback.onError(0, "address null , request error");
            }
            return;
        }
        mRequestSeq++;
        String mRequestTag = "http_post_" + mRequestSeq;
        pendingCallbacks.put(callback, new RequestTag(mRequestTag, System.currentTimeMillis()));
        call.enqueue(callback);
    }

    public void getWithRetry(String url, Map<String, String> headers, HttpCallback callback) {
        getWithRetry(url, headers, callback, 0);
    }

    /**
     * An empty url only logs and returns, with no callback at all, unlike postWithRetry, which
     * reports onError.
     */
    private void getWithRetry(String url, Map<String, String> headers, HttpCallback callback, int attempt) {
        if (TextUtils.isEmpty(url)) {
            Logger.log(6, logTag, "address null , request error");
            return;
        }
        // Taken per attempt, so the elapsed time reported on success leaves out earlier failed
        // tries.
        long startTime = System.currentTimeMillis();
        Call call = newGetCall(url, headers, callback == null ? null : callback.getHeaders());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With maxRetries 2, attempt 0 retries once and attempt 1 reports the IOException
                // message through onError(0, ...).
                if (attempt < maxRetries - 1) {
                    getWithRetry(url, headers, callback, attempt + 1);
                } else {
                    if (callback != null) {
                        callback.onError(0, e.getMessage());
                    }
                    Logger.log(8, logTag, "Report onError:" + e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result = "";
                try {
                    result = response.body().string();
                } catch (IOException e) {
                }
                boolean bSuccess = response.isSuccessful();
                long useTime = System.currentTimeMillis() - startTime;
                if (bSuccess) {
                    if (callback != null) {
                        callback.onSuccess(result, useTime);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.code(), result);
                    }
                }
                if (response != null) {
                    response.close();
                }
            }

        });
    }

    public void getBlocking(String url, Map<String, String> headers, HttpCallback callback) {
        getBlocking(url, headers, callback, 0);
    }

    /**
     * Runs on the calling thread, so callbacks fire there, and the method returns only after
     * success, final failure or onError.
     */
    private void getBlocking(String url, Map<String, String> headers, HttpCallback callback, int attempt) {
        if (TextUtils.isEmpty(url)) {
            Logger.log(6, logTag, "address null , request error");
            return;
        }
        try {
            long startTime = System.currentTimeMillis();
            Call call = newGetCall(url, headers, callback == null ? null : callback.getHeaders());
            Response response = call.execute();
            // A non-success status is reported once with a fixed message and is not retried; only
            // an IOException, from execute or from reading the body, leads to another try.
            if (response == null || !response.isSuccessful()) {
                if (callback != null) {
                    callback.onError(response.code(), "rsp code error");
                }
            } else {
                if (callback != null) {
                    callback.onSuccess(response.body().string(),
                            System.currentTimeMillis() - startTime);
                }
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Each retry passes the next attempt number, so every call starts with a full set
            // of retries.
            if (attempt < maxRetries - 1) {
                getBlocking(url, headers, callback, attempt + 1);
                return;
            } else {
                if (callback != null) {
                    callback.onError(0, e.getMessage());
                }
                Logger.log(8, logTag, "Report onError:" + e.toString());
            }
        }
    }

    /**
     * Fluent builder; the defaults are 0 retries, which still allows one try, and a 5-second
     * timeout, with no executor or Dns override.
     */
    public static class RetryConfig {
        private int retryCount = 0;
        private int timeoutSeconds = 5;
        private ExecutorService executor;
        private Dns dns;
        public RetryConfig setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public RetryConfig setTimeoutSeconds(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

        public RetryConfig setExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }
        public RetryConfig setDns(Dns dns) {
            this.dns = dns;
            return this;
        }
        /**
         * Hands this config to the constructor, which copies the values, so later setter calls do
         * not affect the built client.
         */
        public RetryHttpClient build2() {
            return new RetryHttpClient(this);
        }
    }
}
