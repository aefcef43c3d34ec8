/**
 * Stand-in for the vendor image loader's DrawableRequestBuilder (the real loader is not available):
 * into(view) shows a resource id at once; a URL is read on the loader's pool (from the memory
 * cache, the disk cache when SOURCE is set, else HttpURLConnection or the file), decoded with
 * BitmapFactory, scaled down to fit override(width, height) when set, cached in memory and set on
 * the view on the main looper, unless a newer request for that view came first. A failed load
 * leaves the view as it was.
 */
package com.hpplay.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.hpplay.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DrawableRequestBuilder<ModelType> {
    private static final String TAG = "ImageLoader";

    private final Glide mGlide;
    private final Context mContext;
    private final ModelType mModel;
    /**
     * Defaults to NONE, so a URL is downloaded again after each memory-cache miss unless SOURCE is
     * set; Glide's own default strategy is RESULT, which also keeps the decoded, resized image on
     * disk.
     */
    private DiskCacheStrategy mDiskCacheStrategy = DiskCacheStrategy.NONE;
    private int mWidth;
    private int mHeight;

    DrawableRequestBuilder(Glide glide, Context context, ModelType model) {
        mGlide = glide;
        mContext = context;
        mModel = model;
    }

    public DrawableRequestBuilder<ModelType> diskCacheStrategy(DiskCacheStrategy strategy) {
        mDiskCacheStrategy = strategy;
        return this;
    }

    public DrawableRequestBuilder<ModelType> override(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    /**
     * Glide's into() throws when it is not called on the main thread; this stub has no such check.
     */
    public void into(ImageView view) {
        if (view == null) {
            throw new IllegalArgumentException("into() needs a non-null ImageView");
        }
        // Glide clears the view's earlier request at this point and stops its load; this stub only
        // marks that request stale, so the older download and decode still run to the end and fill
        // the memory cache, and only its setImageBitmap is skipped.
        final Object request = new Object();
        mGlide.mLatest.put(view, request);
        if (mModel instanceof Integer) {
            view.setImageResource((Integer) mModel);
            return;
        }
        final String url = mModel == null ? null : mModel.toString();
        if (url == null || url.isEmpty()) {
            return;
        }
        final String key = url + "|" + mWidth + "x" + mHeight;
        Bitmap cached = mGlide.mMemoryCache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        mGlide.mExecutor.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(fetch(url));
            } catch (Exception e) {
                Log.w(TAG, "load failed: " + url, e);
            }
            if (bitmap == null) {
                return;
            }
            mGlide.mMemoryCache.put(key, bitmap);
            final Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mGlide.mLatest.get(view) != request) {
                    return;
                }
                if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
                    return;
                }
                mGlide.mLatest.remove(view);
                view.setImageBitmap(result);
            });
        });
    }

    private byte[] fetch(String url) throws IOException {
        if (url.startsWith("file://")) {
            return readAll(new FileInputStream(url.substring("file://".length())));
        }
        if (url.startsWith("/")) {
            return readAll(new FileInputStream(url));
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new IOException("unsupported url: " + url);
        }
        File cacheFile = null;
        if (mDiskCacheStrategy == DiskCacheStrategy.SOURCE) {
            File dir = new File(mGlide.mAppContext.getCacheDir(), "image_cache");
            cacheFile = new File(dir, sha1(url));
            if (cacheFile.isFile()) {
                return readAll(new FileInputStream(cacheFile));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            byte[] data = readAll(conn.getInputStream());
            if (cacheFile != null) {
                File dir = cacheFile.getParentFile();
                if (dir.isDirectory() || dir.mkdirs()) {
                    File tmp = new File(dir, cacheFile.getName() + ".tmp");
                    try (FileOutputStream os = new FileOutputStream(tmp)) {
                        os.write(data);
                    }
                    if (!tmp.renameTo(cacheFile)) {
                        tmp.delete();
                    }
                }
            }
            return data;
        } finally {
            conn.disconnect();
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (mWidth > 0 && mHeight > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= mWidth && opts.outHeight / (sample * 2) >= mHeight) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap == null || mWidth <= 0 || mHeight <= 0) {
            return bitmap;
        }
        float scale = Math.min(mWidth / (float) bitmap.getWidth(), mHeight / (float) bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        try (InputStream in = is) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        }
    }

    private static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
