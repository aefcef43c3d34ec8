/*
 * Hosts a web login page for one pending request, read from the launching intent as a PassMsgBean,
 * and answers that request once. init starts a 60-second timeout message on a main-looper handler
 * and, for actionType 1, pauses the player shortly afterwards. onLoginChange cancels the timeout
 * and replies success or passes the request on, while the timeout, or a destroy while it is still
 * pending, replies with failure. A new intent first settles the current request and then calls
 * init again. A pending message 1 is the shared sign, checked by the other methods, that the
 * request is still open.
 */
package com.hpplay.happyplay.aw.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import com.hpplay.happyplay.lib.api.LelinkImpl
import com.hpplay.happyplay.lib.event.CastEvent
import com.hpplay.happyplay.lib.event.LeboSubscribe
import com.hpplay.happyplay.lib.manager.ParseHelper
import com.hpplay.happyplay.lib.model.PassMsgBean
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.Util

class LoginActivity : H5Activity() {
    companion object {
        private const val TAG = "LoginActivity"
        /**
         * 60 * 1000 ms, so a login left unanswered for 60 s is treated as timed out.
         */
        private const val TIME_OUT = 60 * 1000L
    }

    /**
     * Request being served; init replaces it on every call and it is null when the intent has
     * none, in which case timeout and login only finish the page.
     */
    var mPassMsgBean: PassMsgBean? = null

    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // Message 1 is the timeout posted by init: it replies with code 2, then either leaves the
        // cast player for actionType 1 or reports failure through callbackPass; the page finishes
        // even with no request.
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                mPassMsgBean?.let {
                    Util.replyLogin(mPassMsgBean, 2)
                    if (it.actionType == 1) {
                        LePlayLog.i(TAG, "handleMessage exitCastPlayer... ")
                        LelinkImpl.exitCastPlayer()
                    } else {
                        LelinkImpl.callbackPass(0, "登录超时", 3)
                    }
                }
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(intent)
    }

    override fun onDestroy() {
        // Read before the queue is cleared, because removeCallbacksAndMessages drops the very
        // message hasMessages looks for; a configuration change is left out so that recreating the
        // page sends no reply.
        val waiting = mHandler.hasMessages(1) && !isChangingConfigurations
        mHandler.removeCallbacksAndMessages(null)
        if (waiting) {
            // The request still waits: answer it now as the timeout would, not a minute later.
            mHandler.handleMessage(mHandler.obtainMessage(1))
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Read before init so the new request can be compared with the old one, which is still in
        // mPassMsgBean here.
        val passMsgBean = intent?.getSerializableExtra("passMsgBean") as PassMsgBean?
        if (mPassMsgBean != null && mPassMsgBean!!.actionType == 1) {
            if (passMsgBean == null || passMsgBean.actionType != 1) {
                LePlayLog.i(TAG, "onNewIntent exitCastPlayer... ")
                // 镜像buoy的情况下，新的登录请求不是镜像buoy，则退出镜像
                LelinkImpl.exitCastPlayer()
            }
        } else {
            // 非镜像的情况下，新的登录请求与当前不同，则回调当前请求被抢占
            if (mPassMsgBean != null && !mPassMsgBean!!.equals(passMsgBean)) {
                ParseHelper.callbackPass(mPassMsgBean!!, 0, "投屏被抢占", 4)
            }
        }
        // Runs after the old request is settled; it replaces mPassMsgBean and restarts the full 60
        // s timeout.
        init(intent)
    }

    fun init(intent: Intent?) {
        // Clearing first keeps only one timeout pending, so a repeated init restarts the whole
        // minute instead of firing at an earlier deadline.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.sendEmptyMessageDelayed(1, TIME_OUT)
        mPassMsgBean = intent?.getSerializableExtra("passMsgBean") as PassMsgBean?
        checkMirror()
    }

    @LeboSubscribe
    fun onEvent(event: CastEvent) {
        LePlayLog.i(TAG, "onEvent CastInfo... ")
        // Cast info of type 104 runs checkMirror again, so the player is paused again after such
        // an event.
        if (event.castInfo.infoType == 104) {
            checkMirror()
        }
    }

    private fun checkMirror() {
        mPassMsgBean?.let {
            if (it.actionType == 1) {
                // Posted 100 ms later on the shared App handler, not on mHandler, so init and
                // onDestroy do not cancel it.
                App.sHandler.postDelayed({
                    LePlayLog.i(TAG, "checkMirror pause...")
                    LelinkImpl.getPlayerControl()?.pause()
                }, 100)
            }
        }
    }

    override fun onLoginChange(type: Int) {
        // Acts while the timeout is pending, not on !isFinishing: H5Activity has already finished
        // the page (entry type 21) when it reports the login.
        if (mHandler.hasMessages(1) && type == 1) {
            // Removing the timeout marks the request as answered; a later onDestroy then finds
            // nothing pending and sends no failure reply.
            mHandler.removeCallbacksAndMessages(null)
            mPassMsgBean?.let {
                if (it.actionType == 1) {
                    LePlayLog.i(TAG, "onLoginChange start...")
                    // Code 1 is the success reply for the same call that the timeout makes with
                    // code 2.
                    Util.replyLogin(mPassMsgBean, 1)
                    LelinkImpl.getPlayerControl().start()
                } else {
                    ParseHelper.parsePass(it)
                }
            }
            finish()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        LePlayLog.i(TAG, "onKeyUp event: $event")
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (mWebView != null && mWebView.canGoBack()) {
                    return super.onKeyUp(keyCode, event)
                }
            } catch (e: Exception) {
                LePlayLog.w(TAG, e)
            }
        }
        // Whenever a request exists, back is consumed by returning true, unless the web view still
        // had history and the base class already handled it above.
        return mPassMsgBean != null || super.onKeyUp(keyCode, event)
    }
}
