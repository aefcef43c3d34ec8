/*
 * A focusable button that shows the signed-in user's round avatar and name. With no valid user, it
 * shows the default head image and passes false to showCustomLayout. The avatar-and-name row is
 * built once in init and given to setCustomLayout. refreshLogin reads UserManager on each attach
 * and on login events with state 3 or 5; the button registers with the event bus on attach and
 * unregisters on detach. Gaining focus shows the base class text and widens the button from 72 to
 * 184, keeping height 72.
 */
package com.hpplay.happyplay.main.view

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hpplay.glide.Glide
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.event.LeboSubscribe
import com.hpplay.happyplay.lib.event.LoginEvent
import com.hpplay.happyplay.lib.manager.UserManager
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.VHelper
import com.hpplay.happyplay.main.R

class LoginButton(context: Context) : FlashingBtn(context) {

    private var imgHead: RoundImageView? = null
    private var userNameTxt: TextView? = null
    private var userInfoLayout: LinearLayout? = null

    init {
        // The text starts hidden; onFocusChange shows it only while the button has focus.
        showTxt(false)
        addUserInfoView()
    }

    override fun onAttachedToWindow() {
        // Refreshing on every attach picks up login changes made while the view was detached.
        LeboEvent.getDefault().register(this)
        refreshLogin()
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        LeboEvent.getDefault().unRegister(this)
        super.onDetachedFromWindow()
    }

    private fun addUserInfoView() {
        val rootParams = VHelper.createFrameWrapParams()
        userInfoLayout = LinearLayout(context)
        userInfoLayout?.orientation = LinearLayout.HORIZONTAL
        userInfoLayout?.gravity = Gravity.CENTER_VERTICAL
        // Copying the parent's drawable state lets the row and the name text follow the button's
        // focused and pressed states.
        userInfoLayout?.isDuplicateParentStateEnabled = true
        // Starts GONE; refreshLogin then passes true or false to showCustomLayout, depending on
        // whether a valid user is found.
        userInfoLayout?.visibility = View.GONE
        addView(userInfoLayout, rootParams)

        val imgParams = VHelper.createLinearCustomParams(Dimen.PX_60, Dimen.PX_60)
        imgParams.gravity = Gravity.CENTER_VERTICAL
        imgHead = RoundImageView(context)
        imgHead?.scaleType = ImageView.ScaleType.FIT_XY
        userInfoLayout?.addView(imgHead, imgParams)

        val txtParams = VHelper.createLinearWrapParams()
        txtParams.leftMargin = Dimen.PX_8
        txtParams.rightMargin = Dimen.PX_8
        userNameTxt = VHelper.createTextView(context, LeColor.WHITE, Dimen.PX_24)
        userNameTxt?.isDuplicateParentStateEnabled = true
        userNameTxt?.ellipsize = TextUtils.TruncateAt.END
        userNameTxt?.isSingleLine = true
        userNameTxt?.setTextColor(LeColor.WHITE)
        userInfoLayout?.addView(userNameTxt, txtParams)

        setCustomLayout(userInfoLayout!!)
    }

    @LeboSubscribe
    fun onEvent(event: LoginEvent?){
        when(event?.state){
            // Only states 3 and 5 trigger a refresh; other states and a null event do nothing.
            3, 5 -> refreshLogin()
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        super.onFocusChange(v, hasFocus)
        showTxt(hasFocus)
        changeSize(hasFocus)
    }

    private fun changeSize(focus: Boolean) {
        if(focus){
            layoutParams.height = Dimen.PX_72
            layoutParams.width = Dimen.PX_184
            // Setting layoutParams to itself makes the view apply the changed width through
            // setLayoutParams.
            layoutParams = layoutParams

        }else{
            layoutParams.height = Dimen.PX_72
            layoutParams.width = Dimen.PX_72
            layoutParams = layoutParams
        }
    }

    private fun refreshLogin() {
        LePlayLog.i(TAG, "refreshLogin...")
        val userBean = UserManager.getInstance().getUserBean()
        // A user counts as logged in only when the bean exists, its data is non-null and success
        // is true.
        if (userBean == null || userBean.data == null || !userBean.success) {
            imgHead?.setImageDrawable(context?.applicationContext?.resources?.getDrawable(R.mipmap.default_head_img))
            showCustomLayout(false)
        } else {
            userNameTxt?.text = userBean.data.name
            // With an empty icon, the avatar keeps whatever image it already shows.
            if (!TextUtils.isEmpty(userBean.data.icon)) loadImg(imgHead, R.mipmap.default_head_img, userBean.data.icon)
            showCustomLayout(true)
        }
    }

    private fun loadImg(imgView: ImageView?, defImg: Int, imgUrl: String?) {
        // A null view is skipped; a non-empty URL loads through Glide, otherwise the defImg
        // resource is shown.
        if (imgView == null) return
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(context).load(imgUrl).into(imgView!!)
        } else {
            imgView.setImageDrawable(context.applicationContext.resources.getDrawable(defImg))
        }
    }

    companion object {
        private const val TAG = "LoginButton"
    }
}
