/*
 * Builds a horizontal container holding one vertical panel with a pin-code line, a QR code and a
 * scan hint, and lets callers show or hide that panel. The panel is created once in init, so
 * slideView is set from construction on. Hiding uses GONE, so the closed panel takes no layout
 * space, and isOpen reports the panel's current visibility.
 */
package com.hpplay.happyplay.player.view

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout

import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.DrawableUtil
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.Res
import com.hpplay.happyplay.lib.utils.VHelper
import com.hpplay.happyplay.lib.view.QrView
import com.hpplay.happyplay.player.R

class SlideQrView(context: Context) : LinearLayout(context) {
    private var slideView: LinearLayout? = null
    private var qrView: QrView? = null
    private fun createQrInfoView() {
        // lp is reassigned for each child, so each addView gets its own margins.
        var lp = VHelper.createLinearCustomParams(Dimen.PX_196, Dimen.PX_296)
        lp.leftMargin = Dimen.PX_4
        lp.rightMargin = Dimen.PX_16
        slideView = VHelper.createLinearLayout(context)
        slideView?.orientation = VERTICAL
        slideView?.gravity = Gravity.CENTER_HORIZONTAL
        slideView?.setBackgroundDrawable(DrawableUtil.getCloudDeskQrLayoutBg())
        slideView?.isFocusable = false
        addView(slideView, lp)
        lp = VHelper.createLinearWrapParams()
        lp.topMargin = Dimen.PX_11
        val pinCodeTxt = PinCodeTextView(context)
        pinCodeTxt.paint.isFakeBoldText = true
        // The trailing space separates the label from the code that PinCodeTextView appends.
        pinCodeTxt.hintTxt = Res.get(R.string.cast_pin_code) + " "
        slideView?.addView(pinCodeTxt, lp)
        lp = VHelper.createLinearWrapParams()
        lp.topMargin = Dimen.PX_9
        qrView = QrView(context)
        qrView?.qrSize = Dimen.PX_176
        qrView?.padding = Dimen.PX_8
        slideView?.addView(qrView, lp)
        lp = VHelper.createLinearWrapParams()
        lp.topMargin = Dimen.PX_23
        val slideTxtView = VHelper.createTextView(context, LeColor.TRANS_WHITE_20, Dimen.PX_18)
        slideTxtView.gravity = Gravity.CENTER
        val drawable = context.resources.getDrawable(R.mipmap.icon_scan_qr)
        // setCompoundDrawables draws using these bounds as given, so the icon is a 20-pixel square
        // offset by 2.
        drawable.setBounds(
            Dimen.PX_2,
            Dimen.PX_2,
            Dimen.PX_22,
            Dimen.PX_22
        )
        slideTxtView.setCompoundDrawables(drawable, null, null, null)
        slideTxtView.compoundDrawablePadding = Dimen.PX_6
        slideTxtView.text = Res.get(R.string.tip_qr_slide)
        slideView?.addView(slideTxtView, lp)
    }

    fun slideClose() {
        LePlayLog.i(TAG, "slideClose...")
        slideView?.visibility = GONE
    }

    fun slideOpen() {
        LePlayLog.i(TAG, "slideOpen...")
        slideView?.visibility = VISIBLE
    }

    fun isOpen(): Boolean {
        // Only VISIBLE counts as open; INVISIBLE or GONE both report closed.
        return slideView != null && slideView?.visibility == VISIBLE
    }

    companion object {
        private const val TAG = "SlideQrView"
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        createQrInfoView()
    }
}
