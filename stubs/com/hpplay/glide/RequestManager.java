/**
 * Stand-in for the vendor image loader's RequestManager (the real loader is not available): makes
 * a request builder for a URL (http, https, file, or an absolute path) or a drawable resource id,
 * bound to the context given to Glide.with (a destroyed Activity gets no result).
 */
package com.hpplay.glide;

import android.content.Context;

public class RequestManager {
    private final Glide mGlide;
    private final Context mContext;

    RequestManager(Glide glide, Context context) {
        mGlide = glide;
        mContext = context;
    }

    public DrawableRequestBuilder<String> load(String url) {
        return new DrawableRequestBuilder<>(mGlide, mContext, url);
    }

    public DrawableRequestBuilder<Integer> load(Integer resourceId) {
        return new DrawableRequestBuilder<>(mGlide, mContext, resourceId);
    }
}
