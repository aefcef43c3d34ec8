/*
 * Builds the home screen's scan-to-cast card: a title, a QR view, a loading overlay and a hint
 * line, stacked by top margins inside one frame. When no pin code exists at construction, the
 * overlay plays a frame animation over the QR area. A 30-second delayed handler message then
 * either shows a failure state or hides the overlay, and reports the outcome. An info event of
 * type 1 can hide the overlay earlier once a QR string exists. Events are received only while the
 * view is attached to a window.
 */
package com.hpplay.happyplay.main.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.hpplay.happyplay.lib.event.InfoEvent
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.event.LeboSubscribe
import com.hpplay.happyplay.lib.manager.TalkReportHelper
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.DrawableUtil
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.LeboConfig
import com.hpplay.happyplay.lib.utils.Res
import com.hpplay.happyplay.lib.utils.VHelper
import com.hpplay.happyplay.lib.view.FrameView
import com.hpplay.happyplay.lib.view.QrView
import com.hpplay.happyplay.main.R

class QrLayout(context: Context) : LeFrameLayout(context) {
    var mFrameView: FrameView? = null
    var mLoadLayout: FrameLayout? = null
    var mFailedImg: ImageView? = null
    var mLoadTxt: TextView? = null
    /**
     * Loading animation frames handed to FrameView; frame 22 appears five times in a row, so the
     * array holds 39 entries for 35 distinct images.
     */
    val frame = intArrayOf(
            R.mipmap.erweima_loading_00,
            R.mipmap.erweima_loading_01,
            R.mipmap.erweima_loading_02,
            R.mipmap.erweima_loading_03,
            R.mipmap.erweima_loading_04,
            R.mipmap.erweima_loading_05,
            R.mipmap.erweima_loading_06,
            R.mipmap.erweima_loading_07,
            R.mipmap.erweima_loading_08,
            R.mipmap.erweima_loading_09,
            R.mipmap.erweima_loading_10,
            R.mipmap.erweima_loading_11,
            R.mipmap.erweima_loading_12,
            R.mipmap.erweima_loading_13,
            R.mipmap.erweima_loading_14,
            R.mipmap.erweima_loading_15,
            R.mipmap.erweima_loading_16,
            R.mipmap.erweima_loading_17,
            R.mipmap.erweima_loading_18,
            R.mipmap.erweima_loading_19,
            R.mipmap.erweima_loading_20,
            R.mipmap.erweima_loading_21,
            R.mipmap.erweima_loading_22,
            R.mipmap.erweima_loading_22,
            R.mipmap.erweima_loading_22,
            R.mipmap.erweima_loading_22,
            R.mipmap.erweima_loading_22,
            R.mipmap.erweima_loading_23,
            R.mipmap.erweima_loading_24,
            R.mipmap.erweima_loading_25,
            R.mipmap.erweima_loading_26,
            R.mipmap.erweima_loading_27,
            R.mipmap.erweima_loading_28,
            R.mipmap.erweima_loading_29,
            R.mipmap.erweima_loading_30,
            R.mipmap.erweima_loading_31,
            R.mipmap.erweima_loading_32,
            R.mipmap.erweima_loading_33,
            R.mipmap.erweima_loading_34
    )

    /**
     * Bound to the main looper, so refreshQrView touches views on the UI thread even though the
     * message is posted from init.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    refreshQrView()
                    // The report follows the refresh and depends only on whether a QR string
                    // exists when the delay expires; if an event already hid the overlay, this
                    // pass hides it again and still reports the success case.
                    if (App.sQrStr.isNullOrEmpty()) {
                        TalkReportHelper.reportPageView("homepage", "qr_code", 0, "\u52a0\u8f7d\u8d85\u65f6", "30002")
                    } else TalkReportHelper.reportPageView("homepage", "qr_code", 1, "\u52a0\u8f7d\u6210\u529f", "")
                }
            }
        }
    }

    init {

        setBackgroundResource(R.mipmap.bg_qr_code)
        addView()

        // Without a pin code yet, check the QR state again after 30 seconds
        if (App.sPinCode.isNullOrEmpty()) {
            // Message what 1 is the only case the handler acts on and it is posted only here, so a
            // layout built while a pin code exists never times out or reports.
            mHandler.sendEmptyMessageDelayed(1, 30000L)
        }
    }

    private fun addView() {
        // Every child is centered horizontally and placed by top margin alone, so vertical order
        // comes from the margins: title at 50, QR at 112, hint at 352.
        var params: LayoutParams = VHelper.createFrameWrapParams()
        params.topMargin = Dimen.PX_50
        params.gravity = Gravity.CENTER_HORIZONTAL
        val titleTxt = VHelper.createTextView(context, LeColor.WHITE, Dimen.PX_24)
        titleTxt.text = Res.get(R.string.scan_to_cast)
        this.addView(titleTxt, params)

        params = VHelper.createFrameCustomParams(Dimen.PX_220, Dimen.PX_220)
        params.topMargin = Dimen.PX_112
        params.gravity = Gravity.CENTER_HORIZONTAL
        val qrImg = QrView(context)
        qrImg.qrSize = Dimen.PX_220
        qrImg.padding = Dimen.PX_10
        this.addView(qrImg, params)

        // The overlay and its children exist only in this branch; otherwise the three fields stay
        // null and every safe call in refreshQrView does nothing.
        if (App.sPinCode.isNullOrEmpty()) {
            // Same size and margin as the QR view and added after it, so the white rounded overlay
            // is drawn on top of the code and fully covers it.
            params = VHelper.createFrameCustomParams(Dimen.PX_220, Dimen.PX_220)
            params.topMargin = Dimen.PX_112
            params.gravity = Gravity.CENTER_HORIZONTAL
            mLoadLayout = VHelper.createFrameLayout(context)
            mLoadLayout?.setBackgroundDrawable(DrawableUtil.getCornerRadiusDrawable(LeColor.WHITE, Dimen.PX_8))
            this.addView(mLoadLayout, params)

            params = VHelper.createFrameCustomParams(Dimen.PX_100, Dimen.PX_60)
            params.topMargin = Dimen.PX_64
            params.gravity = Gravity.CENTER_HORIZONTAL
            mFrameView = FrameView(context)
            mFrameView?.setFrame(frame)
            mLoadLayout?.addView(mFrameView, params)
            mFrameView?.start()

            // Shares the animation's top margin of 64 inside the overlay, so it takes the
            // animation's place when refreshQrView swaps their visibility.
            params = VHelper.createFrameCustomParams(Dimen.PX_50, Dimen.PX_50)
            params.topMargin = Dimen.PX_64
            params.gravity = Gravity.CENTER_HORIZONTAL
            mFailedImg = ImageView(context)
            mFailedImg?.scaleType = ImageView.ScaleType.FIT_XY
            mFailedImg?.setImageResource(R.mipmap.icon_qr_failed)
            mFailedImg?.visibility = View.GONE
            mLoadLayout?.addView(mFailedImg, params)

            params = VHelper.createFrameWrapParams()
            params.topMargin = Dimen.PX_128
            params.gravity = Gravity.CENTER_HORIZONTAL
            mLoadTxt = VHelper.createTextView(context, LeColor.BLACK8, Dimen.PX_20)
            mLoadTxt?.text = Res.get(R.string.cast_qr_code_loading_hint)
            mLoadLayout?.addView(mLoadTxt, params)
        }

        params = VHelper.createFrameWrapParams()
        // In these units 112 + 220 = 332, so the hint sits 20 below the bottom of the QR block.
        params.topMargin = Dimen.PX_352
        params.gravity = Gravity.CENTER_HORIZONTAL
        val hintTxt = VHelper.createTextView(context, LeColor.TRANS_WHITE_40, Dimen.PX_20)
        if (LeboConfig.DEBUG) {
            hintTxt.setTextColor(LeColor.RED)
            hintTxt.text = Res.get(R.string.scan_hint2)
        } else {
            hintTxt.text = Res.get(R.string.scan_hint)
        }
        this.addView(hintTxt, params)
    }

    @LeboSubscribe
    fun onEvent(infoEvent: InfoEvent) {
        // Only type 1 is handled, and only when a QR string is present; an empty string here
        // leaves the animation running until the timeout decides.
        when (infoEvent.type) {
            1 -> {
                if (!App.sQrStr.isNullOrEmpty()) {
                    refreshQrView()
                }
            }
        }
    }

    private fun refreshQrView() {
        // Empty QR string: stop and hide the animation, show the failure icon and swap the hint
        // text, keeping the overlay over the QR area. Otherwise stop the animation and hide the
        // whole overlay, revealing the QR view beneath.
        if (App.sQrStr.isNullOrEmpty()) {
            mFrameView?.stop()
            mFrameView?.visibility = View.GONE
            mLoadLayout?.visibility = View.VISIBLE
            mFailedImg?.visibility = View.VISIBLE
            mLoadTxt?.text = Res.get(R.string.cast_qr_code_loading_failed_hint)
        } else {
            mFrameView?.stop()
            mLoadLayout?.visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on attach and unregistering before super on detach limits event callbacks to
        // the time the view is in a window.
        LeboEvent.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        LeboEvent.getDefault().unRegister(this)
        super.onDetachedFromWindow()
    }
}
