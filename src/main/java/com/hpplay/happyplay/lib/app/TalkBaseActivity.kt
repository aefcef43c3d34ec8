/*
 * A base FragmentActivity for the app's pages. It logs each lifecycle step, can set a window flag,
 * and on one channel wraps the content in a layout with a corner badge. It swallows some keys and
 * turns key-handling failures into reports. The which field, overridden by subclasses, maps to a
 * page id. onResume marks the time and reports a page view, and onStop reports a page leave with
 * the elapsed milliseconds. Pages without an id report nothing.
 */
package com.hpplay.happyplay.lib.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.hpplay.happyplay.lib.R
import com.hpplay.happyplay.lib.manager.TalkReportHelper
import com.hpplay.happyplay.lib.utils.ChannelUtil
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.Special
import com.hpplay.happyplay.lib.utils.Util

/**
 * Open so that each page can subclass it and set which.
 */
open class TalkBaseActivity : FragmentActivity() {
    /**
     * Set only when the page id is non-empty, so it stays 0 for pages that never report.
     */
    private var mResume: Long = 0
    /**
     * Subclasses override this to name their page. The default 0 maps to no page id, which turns
     * reporting off.
     */
    protected open var which = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        LePlayLog.i(TAG, "lelife: $this: onCreate()...")
        super.onCreate(savedInstanceState)
        if (Special.isHardwareAccelerated()) {
            LePlayLog.i(TAG, "$this: isHardwareAccelerated: true")
            // The same value is passed as both flags and mask, so only that bit is switched on.
            // This runs right after super.onCreate, before a subclass sets its content.
            window.setFlags(0x1000000,
                0x1000000)
        }
    }

    override fun setContentView(layoutResID: Int) {
        // Both Exception and Error are caught, so a failed inflate only reports and logs, and the
        // activity is left without content.
        try {
            if (ChannelUtil.isXiaomi()) {
                // The view already carries the overlay, so it goes straight to super.
                super.setContentView(createXiaoMiView(layoutResID))
            } else {
                super.setContentView(layoutResID)
            }
        } catch (e: Exception) {
            TalkReportHelper.reportAppError(TAG, 10030019, "setContentView异常")
            LePlayLog.w(TAG, e)
        } catch (e: Error) {
            TalkReportHelper.reportAppError(TAG, 10030020, "setContentView错误")
            LePlayLog.w(TAG, e)
        }
    }

    /**
     * Unlike the layout-id version, this has no try/catch, so failures reach the caller.
     */
    override fun setContentView(view: View) {
        if (ChannelUtil.isXiaomi()) {
            super.setContentView(createXiaoMiView(view))
        } else {
            super.setContentView(view)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        LePlayLog.i(TAG, "lelife: $this: onNewIntent()...")
        super.onNewIntent(intent)
    }

    override fun onStart() {
        LePlayLog.i(TAG, "lelife: $this: onStart()...")
        super.onStart()
    }

    override fun onRestart() {
        LePlayLog.i(TAG, "lelife: $this: onRestart()...")
        super.onRestart()
    }

    override fun onResume() {
        LePlayLog.i(TAG, "lelife: $this: onResume()...")
        // The view is reported before super.onResume, and mResume is refreshed here on every
        // resume.
        reportPageView()
        super.onResume()
    }

    override fun onPause() {
        LePlayLog.i(TAG, "lelife: $this: onPause()...")
        super.onPause()
    }

    override fun onStop() {
        LePlayLog.i(TAG, "lelife: $this: onStop()...")
        // The duration counts from the last resume. For example, a resume at 10000 ms and a stop
        // at 25000 ms report 15000.
        reportPageLeave(System.currentTimeMillis() - mResume)
        super.onStop()
    }

    override fun onDestroy() {
        LePlayLog.i(TAG, "lelife: $this: onDestroy()...")
        super.onDestroy()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The TV input key is always consumed, so neither this page nor the framework acts on it.
        if (event.keyCode == KeyEvent.KEYCODE_TV_INPUT) {
            return true
        }

        // 以下机型屏蔽HOME键
        if (event.keyCode == KeyEvent.KEYCODE_HOME) {
            // The model names must match exactly. On a match the HOME key is consumed; other
            // models pass it on.
            if ((Build.MODEL == "YK_HISI6108"
                        || Build.MODEL == "EC6110"
                        || Build.MODEL == "HUAWEI_CW9"
                        || Build.MODEL == "M301H_CW9"
                        || Build.MODEL == "M301H_CW9_SX35"
                        )
            ) {
                return true
            }
        }
        // An exception from normal dispatch is reported, and the key is marked as not handled.
        return try {
            super.dispatchKeyEvent(event)
        } catch (e: Exception) {
            TalkReportHelper.reportAppError(TAG, 10030021, "按键处理异常")
            LePlayLog.w(TAG, e)
            false
        }
    }

    /**
     * The layout is inflated with no parent, and the cast requires a ViewGroup root. Any failure
     * is caught by setContentView(Int).
     */
    private fun createXiaoMiView(layoutResID: Int): View {
        val rootView = View.inflate(this, layoutResID, null) as ViewGroup
        return createXiaoMiView(rootView)
    }

    // 小米渠道：在页面右上角叠加应用商店角标
    private fun createXiaoMiView(rootView: View): View {
        // Badge position: the 100-by-50 badge's left edge sits PX_144 from the right screen edge
        // and PX_20 from the top, which leaves PX_144 minus PX_100 of space on its right.
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        val screenWidth = wm.defaultDisplay.width
        val realLayout = RelativeLayout(this)
        realLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Replaces any layout params the root had, so the page fills the wrapper.
        rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        realLayout.addView(rootView)
        val icon = ImageView(this)
        icon.scaleType = ImageView.ScaleType.FIT_XY
        icon.setImageDrawable(Util.getDrawable(R.mipmap.xiaomiappstore))
        val lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(Dimen.PX_100, Dimen.PX_50)
        icon.layoutParams = lp
        icon.x = (screenWidth - Dimen.PX_144).toFloat()
        icon.y = Dimen.PX_20.toFloat()
        // The badge is added after the page, so it is drawn on top of it.
        realLayout.addView(icon)
        return realLayout
    }

    /**
     * Public, so a page can report again outside onResume. The timer restarts only when a page id
     * exists.
     */
    fun reportPageView() {
        val pageId = pageId
        if (!TextUtils.isEmpty(pageId)) {
            mResume = System.currentTimeMillis()
            TalkReportHelper.reportPageView(pageId)
        }
    }

    fun reportPageLeave(vdu: Long) {
        val pageId = pageId
        if (!TextUtils.isEmpty(pageId)) {
            TalkReportHelper.reportPageLeave(pageId, vdu)
        }
    }

    /**
     * Maps which 1, 2 and 3 to homepage, set and in_meeting. Any other value gives an empty id,
     * and both reports then skip.
     */
    private val pageId: String
        get() {
            var pageId = ""
            when (which) {
                1 -> pageId = "homepage"
                2 -> pageId = "set"
                3 -> pageId = "in_meeting"
            }
            return pageId
        }

    companion object {
        private const val TAG = "TalkBaseActivity"
    }
}
