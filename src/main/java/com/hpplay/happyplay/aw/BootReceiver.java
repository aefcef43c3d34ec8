/*
 * Starts the cast server when the device finishes booting or one of two vendor screen-on
 * broadcasts arrives, but only if the signature check passes. Channels flagged by Special get a
 * delayed start through a TimeOutCheckUtil task keyed "start_server", whose timeout listener makes
 * the call; all others start at once.
 */
package com.hpplay.happyplay.aw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hpplay.happyplay.aw.utils.Server;
import com.hpplay.happyplay.lib.manager.SignCheckHelper;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Special;
import com.hpplay.happyplay.lib.utils.TimeOutCheckUtil;

/**
 * 页面功能: App自启动
 */
public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "BootReceiver";
    private static final String SHARP_SCREEN_ON = "com.sharp.screen.on";
    private static final String SHARP_RAPID_ON = "com.sharp.rapid.on";

    @Override
    public void onReceive(Context context, Intent intent) {
        LePlayLog.i(TAG, "onReceive");
        // 包括第三方
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        if (!SignCheckHelper.getInstance().check()) {
            TalkReportHelper.reportAppError(TAG, 10030015, "自启动应用签名被更改");
            return;
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || SHARP_SCREEN_ON.equals(intent.getAction())
                || SHARP_RAPID_ON.equals(intent.getAction())) {
            if (Special.isNeedDelayStartServer()) {
                // Delay in seconds, 3 by default or 60 for the channel ChannelUtil.isHaier
                // matches, multiplied for addTask into 3000 or 60000 milliseconds.
                int time = 3;
                if (ChannelUtil.isHaier()) {
                    // 海尔渠道延时更久再启动Server
                    time = 60;
                }
                LePlayLog.i(TAG, "onReceive ACTION_BOOT_COMPLETED delay " + time + "s start server...");
                TimeOutCheckUtil.getInstance().addTask("start_server", time * 1000, mOnTimeOutListener);
            } else {
                Server.startServer();
            }
        }
    }

    private TimeOutCheckUtil.OnTimeOutListener mOnTimeOutListener = new TimeOutCheckUtil.OnTimeOutListener() {

        @Override
        public void onTimeOut(String key) {
            // Only the key scheduled in onReceive triggers the start; completion and cancel need
            // no action.
            if ("start_server".equals(key)) {
                Server.startServer();
            }
        }

        @Override
        public void onComplete(String key) {

        }

        @Override
        public void onCancel(String key) {

        }
    };
}
