package com.draletro.play.utils;

/**
 * The result of one HTTP request of RetryHttpClient. An implementor supplies the headers (by
 * either name) and takes the body or the failure (onError reaches onFailure).
 */
public interface HttpCallback {
    default HttpHeaders getHeaders() {
        return headers();
    }

    default HttpHeaders headers() {
        return null;
    }

    void onSuccess(String body, long consumeTime);

    default void onError(int code, String message) {
        onFailure(code, message);
    }

    default void onFailure(int code, String message) {
    }
}
