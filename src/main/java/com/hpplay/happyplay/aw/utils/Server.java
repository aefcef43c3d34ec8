/*
 * Starts the app's background services at launch. startServer first starts JobHandlerService when
 * isJobServiceExist and the channel check in Special both agree, then starts AirPlayService. On
 * Android O and above, AirPlayService is started as a foreground service on its own. Below O, it
 * is started as a plain service together with RemoteService. Each start is wrapped, so a failure
 * is reported through TalkReportHelper with its own error code and logged instead of being thrown.
 */
package com.hpplay.happyplay.aw.utils;

import android.content.Intent;
import android.os.Build;

import com.hpplay.happyplay.aw.AirPlayService;
import com.hpplay.happyplay.aw.app.JobHandlerService;
import com.hpplay.happyplay.aw.app.RemoteService;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Special;

public class Server {
    private static final String TAG = "Server";

    public static void startServer() {
        LePlayLog.i(TAG, "startServer...");
        // The platform check runs first, so Special is consulted only on API 21+ devices where the
        // JobService class loads.
        if (isJobServiceExist() && Special.isNeedStartJobServiceForChannel()) {
            startJobService();
        }
        startService();
    }

    private static void startService() {
        LePlayLog.i(TAG, "startService...");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                App.sContext.startForegroundService(new Intent(App.sContext, AirPlayService.class));
            } else {
                App.sContext.startService(new Intent(App.sContext, AirPlayService.class));
                App.sContext.startService(new Intent(App.sContext, RemoteService.class));
            }
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030009, "启动服务异常");
            LePlayLog.w(TAG, e);
        }
    }

    private static void startJobService() {
        LePlayLog.i(TAG, "startJobService...");
        try {
            Intent mIntent = new Intent();
            mIntent.setClass(App.sContext, JobHandlerService.class);
            App.sContext.startService(mIntent);
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030010, "启动JOB服务异常");
            LePlayLog.w(TAG, e);
        }
    }


    public static boolean isJobServiceExist() {
        boolean isExist = false;
        // Below API 21 no lookup is made, and false is returned without reporting an error.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            try {
                Class.forName("android.app.job.JobService");
                isExist = true;
            } catch (Exception e) {
                isExist = false;
                TalkReportHelper.reportAppError(TAG, 10030011, "启动JOB服务异常");
                LePlayLog.w(TAG, e);
            }
        }
        return isExist;
    }
}
