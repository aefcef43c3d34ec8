/*
 * Routes incoming pass-through requests and IM messages by their numeric type. parsePass either
 * answers at once through LelinkImpl.sendPassData, or starts the cloud player or the login flow.
 * Requests that cannot be answered yet are queued in mCastPass. The callbackPass overloads later
 * answer queued requests through Util.replyMeeting and drop them from the queue. parseIMMsg
 * handles two operation codes, an image-verification result and a device rename. The startPlayer
 * overloads all funnel into one method that checks the API level.
 */
package com.hpplay.happyplay.lib.manager

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.hpplay.happyplay.lib.R
import com.hpplay.happyplay.lib.api.LelinkImpl
import com.hpplay.happyplay.lib.event.LeboData
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.model.IMBean
import com.hpplay.happyplay.lib.model.PassMsgBean
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.GsonUtil
import com.hpplay.happyplay.lib.utils.ToastUtil
import com.hpplay.happyplay.lib.utils.Util
import com.hpplay.sdk.sink.api.IMMsgBean

object ParseHelper {
    private const val TAG = "PassHelper"
    /**
     * Queue of requests still waiting for a meeting reply. addPassMsgBean skips entries that are
     * equal to one already present. The queue is emptied as a whole by callbackPass(state, msg,
     * interacttype) or one entry at a time by the single-bean overload.
     */
    var mCastPass: ArrayList<PassMsgBean> = ArrayList()

    @JvmStatic
    fun parsePass(passMsgBean: PassMsgBean) {
        // Any passtype not listed below is ignored without a reply.
        when (passMsgBean.passtype) {
            // While a meeting is active or starting (state above 0), the sender gets reply 2002
            // with status 0 at once. Otherwise a logged-in user starts the player with type 1 and
            // the request's meeting and desk ids; a logged-out user is sent to login. In both
            // cases the request is queued and replyLogin reports the login flag as 1 or 0.
            1000 -> if (App.sMeetingState > 0) {
                passMsgBean.setInfo(2002, 0, "")
                LelinkImpl.sendPassData(passMsgBean)
            } else {
                if (UserManager.getInstance().isLogin) {
                    startPlayer(
                        passMsgBean.meetingID,
                        passMsgBean.deskUid,
                        1,
                        null
                    )
                    addPassMsgBean(passMsgBean)
                    Util.replyLogin(passMsgBean, 1)
                } else {
                    ModuleHelper.getPluginApi()?.goToLogin(passMsgBean)
                    addPassMsgBean(passMsgBean)
                    Util.replyLogin(passMsgBean, 0)
                }
            }
            // Status query, answered with replyType 1007. For example, meeting state 2 with a
            // logged-in user replies with state 1 and isLogin 1, and meeting state 0 with no user
            // replies 0 and 0.
            1006 -> {
                val state: Int = if (App.sMeetingState > 0) {
                    1
                } else {
                    0
                }
                val isLogin: Int = if (UserManager.getInstance().isLogin) {
                    1
                } else {
                    0
                }
                passMsgBean.replyType = 1007
                passMsgBean.state = state
                passMsgBean.isLogin = isLogin
                LelinkImpl.sendPassData(passMsgBean)
                TalkReportHelper.reportResponseMeetinting(
                    passMsgBean.passSessionID.toString()
                )
            }
            // Posts the same LeboData(102) event on the main thread that parseIMMsg posts.
            1005 -> {
                val leboData = LeboData(102)
                LeboEvent.getDefault().postMain(leboData)
            }
            // Replies 206 with 1 when the main activity is in the foreground and 0 otherwise.
            1003 -> if (Util.isMainActivtyForeground()) {
                passMsgBean.setInfo(206, 1)
                LelinkImpl.sendPassData(passMsgBean)
            } else {
                passMsgBean.setInfo(206, 0)
                LelinkImpl.sendPassData(passMsgBean)
            }
            2000 -> {
                // The sender id is stored before branching, so it changes even when the request is
                // only queued; a null session id becomes an empty string.
                App.sSenderUid = passMsgBean.passSessionID ?: ""
                // State 2 answers at once with status 1 and the current meeting id. State 1 queues
                // the request so that it is answered once the meeting settles. Otherwise this
                // branch mirrors 1000, but it starts the player with type 0 and
                // sendDesktopAbility, without meeting or desk ids.
                if (App.sMeetingState == 2) {
                    passMsgBean.setInfo(
                        2002,
                        1,
                        "",
                        App.sMeetingId
                    )
                    LelinkImpl.sendPassData(passMsgBean)
                } else if (App.sMeetingState == 1) {
                    addPassMsgBean(passMsgBean)
                } else {
                    if (UserManager.getInstance().isLogin) {
                        startPlayer(0, passMsgBean.sendDesktopAbility)
                        addPassMsgBean(passMsgBean)
                        Util.replyLogin(passMsgBean, 1)
                    } else {
                        ModuleHelper.getPluginApi()?.goToLogin(passMsgBean)
                        addPassMsgBean(passMsgBean)
                        Util.replyLogin(passMsgBean, 0)
                    }
                }
            }
            // Unlike 2000, state 2 also needs a non-empty meeting id; state 2 with an empty id
            // falls to the last branch and replies status 0. This type never starts the player.
            2001 -> if (App.sMeetingState == 2 && !TextUtils.isEmpty(
                    App.sMeetingId
                )
            ) {
                passMsgBean.setInfo(
                    2002,
                    1,
                    "",
                    App.sMeetingId
                )
                LelinkImpl.sendPassData(passMsgBean)
            } else if (App.sMeetingState == 1) {
                addPassMsgBean(passMsgBean)
            } else {
                passMsgBean.setInfo(2002, 0, "")
                LelinkImpl.sendPassData(passMsgBean)
            }
        }
    }

    private fun addPassMsgBean(passMsgBean: PassMsgBean) {
        // Duplicate detection relies on PassMsgBean.equals, so a repeated request that compares
        // equal is not queued twice.
        if (!mCastPass!!.contains(passMsgBean)) {
            mCastPass.add(passMsgBean)
        }
    }

    @JvmStatic
    fun parseIMMsg(imMsgBean: IMMsgBean) {
        // The operation code is compared with a hexadecimal constant that is parsed on each call.
        if (imMsgBean.opt == "030013ff".toInt(16)) {
            val bean = GsonUtil.fromJson(
                imMsgBean.message,
                IMBean::class.java
            )
            if (bean != null) {
                val bundle = Bundle()
                bundle.putString("action", bean.action)
                bundle.putBoolean("success", bean.content != null && bean.content.success)
                val imgUrl = if (bean.content?.imgUrl != null) bean.content.imgUrl else ""
                bundle.putString("imgUrl", imgUrl)
                bundle.putString("sender", bean.sender)
                bean.action?.let {
                    // Only a verifyImage action whose content reports failure and carries a
                    // non-empty image URL opens the verify screen, and it then returns without
                    // posting the event. If the main module cannot be loaded, the method also
                    // returns without posting. Every other parsed message falls through to the
                    // LeboData(102) event.
                    if (it == "verifyImage") {
                        if (bean.content != null) {
                            if (!(bean.content.success)) {
                                if (!TextUtils.isEmpty(bean.content.imgUrl)) {
                                    val mainApi = ModuleHelper.getMainApi()?:return
                                    mainApi.startVerifyActivity(bean.action, bean.content != null && bean.content.success,
                                        bean.content?.imgUrl ?: "",
                                        bean.sender
                                    )
                                    return
                                }
                            }
                        }
                    }
                }
                val leboData =
                    LeboData(102)
                LeboEvent.getDefault().postMain(leboData)
            }
        } else if (imMsgBean.opt == "030014ff".toInt(16)) {
            val bean = GsonUtil.fromJson(
                imMsgBean.message,
                IMBean::class.java
            )
            // The device is renamed only when the parsed message has a non-empty name; a null
            // result from fromJson is skipped.
            if (bean != null && !TextUtils.isEmpty(bean.name)) {
                LelinkImpl.changeDeviceName(bean.name)
            }
        }
    }

    @JvmStatic
    fun callbackPass(state: Int, msg: String) {
        // Uses interaction type 0.
        callbackPass(state, msg, 0)
    }

    @JvmStatic
    fun callbackPass(state: Int, msg: String, interacttype: Int) {
        // Replies to every queued request with the same state and message. The queue is cleared
        // only after the loop, because removing entries while iterating would break the iteration.
        for (pass in mCastPass!!) {
            Util.replyMeeting(
                pass,
                state,
                msg,
                interacttype
            )
        }
        mCastPass!!.clear()
    }

    @JvmStatic
    fun callbackPass(passMsgBean: PassMsgBean, state: Int, msg: String, interacttype: Int) {
        // Replies only if the bean is still queued and removes it first, so a second call for the
        // same bean sends nothing.
        if (mCastPass!!.contains(passMsgBean)) {
            mCastPass!!.remove(passMsgBean)
            Util.replyMeeting(
                passMsgBean,
                state,
                msg,
                interacttype
            )
        }
    }

    /**
     * The shorter overloads pass null for any meeting id, desk id or desktop ability they do not
     * take.
     */
    fun startPlayer(type: Int) {
        startPlayer(null, type)
    }

    fun startPlayer(type: Int, sendDesktopAbility: String?) {
        startPlayer(null, null, type, sendDesktopAbility)
    }

    fun startPlayer(meetingId: String?, type: Int) {
        startPlayer(meetingId, null, type, null)
    }

    fun startPlayer(meetingId: String?, deskUid: String?, type: Int, sendDesktopAbility: String?) {
        // Below KitKat a toast is shown instead. If the player module cannot be loaded, nothing
        // happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ModuleHelper.getPlayerApi()?.startCloudActivity(meetingId, deskUid, type, sendDesktopAbility)
        } else {
            ToastUtil.show(R.string.sys_low_hint)
        }
    }
}
