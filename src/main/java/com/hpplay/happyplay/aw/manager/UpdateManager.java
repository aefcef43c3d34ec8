package com.hpplay.happyplay.aw.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.hpplay.happyplay.aw.listener.UpdateStatusListener;
import com.hpplay.happyplay.lib.api.ProxyHandler;
import com.hpplay.happyplay.lib.listener.DownloadStatusListener;
import com.hpplay.happyplay.lib.manager.UpdateHelper;
import com.hpplay.happyplay.lib.model.UpdateBean;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.ToastUtil;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.lib.view.DialogFactory;
import com.hpplay.happyplay.plugin.R;

import java.io.File;

/**
 * The update screen's way to the update server and the apk: checkUpdate asks for a newer version,
 * checkApkFile downloads it, chackAndInstall checks it against the server's MD5 and installs it.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private static volatile UpdateManager sInstance;
    /** The last answer of the update server; null when there was no update. */
    private UpdateBean.DataEntity mUpdate;
    /** Told by chackAndInstall once the installer is open. */
    private UpdateStatusListener mListener;

    public static UpdateManager getInstance() {
        if (sInstance == null) {
            createInstance();
        }
        return sInstance;
    }

    private static synchronized void createInstance() {
        if (sInstance == null) {
            sInstance = new UpdateManager();
        }
    }

    /**
     * listener gets the url of the newer apk, or "" when there is none or the server did not
     * answer. With showDialog a found update is also offered in the update dialog over activity.
     */
    public void checkUpdate(final Activity activity, final boolean showDialog, final UpdateStatusListener listener) {
        mListener = listener;
        UpdateHelper.checkApkUpdate(new com.hpplay.happyplay.lib.callback.UpdateStatusListener() {
            @Override
            public void update(UpdateBean.DataEntity update) {
                mUpdate = update;
                String url = update == null || TextUtils.isEmpty(update.aurl) ? "" : update.aurl;
                App.hasUpdate = !TextUtils.isEmpty(url);
                LePlayLog.i(TAG, "checkUpdate url: " + url);
                if (showDialog && App.hasUpdate && activity != null && !activity.isFinishing()) {
                    DialogFactory.Companion.showUpdateDialog(activity, url, nonNull(update.amd5), nonNull(update.upNotes), update.forceup);
                }
                if (listener != null) {
                    listener.update(url);
                }
            }
        });
    }

    /**
     * Downloads the apk of url. When it is already downloaded, listener hears so at once; when it
     * is loading, the running download goes on to its own listener.
     */
    public void checkApkFile(String url, DownloadStatusListener listener) {
        if (!ProxyHandler.checkDownLoad(url, listener)) {
            LePlayLog.i(TAG, "checkApkFile apk already there or loading: " + url);
        }
    }

    /**
     * Installs the apk when it exists and matches the MD5 that the update server gave. A file that
     * does not match is deleted, so that the next try downloads it again.
     */
    public void chackAndInstall(String apkPath) {
        File apk = TextUtils.isEmpty(apkPath) ? null : new File(apkPath);
        if (apk == null || !apk.isFile()) {
            LePlayLog.w(TAG, "chackAndInstall no apk at " + apkPath);
            ToastUtil.show(R.string.download_error);
            return;
        }
        String md5 = mUpdate == null ? null : mUpdate.amd5;
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(Util.getFileMd5(apk))) {
            LePlayLog.w(TAG, "chackAndInstall md5 mismatch, deleted: " + apk.delete());
            ToastUtil.show(R.string.download_error);
            return;
        }
        Util.install(apkPath);
        UpdateStatusListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.updateFinish();
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
