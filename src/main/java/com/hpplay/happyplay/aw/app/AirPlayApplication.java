/*
 * Prepares the application process. In every process it installs MultiDex and registers a
 * LeActivityLifecycle callback. In any process whose name does not contain ":remote", it passes
 * the context to LeTalkSinkSDK and App and sets up the channel. The full start-up then runs only
 * if the signature check passes; otherwise an app error is reported. Locale changes are tracked so
 * that only a switch to a new locale is logged.
 */
package com.hpplay.happyplay.aw.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.bytedance.apm.agent.v2.instrumentation.AppAgent;
import com.hpplay.happyplay.lib.manager.ChannelHelper;
import com.hpplay.happyplay.lib.manager.SignCheckHelper;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.LeboConfig;
import com.hpplay.happyplay.lib.utils.Url;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK;

import java.util.Locale;

public class AirPlayApplication extends Application {
    private static final String TAG = "AirPlayApplication";
    private Locale mLastLocate;

    public AirPlayApplication() {
        AppAgent.onTrace("<init>", true);
        AppAgent.onTrace("<init>", false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        AppAgent.onTrace("attachBaseContext", true);
        super.attachBaseContext(base);
        // MultiDex.install needs the base context, so it must come after super.attachBaseContext.
        // It runs before onCreate so that classes in secondary dex files can load there.
        MultiDex.install(this);
        registerActivityLifecycleCallbacks(new LeActivityLifecycle());
        AppAgent.onTrace("attachBaseContext", false);
    }

    @Override
    public void onCreate() {
        AppAgent.onTrace("onCreate", true);
        super.onCreate();
        LePlayLog.enableAllTrace();
        LePlayLog.i(TAG, "AirPlayApplication onCreate...");

        LePlayLog.i(TAG, "version: " + LeboConfig.VERSION_NAME + " -- cid: " + LeboConfig.COMMIT_ID + " -- bt: " + LeboConfig.BUILD_TIME);

        // Despite its name, isInitProcess is true for the ":remote" process, and that process
        // skips all SDK and app set-up below.
        boolean isInitProcess = Util.getProcessName(this).contains(":remote");
        if (!isInitProcess) {
            LeTalkSinkSDK.getInstance().setContext(this);
            App.setContext(this);
            ChannelHelper.initChannel();
            if (SignCheckHelper.getInstance().check()) {//检测签名，不对则上报错误
                // App.init, AppReceiver.init and init run in this order and only after a passing
                // check; a failing check leaves all of them uninitialised.
                App.init();
                AppReceiver.init();
                init();
            } else {
                TalkReportHelper.reportAppError(TAG, 10030001, "应用签名被更改");
            }
        } else {
            LePlayLog.i(TAG, "AirPlayApplication remote not init...");
        }
        AppAgent.onTrace("onCreate", false);
    }

    private void init() {
        Url.initValue();
        // This runs after App.init. In the main process it adds a second set of lifecycle
        // callbacks alongside LeActivityLifecycle.
        registerActivityLifecycleCallbacks(App.getLifecycleCallbacks());
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        try {
            boolean isInitProcess = Util.getProcessName(this).contains(":remote");
            if (!isInitProcess) {
                if (config == null) {
                    return;
                }
                // mLastLocate starts null, so the first call logs; a repeat of the same locale
                // returns early. A null locale throws NullPointerException, which the catch below
                // logs instead of rethrowing.
                if (config.locale.equals(mLastLocate)) {
                    return;
                }
                LePlayLog.i(TAG, config.locale.toString());
                mLastLocate = config.locale;
            }
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
        }
    }
}
