/*
 * Builds a centred loading indicator: a vertical column with a 120 px frame-by-frame animation
 * above a white hint label. The animation is handed its frame list and started during
 * construction, so it starts before the view is attached to anything. The label is empty until
 * setHintTxt supplies a string resource.
 */
package com.hpplay.happyplay.lib.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.hpplay.happyplay.lib.R
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.Res
import com.hpplay.happyplay.lib.utils.VHelper

class LoadingView(context: Context) : FrameLayout(context) {

    /**
     * Image resources handed to FrameView as its frame sequence, with 34 entries. tv_loading_22 is
     * listed five times in a row, so it fills five of those slots rather than one.
     */
    val frame = intArrayOf(
        R.mipmap.tv_loading_00,
        R.mipmap.tv_loading_01, R.mipmap.tv_loading_02, R.mipmap.tv_loading_03,
        R.mipmap.tv_loading_04, R.mipmap.tv_loading_05, R.mipmap.tv_loading_06,
        R.mipmap.tv_loading_07, R.mipmap.tv_loading_08, R.mipmap.tv_loading_09,
        R.mipmap.tv_loading_10, R.mipmap.tv_loading_11, R.mipmap.tv_loading_12,
        R.mipmap.tv_loading_13, R.mipmap.tv_loading_14, R.mipmap.tv_loading_15,
        R.mipmap.tv_loading_16, R.mipmap.tv_loading_17, R.mipmap.tv_loading_18,
        R.mipmap.tv_loading_19, R.mipmap.tv_loading_20, R.mipmap.tv_loading_21,
        R.mipmap.tv_loading_22, R.mipmap.tv_loading_22, R.mipmap.tv_loading_22,
        R.mipmap.tv_loading_22, R.mipmap.tv_loading_22, R.mipmap.tv_loading_23,
        R.mipmap.tv_loading_24, R.mipmap.tv_loading_25, R.mipmap.tv_loading_26,
        R.mipmap.tv_loading_27, R.mipmap.tv_loading_28, R.mipmap.tv_loading_29
    )
    /**
     * This is nullable in its type but is always assigned in init. It is the label that setHintTxt
     * writes to.
     */
    var mHintTxt: TextView? = null

    /**
     * The column is centred in this FrameLayout through the frame params' gravity. Its children
     * are centred horizontally through their own gravity.
     */
    init {
        val params = VHelper.createFrameWrapParams()
        params.gravity = Gravity.CENTER
        val root = LinearLayout(getContext())
        root.orientation = LinearLayout.VERTICAL
        addView(root, params)
        val param = VHelper.createLinearCustomParams(Dimen.PX_120, Dimen.PX_120)
        param.gravity = Gravity.CENTER_HORIZONTAL
        val playView = FrameView(context)
        playView.setFrame(frame)
        root.addView(playView, param)
        // The animation is started here and is never stopped anywhere in this class.
        playView.start()
        val hparam = VHelper.createLinearWrapParams()
        hparam.topMargin = Dimen.PX_24
        hparam.gravity = Gravity.CENTER_HORIZONTAL
        mHintTxt = VHelper.createTextView(context, LeColor.WHITE, Dimen.PX_36)
        root.addView(mHintTxt, hparam)
    }

    /**
     * Resolves the string through Res.get and replaces the label text, which stays empty until
     * this is called.
     */
    fun setHintTxt(resId: Int) {
        mHintTxt?.text =Res.get(resId)
    }

    companion object {
        private const val TAG = "LoadingView"
    }

}
