/*
 * Shows a centred white card with an image loaded from a URL in the intent, a hint text and a
 * countdown. The view tree is built in code, and the intent is read in both onCreate and
 * onNewIntent, so a repeated launch reuses the screen with the new extras. Any intent that is not
 * a failed "verifyImage" with a non-empty image URL closes the screen at once. It also closes on
 * event types 101 or 102 from the event bus. Releasing Back sends a cancel through
 * Request.cancelVerify with the stored sender before finishing.
 */
package com.hpplay.happyplay.main.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.hpplay.glide.Glide
import com.hpplay.happyplay.lib.app.TalkBaseActivity
import com.hpplay.happyplay.lib.event.LeboData
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.event.LeboSubscribe
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.DrawableUtil
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.Res
import com.hpplay.happyplay.lib.utils.VHelper
import com.hpplay.happyplay.main.R
import com.hpplay.happyplay.main.utils.Request
import com.hpplay.happyplay.main.view.CountdownView
import com.hpplay.happyplay.main.view.RoundImageView

class VerifyActivity : TalkBaseActivity() {
    private var mRootView: FrameLayout? = null
    private var imageView: RoundImageView? = null
    private var countdownView: CountdownView? = null
    /**
     * Sender from the latest intent, or null when that extra is missing; back() hands it to
     * Request.cancelVerify.
     */
    private var sender: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets onEvent receive LeboData events; paired with unRegister in onDestroy.
        LeboEvent.getDefault().register(this)
        // The views must exist before parseData, because loadIcon writes into imageView and
        // countdownView.
        setContentView(creatRootView())
        parseData()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes parseData read the new extras rather than those from
        // the first launch.
        setIntent(intent)
        parseData()
    }

    private fun parseData() {
        val action = getIntent()?.getStringExtra("action")
        // Nullable only because of the safe call; a missing extra yields false.
        val success = getIntent()?.getBooleanExtra("success", false)
        val imgUrl = getIntent()?.getStringExtra("imgUrl")
        sender = getIntent()?.getStringExtra("sender")
        LePlayLog.i(TAG, "action: $action -- success: $success -- imgUrl: $imgUrl -- sender: $sender")
        // Example: action "verifyImage", success false and imgUrl "x" keeps the screen and loads
        // "x"; success true, any other action, or a null or empty URL finishes it.
        if ("verifyImage" == action && success == false && !TextUtils.isEmpty(imgUrl)) {
            // The !! holds because TextUtils.isEmpty is true for null, so a null URL never reaches
            // here.
            loadIcon(imgUrl!!)
        } else {
            finish()
        }
    }

    @LeboSubscribe
    fun onEvent(event: LeboData) {
        LePlayLog.i(TAG, "onEvent type: " + event.type)
        when (event.type) {
            // Types 101 and 102 both close the screen; all other types are ignored.
            101 -> finish()
            102 -> finish()
            else -> {
            }
        }
    }

    private fun loadIcon(imgUrl: String) {
        Glide.with(this).load(imgUrl).into(imageView)
        countdownView?.startCountdown()
    }

    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        LePlayLog.i(TAG, "dispatchKeyEvent keyEvent: $keyEvent")
        // Once finishing, every key is swallowed.
        if (isFinishing) {
            return true
        }
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key-down is consumed and only the release calls back(), so one press sends one
            // cancel.
            return if (keyEvent.action == KeyEvent.ACTION_UP) {
                back()
            } else {
                true
            }
        }
        // An exception while dispatching any other key is logged, and the key is reported as
        // unhandled.
        return try {
            super.dispatchKeyEvent(keyEvent)
        } catch (e: Exception) {
            LePlayLog.w(TAG, e)
            false
        }

    }

    private fun back(): Boolean {
        // The cancel is requested before finishing; with a null sender no request is sent.
        Request.cancelVerify(sender)
        finish()
        return true
    }

    private fun creatRootView(): View {
        mRootView = VHelper.createRootFrameLayout(this)
        addContentView()
        // The !! holds because createRootFrameLayout has just set mRootView.
        return mRootView!!
    }

    private fun addContentView() {
        // A 640 by 556 card in Dimen units, centred in the root frame.
        val params = VHelper.createFrameCustomParams(Dimen.PX_640, Dimen.PX_556)
        params.gravity = Gravity.CENTER
        val context: Context = this
        val rootView = VHelper.createLinearLayout(context)
        rootView.orientation = LinearLayout.VERTICAL
        rootView.gravity = Gravity.CENTER_HORIZONTAL
        rootView.setBackgroundDrawable(DrawableUtil.getCornerRadiusDrawable(LeColor.WHITE, Dimen.PX_32))
        mRootView?.addView(rootView, params)
        val imageParams = VHelper.createLinearCustomParams(Dimen.PX_240, Dimen.PX_240)
        imageParams.topMargin = Dimen.PX_60
        imageView = RoundImageView(context)
        imageView?.scaleType = ImageView.ScaleType.FIT_XY
        rootView.addView(imageView, imageParams)
        val hintParams = VHelper.createLinearWrapParams()
        hintParams.topMargin = Dimen.PX_24
        val hintView = VHelper.createTextView(context, LeColor.BLACK, Dimen.PX_32)
        hintView?.text = Res.get(R.string.please_choose_pic_hint)
        rootView.addView(hintView, hintParams)
        val countDownParams = VHelper.createLinearCustomParams(Dimen.PX_100, Dimen.PX_100)
        countDownParams.topMargin = Dimen.PX_29
        // Stays idle until loadIcon starts it.
        countdownView = CountdownView(context)
        rootView.addView(countdownView, countDownParams)
    }

    override fun onDestroy() {
        LeboEvent.getDefault().unRegister(this)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "VerifyActivity"
    }
}
