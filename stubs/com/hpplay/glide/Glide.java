/**
 * Stand-in for the vendor image loader's entry point (the real loader is not available): with()
 * starts a request; get() gives the loader that owns the in-memory bitmap cache and the download
 * pool; clearMemory() empties that cache.
 */
package com.hpplay.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static Glide sGlide;

    final Context mAppContext;
    final LruCache<String, Bitmap> mMemoryCache;
    final ExecutorService mExecutor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "image-loader");
        t.setDaemon(true);
        return t;
    });
    /** The latest request for each view (main thread only), so that an older result is dropped. */
    final Map<ImageView, Object> mLatest = new WeakHashMap<>();

    private Glide(Context context) {
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int maxKb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static synchronized Glide get(Context context) {
        if (sGlide == null) {
            sGlide = new Glide(context);
        }
        return sGlide;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context), context);
    }

    public void clearMemory() {
        mMemoryCache.evictAll();
    }
}
