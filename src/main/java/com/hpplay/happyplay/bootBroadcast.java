/*
 * Starts the cast server for a broadcast with a non-empty action once the signature check passes,
 * and reports an app error instead when it fails.
 */
package com.hpplay.happyplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hpplay.happyplay.aw.utils.Server;
import com.hpplay.happyplay.lib.manager.SignCheckHelper;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.LePlayLog;

/**
 *   页面说明 : 第三方广播调用启动乐播投屏
 */
public class bootBroadcast extends BroadcastReceiver {
    private final String TAG = "bootBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        LePlayLog.i(TAG, "onReceive mintent: " + intent);
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        // The action text is never compared, so every non-empty action leads to the same start.
        if (SignCheckHelper.getInstance().check()) {
            Server.startServer();
        } else {
            TalkReportHelper.reportAppError(TAG, 10030018, "收到第三方广播启动应用签名被更改");
        }
    }
}
