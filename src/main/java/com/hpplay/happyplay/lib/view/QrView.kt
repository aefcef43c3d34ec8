/*
 * Shows a QR code as the left compound drawable of a text view, built from the shared string
 * App.sQrStr. The view registers with LeboEvent while attached and unregisters on detach. It
 * rebuilds the image on attach and again on each InfoEvent of type 1. When App.forceup is set, a
 * solid white drawable replaces the QR code.
 */
package com.hpplay.happyplay.lib.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.TextView
import com.hpplay.common.asyncmanager.AsyncManager
import com.hpplay.happyplay.lib.R
import com.hpplay.happyplay.lib.event.InfoEvent
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.event.LeboSubscribe
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.DrawableUtil
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.QRUtil

class QrView(context: Context) : TextView(context) {
    /**
     * qrSize and padding are passed to QRUtil.createQRDrawable. Changing them only affects the
     * next rebuild.
     */
    var qrSize = Dimen.PX_200
    var padding = Dimen.PX_12
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LeboEvent.getDefault().register(this)
        setQrTxt()
    }

    override fun onDetachedFromWindow() {
        LeboEvent.getDefault().unRegister(this)
        super.onDetachedFromWindow()
    }

    init {
        isFocusable = false
        gravity = Gravity.CENTER_HORIZONTAL
    }

    @LeboSubscribe
    fun onEvent(infoEvent: InfoEvent) {
        // Only events with type 1 trigger a rebuild. Every other type is ignored.
        if (infoEvent.type == 1) {
            setQrTxt()
        }
    }

    private fun setQrTxt() {
        // With no QR string, the method returns without touching the drawables, so any earlier
        // image stays in place.
        if (App.sQrStr.isNullOrEmpty()) {
            return
        }
        LePlayLog.i(TAG, "setQrTxt create...")
        // In forced-update mode, the white drawable is applied synchronously and no QR is
        // generated.
        if (App.forceup) {
            val drawable = DrawableUtil.getSolidDrawable(LeColor.WHITE)
            // setCompoundDrawables uses each drawable's existing bounds, so the drawable needs
            // bounds already set to be visible.
            setCompoundDrawables(drawable, null, null, null)
        } else {
            // Build the QR drawable off the main thread, then apply it in the callback
            var drawable: Drawable? = null
            // The captured var carries the result from the task to the completion lambda. If
            // generation yields null, nothing is applied.
            AsyncManager.getInstance().exeRunnable({
                drawable = QRUtil.createQRDrawable(App.sQrStr, qrSize, padding, R.mipmap.icon_qr)
            }) { _ -> drawable?.let { setCompoundDrawables(it, null, null, null) } }
        }
    }

    companion object {
        private const val TAG = "QrView"
    }
}
