package com.draletro.play.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The SDK's OkHttp clients. They share one connection pool. When the system property
 * "vendor.server.url" is set (for example http://127.0.0.1:8080), every request, websockets
 * included, goes to that server with its path and query kept, so the SDK can run against servers
 * on this machine.
 */
public class HttpClientProvider {
    private static final HttpClientProvider INSTANCE = new HttpClientProvider();

    private final OkHttpClient base = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(new ServerRedirect())
            .build();

    public static HttpClientProvider getInstance() {
        return INSTANCE;
    }

    public static HttpClientProvider instance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return base;
    }

    public OkHttpClient createHttpClient() {
        return base.newBuilder().build();
    }

    public OkHttpClient createHttpsClient() {
        return base.newBuilder().build();
    }

    /** The URL a request really goes to: the configured server's, or its own. */
    public static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty("vendor.server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(server);
        if (target == null) {
            return url;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    private static final class ServerRedirect implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = redirect(request.url());
            if (url != request.url()) {
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
