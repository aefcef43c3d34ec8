/*
 * The login methods only forward to UserManager's single instance. All downloads go through
 * download, which lets only one run per url at a time by way of sDownloading. Each download writes
 * into a ".part" file and renames it to the target once the whole body has been read. Progress is
 * posted to the main thread at most once per 300 ms, and exactly one finish or error call follows
 * after the url has left the set. Video files are named by the md5 of their url in the video
 * directory; checkDownLoad names apks the same way, and downloadApk uses the fixed
 * AppConst.APK_PATH.
 */
package com.hpplay.happyplay.lib.api;

import android.os.Handler;
import android.os.Looper;

import com.hpplay.common.asyncmanager.AsyncManager;
import com.hpplay.happyplay.lib.listener.DownloadStatusListener;
import com.hpplay.happyplay.lib.manager.UserManager;
import com.hpplay.happyplay.lib.utils.AppConst;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Login actions for the web pages and file downloads (update apk, banner videos). Downloads run
 * on their own thread; their progress reaches the listener on the main thread.
 */
public class ProxyHandler {
    private static final String TAG = "ProxyHandler";
    /**
     * Bound to the main looper, so listener callbacks always run on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Urls with a download running; the worker thread removes them, so every access is
     * synchronized on the set.
     */
    private static final Set<String> sDownloading = new HashSet<>();

    public static void checkLogin() {
        UserManager.getInstance().checkLogin();
    }

    public static void login(String session, String uuid, int entryType) {
        UserManager.getInstance().login(session, uuid, entryType);
    }

    public static void Paid(int entryType) {
        UserManager.getInstance().Paid(entryType);
    }

    public static void logout(int entryType, int logoutType) {
        UserManager.getInstance().logout(entryType, logoutType);
    }

    public static void downloadApk(String url, DownloadStatusListener listener) {
        download(url, new File(AppConst.APK_PATH), listener);
    }

    public static void downloadVideo(String url, DownloadStatusListener listener) {
        download(url, getVideoFile(url), listener);
    }

    /**
     * True when the apk of url is not downloaded yet and its download starts now; false when it
     * is already there or loading.
     */
    public static boolean checkDownLoad(String url, DownloadStatusListener listener) {
        // The md5 name gives each url its own apk file, so a finished download is found again
        // later.
        File file = new File(Util.getApkDir(), Util.getStringMd5(url) + ".apk");
        if (file.exists()) {
            // Called right away on the caller's thread, before this method returns.
            listener.onDownloadFinish(file.getAbsolutePath(), url);
            return false;
        }
        return download(url, file, listener);
    }

    public static File getVideoFile(String url) {
        return new File(Util.getVideoDir(), Util.getStringMd5(url));
    }

    private static boolean download(final String url, final File target, final DownloadStatusListener listener) {
        synchronized (sDownloading) {
            // A second call for a url already loading returns false and its listener gets no
            // calls; only the first caller's listener is told.
            if (!sDownloading.add(url)) {
                return false;
            }
        }
        AsyncManager.getInstance().exeRunnable(new Runnable() {
            @Override
            public void run() {
                // Data goes into the ".part" file first, so the target name only ever points at a
                // complete file.
                File part = new File(target.getAbsolutePath() + ".part");
                boolean ok = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // getContentLength gives -1 when the server sends no length, and -1 then
                    // reaches the listener as the total.
                    final long total = connection.getContentLength();
                    long current = 0;
                    long lastPost = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            long now = System.currentTimeMillis();
                            // Throttles updates: with fast reads of up to 8192 bytes, many chunks
                            // pass between two posts 300 ms apart. The last chunk may not be
                            // posted, but the finish call follows.
                            if (now - lastPost > 300) {
                                lastPost = now;
                                // Copied into a final local, because current keeps changing while
                                // the post waits in the queue.
                                final long done = current;
                                sMainHandler.post(() -> listener.onDownloadUpdate(url, done, total));
                            }
                        }
                    }
                    // A failed rename leaves ok false, so the listener gets onDownloadError.
                    ok = part.renameTo(target);
                } catch (Exception e) {
                    // A failed connection, read or write lands here and is reported as an error
                    // below.
                    LePlayLog.w(TAG, e);
                } finally {
                    // The url is removed before the result is posted, so a listener may start the
                    // same download again from its callback.
                    synchronized (sDownloading) {
                        sDownloading.remove(url);
                    }
                }
                final boolean success = ok;
                sMainHandler.post(() -> {
                    if (success) {
                        listener.onDownloadFinish(target.getAbsolutePath(), url);
                    } else {
                        listener.onDownloadError();
                    }
                });
            }
        }, null);
        // true means only that the download started, not that it succeeded.
        return true;
    }
}
