/*
 * Hosts a full-screen BannerFragment and routes remote-control keys through it before normal
 * dispatch. onCreate builds a root frame holding one container with the LAYOUT_BANNER id, then
 * adds the fragment into that container. Key events reach the fragment first, then the activity
 * handles Back and marks left/right presses in AppConst.sIsOnKeyOperating. A touch move clears
 * that flag again, so the flag records whether the last navigation came from keys or touch. On
 * destroy the Glide memory cache is cleared.
 */
package com.hpplay.happyplay.banner.app

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.hpplay.glide.Glide
import com.hpplay.happyplay.banner.fragment.BannerFragment
import com.hpplay.happyplay.lib.app.TalkBaseActivity
import com.hpplay.happyplay.lib.utils.AppConst
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.VHelper

class BannerActivity : TalkBaseActivity() {

    companion object {
        private const val TAG = "BannerActivity"
        /**
         * Id given to the container in creatRootView and used again as the fragment's target
         * container, so both places must keep the same value.
         */
        private const val LAYOUT_BANNER = 60000001
    }

    /**
     * Created with the activity and held here so that dispatchKeyEvent can reach the same instance
     * that the transaction adds.
     */
    private val mBannerFragment = BannerFragment()
    private lateinit var mRootView: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.hpplay.happyplay.banner.app.BannerActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // Must come before initView: the transaction needs the LAYOUT_BANNER container to already
        // be in the content view.
        setContentView(creatRootView())
        initView()
        ActivityAgent.onTrace("com.hpplay.happyplay.banner.app.BannerActivity", "onCreate", false)
    }

    private fun initView() {
        try {
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved. Any failure, including an Error, is only logged, which leaves the screen
            // empty.
            supportFragmentManager.beginTransaction()
                .add(LAYOUT_BANNER, mBannerFragment)
                .commitAllowingStateLoss()
        } catch (e: Exception) {
            LePlayLog.w(TAG, e)
        } catch (e: Error) {
            LePlayLog.w(TAG, e)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (isFinishing) {
            return true
        }
        // The fragment gets the first look at every key, both down and up. If it consumes the key,
        // Back and the left/right flag below are skipped.
        if (mBannerFragment.handleTopInfoEvent(event)) {
            return true
        }
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Only the up event of Back is acted on. The down event falls through to super, so
                // a single press finishes the activity at most once.
                if (event.action == KeyEvent.ACTION_UP) {
                    // If the fragment handles Back, the activity stays open. Otherwise the screen
                    // closes, and the event still goes on to super below.
                    if (mBannerFragment.onKeyBack()) {
                        return true
                    }
                    finish()
                }
            }

            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Set on both down and up events. It stays true until a touch move in
                // dispatchTouchEvent clears it.
                AppConst.sIsOnKeyOperating = true
            }
        }
        // An exception from normal dispatch is logged and reported as unhandled (false) rather
        // than ending the app.
        return try {
            super.dispatchKeyEvent(event)
        } catch (e: Exception) {
            LePlayLog.w(TAG, e)
            return false
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only movement resets the flag; taps and other touch actions leave it as it was.
        if (ev.action == MotionEvent.ACTION_MOVE) {
            AppConst.sIsOnKeyOperating = false
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun creatRootView(): View {
        val context = this
        mRootView = VHelper.createRootFrameLayout(context)
        mRootView.addView(VHelper.createFrameLayout(context, LAYOUT_BANNER))
        return mRootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees cached banner images held in memory once the screen is gone.
        Glide.get(this).clearMemory()
    }

    override fun onRestart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.banner.app.BannerActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.hpplay.happyplay.banner.app.BannerActivity", "onRestart", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.hpplay.happyplay.banner.app.BannerActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.hpplay.happyplay.banner.app.BannerActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.banner.app.BannerActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.hpplay.happyplay.banner.app.BannerActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.hpplay.happyplay.banner.app.BannerActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
