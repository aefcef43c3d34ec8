/**
 * Stand-in for the vendor common library's AsyncHttpParameter (the real library is not available):
 * one HTTP request for AsyncManager. {@code in} holds what to send (GET by default, requestMethod 1
 * = POST with the body), {@code out} is filled by AsyncManager (resultType 0 = HTTP 2xx, 1 = other
 * HTTP status, 2 = the request failed; result = the response body, null when nothing was read).
 */
package com.hpplay.common.asyncmanager;

import java.util.Map;

public class AsyncHttpParameter {

    public final In in = new In();
    public final Out out = new Out();

    public AsyncHttpParameter(String url, String body) {
        in.url = url;
        in.body = body;
    }

    public static class In {
        String url;
        String body;
        public Map<String, String> requestHeaders;
        public int requestMethod;
        public int connectTimeout = 15000;
        public int readTimeout = 15000;
        /** How many times a request that fails (resultType 2) is tried. */
        public int tryCount = 1;
    }

    public static class Out {
        public int resultType = -1;
        public String result;
    }
}
