/*
 * Shows an icon and a label for the current network, refreshed when the view attaches and on each
 * network event while attached.
 */
package com.hpplay.happyplay.main.view

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.event.LeboSubscribe
import com.hpplay.happyplay.lib.event.NetworkEvent
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.Res
import com.hpplay.happyplay.lib.utils.Util
import com.hpplay.happyplay.lib.utils.VHelper
import com.hpplay.happyplay.main.R

class WifiView(context: Context) : LinearLayout(context) {
    private val TAG = "WifiView"

    /**
     * Both are assigned in addDeviceView from init, so they are set before onAttachedToWindow can
     * call setNetworkInfo.
     */
    private lateinit var mIcon: ImageView
    private lateinit var mWifiNameTxt: TextView

    private fun setNetworkInfo() {
        // The result is compared with the same label strings passed in: the error label picks the
        // error icon, the wired label the wired icon, and any other value, wireless and mobile
        // labels included, the wifi icon; the text shows the returned value as is.
        val wifiName = Util.getSSID(Res.get(R.string.wired_network), Res.get(R.string.wireless_network), Res.get(R.string.mobile_network), Res.get(R.string.net_error))
        if (wifiName == Res.get(R.string.net_error)) {
            mIcon.setImageResource(R.mipmap.icon_wifi_error)
        } else if (wifiName == Res.get(R.string.wired_network)) {
            mIcon.setImageResource(R.mipmap.icon_wired)
        } else {
            mIcon.setImageResource(R.mipmap.icon_wifi)
        }
        mWifiNameTxt.text = wifiName
    }

    @LeboSubscribe
    fun onEvent(networkEvent: NetworkEvent) {
        // The event's content is ignored; the current state is re-read through setNetworkInfo.
        setNetworkInfo()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LeboEvent.getDefault().register(this)
        // Refreshing on attach covers changes that happened while detached, since events arrive
        // only while registered.
        setNetworkInfo()
    }

    override fun onDetachedFromWindow() {
        LeboEvent.getDefault().unRegister(this)
        super.onDetachedFromWindow()
    }

    init {
        orientation = HORIZONTAL
        addDeviceView()
    }

    private fun addDeviceView() {
        // A 32 by 32 icon followed by the name 8 to its right, both centered vertically in the
        // horizontal row.
        var params: LayoutParams = VHelper.createLinearCustomParams(Dimen.PX_32, Dimen.PX_32)
        params.gravity = Gravity.CENTER_VERTICAL
        mIcon = ImageView(context)
        mIcon.scaleType = ImageView.ScaleType.FIT_XY
        mIcon.setImageResource(R.mipmap.icon_wifi)
        addView(mIcon, params)

        params = VHelper.createLinearWrapParams()
        params.gravity = Gravity.CENTER_VERTICAL
        params.leftMargin = Dimen.PX_8
        mWifiNameTxt = VHelper.createTextView(context, LeColor.WHITE, Dimen.PX_24)
        addView(mWifiNameTxt, params)
    }
}
