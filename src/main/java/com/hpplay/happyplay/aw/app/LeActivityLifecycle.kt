/*
 * Runs an app update check after the first non-welcome activity is created and shows the update
 * dialog at most once. isChecked is set when the check's result arrives and cleared when
 * MainActivity is destroyed, so a later activity creation can start a new check. isShowed is never
 * cleared, so one instance shows the dialog only once. A forced update also sets App.forceup and
 * posts two InfoEvents.
 */
package com.hpplay.happyplay.aw.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.hpplay.happyplay.aw.WelcomeActivity
import com.hpplay.happyplay.lib.callback.UpdateStatusListener
import com.hpplay.happyplay.lib.event.InfoEvent
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.manager.UpdateHelper
import com.hpplay.happyplay.lib.model.UpdateBean
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.PrefMgrUtil
import com.hpplay.happyplay.lib.view.DialogFactory
import com.hpplay.happyplay.main.app.MainActivity

class LeActivityLifecycle : Application.ActivityLifecycleCallbacks {

    /**
     * isChecked turns true only inside the callback, so activities created before the first result
     * arrives each schedule their own check; isShowed keeps the dialog from appearing twice.
     */
    private var isChecked = false
    private var isShowed = false

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is MainActivity) {
            isChecked = false
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LePlayLog.i(TAG, "onActivityCreated: $activity")

        //检查更新
        if (activity !is WelcomeActivity && !isChecked) {
            // Runs one second later on App.sHandler, against the activity captured at creation.
            App.sHandler.postDelayed({
                UpdateHelper.checkApkUpdate(object : UpdateStatusListener {
                    override fun update(update: UpdateBean.DataEntity?) {
                        isChecked = true
                        if (update?.aurl != null) {
                            val ignoreVersion = PrefMgrUtil.getInt("key_sever_update", 0)
                            // A null aurl skips the dialog entirely. Example: with 12 stored under
                            // key_sever_update and aversion 12, the dialog is skipped unless
                            // forceup is 1. A null amd5 or upNotes is passed on as an empty
                            // string.
                            if ((update.aversion != ignoreVersion || update.forceup == 1) && !isShowed) {
                                DialogFactory.showUpdateDialog(activity, update.aurl, update.amd5 ?: "", update.upNotes ?: "", update.forceup)
                                isShowed = true
                                if (update.forceup == 1) {
                                    // The QR code (InfoEvent 1) and the pin (InfoEvent 2) hide while forceup is set.
                                    App.forceup = true
                                    LeboEvent.getDefault().post(InfoEvent(1))
                                    LeboEvent.getDefault().post(InfoEvent(2))
                                }
                            }
                        }
                    }
                })
            }, 1000)
        }
    }

    companion object {
        const val TAG = "LeActivityLifecycle"
    }
}
