/*
 * Shows hintTxt followed by the current pin code, refreshing when attached and whenever an
 * InfoEvent of type 2 arrives while attached. Registration with LeboEvent lasts only while the
 * view is attached.
 */
package com.hpplay.happyplay.player.view

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView

import com.hpplay.happyplay.lib.event.InfoEvent
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.event.LeboSubscribe
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.LeColor

class PinCodeTextView(context: Context) : TextView(context) {
    /**
     * Read only when the text is refreshed, so it must be set before attach or before the next
     * event to show up.
     */
    var hintTxt = ""
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LeboEvent.getDefault().register(this)
        setPinCode()
    }

    override fun onDetachedFromWindow() {
        LeboEvent.getDefault().unRegister(this)
        super.onDetachedFromWindow()
    }

    @LeboSubscribe
    fun onEvent(infoEvent: InfoEvent) {
        when (infoEvent.type) {
            2 -> setPinCode()
        }
    }

    private fun setPinCode() {
        // Falls back to "-----" when sPinCode is empty or App.forceup is true.
        var pinCode =
            if (!TextUtils.isEmpty(App.sPinCode) && !App.forceup) App.sPinCode.toString() else "-----"
        setText(hintTxt + pinCode)
    }

    init {
        setTextColor(LeColor.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_20.toFloat())
    }
}
