package com.draletro.player.network.http;

import com.draletro.play.utils.HttpClientProvider;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** JSON requests to the streaming host (blocking, on the caller's thread). */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** POSTs the JSON and returns the response body; a non-2xx status is an IOException. */
    public String post(String url, String json) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        try (Response response = HttpClientProvider.instance().createHttpsClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code());
            }
            return response.body() == null ? "" : response.body().string();
        }
    }
}
