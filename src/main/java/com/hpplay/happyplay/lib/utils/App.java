/*
 * Process-wide static state and startup work for the app. setContext must run before init, because
 * init, getPrefMgr and the APM setup all read sContext. init loads the default shared preferences,
 * hashes the launch time, starts crash reporting on a background task, starts APM, sends a startup
 * report and checks login. Once the caller registers the lifecycle callbacks, they keep a list of
 * live activities and track the resumed one in sCurt, which isMainActivityStart and other code
 * read.
 */
package com.hpplay.happyplay.lib.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.hpplay.common.asyncmanager.AsyncManager;
import com.hpplay.happyplay.apm.ApmHelper;
import com.hpplay.happyplay.bugly.BuglyHelper;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.api.ProxyHandler;
import com.hpplay.happyplay.lib.app.TipActivity;
import com.hpplay.happyplay.lib.model.Report;
import com.hpplay.sdk.sink.business.BusinessActivity;

import java.util.ArrayList;
import java.util.List;

public class App {
    public static final int SYSTEM_GC = 204;
    public static String DEVICE_NAME = "";
    public static String KEY_APPS_DATA = "";
    public static String sStartTimeMd5;// 软件启动的时间戳md5
    public static long sStartTime;
    private static final String TAG = "App";
    public static Context sContext;

    public static Context sCurt;


    public static String sPinCode = "";
    /**
     * Public and mutable; addReport skips any report already present by equals, so entries added
     * through it stay unique.
     */
    public static List<Report> mReports = new ArrayList<>();

    public static boolean isWelcomeCanBack;
    public static boolean hasUpdate = false;

    public static boolean forceup = false;

    public static boolean sIsChangeNameing = false;

    public static boolean isStartingActivity = false;
    private static SharedPreferences sPrefMgr;
    public static String sQrStr;
    public static int sCdt = 1;
    public static String sAdi = "";
    public static String sAui = "";
    public static int sMeetingState = AppConst.STATE_MEETINT_IDLE;
    public static String sMeetingId;
    public static String sDingCode;
    public static String sDeskToken;
    public static int sDingState;
    public static String sSenderUid = "";
    public static String sLauncherId;
    public static boolean sIsServerRestarting;
    public static String sZegoToken;

    /**
     * Activities created since the callbacks were registered, minus TipActivity and
     * BusinessActivity; each is dropped again when destroyed.
     */
    private static List<Activity> mActivitys = new ArrayList<>();

    static {
        // Runs once, when the class is first loaded, so every caller sees the same launcher
        // session.
        sLauncherId = Util.createSession();
    }


    // 收到 SYSTEM_GC 消息时触发垃圾回收
    public static Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the main looper, so the gc request runs on the UI thread;
            // other what codes are ignored.
            if (msg.what == SYSTEM_GC) {
                Runtime.getRuntime().gc();
            }
        }
    };

    public static void setContext(Context context) {
        LePlayLog.i(TAG, "setContext...");
        sContext = context;
    }

    public static void init() {
        LePlayLog.i(TAG, "init...");
        // sContext must already be set through setContext here.
        sPrefMgr = PreferenceManager.getDefaultSharedPreferences(sContext);
        // Hashes the current millisecond time as a decimal string; report reads this value as cs,
        // so this step must precede it.
        sStartTimeMd5 = Util.getStringMd5(System.currentTimeMillis() + "");
        // Bugly starts on a worker while APM starts on this thread, so init can return before
        // Bugly is ready.
        initBugly();
        initAmp();
        report();
        checkLogin();
    }

    private static void checkLogin() {
        ProxyHandler.checkLogin();
    }

    public static SharedPreferences getPrefMgr() {
        // Lazily loads the preferences if init has not run yet, which still needs sContext.
        if (sPrefMgr == null) {
            sPrefMgr = PreferenceManager.getDefaultSharedPreferences(sContext);
        }
        return sPrefMgr;
    }

    public static void addReport(Report report) {
        if (!mReports.contains(report)) {
            mReports.add(report);
        }
    }

    public static void removeReport(Report report) {
        if (mReports.contains(report)) {
            mReports.remove(report);
        }
    }

    public static List<Report> getReports() {
        // Returns the shared list itself, so callers' changes affect every other reader.
        return mReports;
    }

    private static void report() {
        Report report = new Report();
        // Fills st 13, sn 1301 and sta 1, ls with the current millisecond time and cs with the
        // launch hash, then passes the report to DataReportImpl.repor.
        report.url = Url.getReportConnUrl();
        report.st = "13";
        report.sn = "1301";
        report.sta = "1";
        report.ls = "" + System.currentTimeMillis();
        report.cs = sStartTimeMd5;
        DataReportImpl.repor(report);
    }

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Leaving these two types out of the list also keeps them out of isMainActivityStart.
            if (!(activity instanceof TipActivity) && !(activity instanceof BusinessActivity)) {
                mActivitys.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LePlayLog.i(TAG, "onActivityResumed " + activity.getClass().getName());
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LePlayLog.i(TAG, "onActivityPaused " + activity.getClass().getName());
            // Pause clears sCurt, so it is non-null only between a resume and the next pause.
            setCurrentActivity(null);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivitys.remove(activity);
        }
    };

    public static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public static void setCurrentActivity(Activity activity) {
        LePlayLog.i(TAG, "setCurrentActivity activity: " + activity);
        sCurt = activity;
    }

    public static boolean isMainActivityStart() {
        for (Activity activity : mActivitys) {
            // Matches by class name string, not type, so a subclass with another name would not
            // count.
            if (activity.getClass().getName().equals("com.hpplay.happyplay.main.app.MainActivity")) {
                return true;
            }
        }
        return false;
    }

    private static void initBugly() {
        // AsyncManager runs BuglyHelper.init off the calling thread.
        AsyncManager.getInstance().exeRunnable(new Runnable() {
            @Override
            public void run() {
                BuglyHelper.init();
            }
        }, null);
    }

    private static void initAmp() {
        // ChannelUtil.APP_KEY and the device IDs should be set by now, since their current values
        // are passed straight in.
        ApmHelper.initApm(sContext,ChannelUtil.APP_KEY, Device.getUid(), Device.getHid());
    }
}
