/**
 * Stand-in for the vendor common library's AsyncManager (the real library is not available): runs
 * HTTP requests (java.net.HttpURLConnection) and runnables on a background pool and delivers the
 * callbacks on the main looper. The system property "vendor.server.url" (e.g. http://127.0.0.1:8080),
 * when set, sends every request to that server instead of the host in its URL, so that the app
 * can be run against a server on this machine.
 */
package com.hpplay.common.asyncmanager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncManager {
    private static final String TAG = "AsyncManager";
    private static AsyncManager sInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "async-manager");
        t.setDaemon(true);
        return t;
    });

    public static synchronized AsyncManager getInstance() {
        if (sInstance == null) {
            sInstance = new AsyncManager();
        }
        return sInstance;
    }

    public void exeHttpTask(AsyncHttpParameter parameter, AsyncHttpRequestListener listener) {
        mExecutor.execute(() -> {
            for (int i = 0; i < Math.max(1, parameter.in.tryCount) && parameter.out.resultType != 0 && parameter.out.resultType != 1; i++) {
                request(parameter);
            }
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onRequestResult(parameter));
            }
        });
    }

    public void exeRunnable(Runnable runnable, AsyncRunnableListener listener) {
        mExecutor.execute(() -> {
            int result = 0;
            try {
                runnable.run();
            } catch (RuntimeException e) {
                Log.w(TAG, "exeRunnable", e);
                result = 1;
            }
            if (listener != null) {
                final int r = result;
                new Handler(Looper.getMainLooper()).post(() -> listener.onRunResult(r));
            }
        });
    }

    private static void request(AsyncHttpParameter parameter) {
        AsyncHttpParameter.In in = parameter.in;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) redirect(new URL(in.url)).openConnection();
            conn.setConnectTimeout(in.connectTimeout);
            conn.setReadTimeout(in.readTimeout);
            if (in.requestHeaders != null) {
                for (Map.Entry<String, String> e : in.requestHeaders.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                }
            }
            if (in.requestMethod == 1) {
                byte[] body = (in.body == null ? "" : in.body).getBytes(StandardCharsets.UTF_8);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                String trimmed = in.body == null ? "" : in.body.trim();
                if (conn.getRequestProperty("Content-Type") == null
                        && (trimmed.startsWith("{") || trimmed.startsWith("["))) {
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                }
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body);
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            parameter.out.result = is == null ? null : readAll(is);
            parameter.out.resultType = (code >= 200 && code < 300) ? 0 : 1;
        } catch (Exception e) {
            Log.w(TAG, "request failed: " + in.url, e);
            parameter.out.result = null;
            parameter.out.resultType = 2;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static URL redirect(URL url) throws java.net.MalformedURLException {
        String server = System.getProperty("vendor.server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        String file = url.getFile();
        return new URL(server.replaceAll("/+$", "") + (file.startsWith("/") ? file : "/" + file));
    }

    private static String readAll(InputStream is) throws java.io.IOException {
        try (InputStream in = is) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toString(StandardCharsets.UTF_8.name());
        }
    }
}
