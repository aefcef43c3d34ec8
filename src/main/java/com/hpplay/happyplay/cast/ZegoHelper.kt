/*
 * Keeps one IM controller from LeTalkSinkSDK for the whole process and drives it through setup,
 * login, creating or joining a room, leaving, and sending room messages. The first joinZegoRoom
 * registers both listeners, creates the controller and logs in. A successful login result then
 * calls join(), which creates or joins the room named by App.sMeetingId. onRoomResult reports the
 * first room outcome of each join with its elapsed time and posts LeboData(21) on failure. Each
 * received room message becomes a LeboData(20) event carrying its cmdType. The public methods and
 * the listener callbacks share the fields mIsLogin, mType, mLt and isReport.
 */
package com.hpplay.happyplay.cast

import android.app.Application
import android.text.TextUtils
import com.hpplay.common.utils.LeboUtil
import com.hpplay.happyplay.lib.event.LeboData
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.manager.TalkReportHelper
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.DeviceNameUtil
import com.hpplay.happyplay.lib.utils.GsonUtil
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.PrefMgrUtil
import com.hpplay.sdk.sink.common.mpi.im.IIMController
import com.hpplay.sdk.sink.common.mpi.im.IIMMessageListener
import com.hpplay.sdk.sink.common.mpi.im.IIMStateListener
import com.hpplay.sdk.sink.common.mpi.im.IMMessage
import com.hpplay.sdk.sink.common.mpi.im.IMUserInfo
import com.hpplay.sdk.sink.common.mpi.im.ISendMessageListener
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.json.JSONObject

/**
 * As a Kotlin object it has a single instance, so every caller shares the same controller and
 * login state.
 */
object ZegoHelper {
    private const val TAG = "ZegoHelper"
    /**
     * Stays null until the first joinZegoRoom. Each call goes through ?., so calls made before
     * then do nothing, except sendRoomMessage, which reports -1.
     */
    private var mIMController: IIMController? = null
    /**
     * Only a login result of 0 sets this true, and only logout() clears it. It decides whether
     * joinZegoRoom joins at once or waits for a login.
     */
    private var mIsLogin = false
    /**
     * Written by joinZegoRoom. join() reads it to choose between create and join, and onRoomResult
     * reads it to name the reported cast event.
     */
    private var mType = 0
    /**
     * The start time of the latest join(). For example, join at 1000 ms and a room result at 1350
     * ms give a costTime of 350.
     */
    private var mLt = 0L

    // 每次加入房间只上报一次结果
    private var isReport = false

    fun loginZim() {
        LePlayLog.i(TAG, "loginZim...")
        // Passes the uid, the shown device name and the value 86400. The outcome is handled in
        // onLoginResult, not returned here.
        mIMController?.login(uid, DeviceNameUtil.getShownDeviceName(), 24 * 60 * 60)
    }

    fun logout() {
        mIMController?.logout()
        // Clearing the flag means the next successful login calls join() again, and joinZegoRoom
        // logs in rather than joining directly.
        mIsLogin = false
    }

    /**
     * Type 0 creates the room and any other value joins it; join() reads mType later. The first
     * call only initializes and logs in. Later calls leave the current room, then rejoin at once if
     * logged in, or log in again (its result joins) if not.
     */
    fun joinZegoRoom(type: Int) {
        LePlayLog.i(TAG, "joinZegoRoom type: $type -- isLogin: $mIsLogin")
        mType = type
        // The state is read before leaveRoom() or login. If a login result arrived during loginZim
        // and called join() itself, this snapshot keeps the join at the end from running a second
        // time.
        val isLogin = mIsLogin
        if (mIMController == null) {
            initZegoIMController()
        } else {
            leaveRoom()
            if (!isLogin) {
                loginZim()
            }
        }
        if (isLogin) {
            join()
        }
    }

    fun join() {
        LePlayLog.i(TAG, "join zego room meetingId: " + App.sMeetingId + " -- mType: " + mType)
        mLt = System.currentTimeMillis()
        isReport = false
        // App.sMeetingId must be set before this point; a null id throws here, before any room
        // call.
        TalkReportHelper.reportJoinZimBefore(1, App.sMeetingId!!)
        if (mType == 0) {
            mIMController?.createRoom(App.sMeetingId)
        } else {
            mIMController?.joinRoom(App.sMeetingId)
        }
    }

    fun leaveRoom() {
        LePlayLog.i(TAG, "leaveRoom...")
        mIMController?.leaveRoom()
    }

    @Throws(UnsupportedEncodingException::class)
    fun sendRoomMessage(msg: String, zegoSendMessageListener: ISendMessageListener) {
        // msg is expected to be URL-encoded. The decoded copy is only logged, and the encoded msg
        // is what gets sent.
        LePlayLog.i(TAG, "sendRoomMessage msg: " + URLDecoder.decode(msg, "UTF-8"))
        if (mIMController == null) {
            // Without a controller, the caller still gets a result through its listener, with code
            // -1.
            zegoSendMessageListener.onSendMessageCallback(-1)
            return
        }
        mIMController?.sendRoomMessage(msg, true, zegoSendMessageListener)
    }

    /**
     * Room messages become app events, while peer messages are only logged.
     */
    private val mIMMessageListener: IIMMessageListener = object : IIMMessageListener {
        override fun onReceiveRoomMessage(p0: ArrayList<IMMessage>, p1: String?) {
            LePlayLog.i(TAG, "onReceiveRoomMessage p0: $p0 -- p1: $p1 -- p0.size: ${p0.size}")
            for (message in p0) {
                LePlayLog.i(TAG, "onReceiveRoomMessage message: " + message.message)
                // Reads the cmdType field from the message JSON. Each message posts its own
                // LeboData(20) on the main thread, so a batch of three posts three events.
                val cmdType = GsonUtil.getInt(message.message, "cmdType")
                val data = LeboData(20)
                data.code1 = cmdType
                LeboEvent.getDefault().postMain(data)
            }
        }

        override fun onReceivePeerMessage(p0: ArrayList<IMMessage>, p1: String?) {
            LePlayLog.i(TAG, "onReceivePeerMessage p0: $p0 -- p1: $p1 -- p0.size: ${p0.size}")
            for (message in p0) {
                LePlayLog.i(TAG, "onReceivePeerMessage message: " + message.message)
            }
        }
    }
    /**
     * Only the login, init and room results act on state. The other callbacks only log.
     */
    private val mIMStateListener: IIMStateListener = object : IIMStateListener {
        override fun onConnectionStateChanged(p0: Int, p1: Int, p2: JSONObject?) {
            LePlayLog.i(TAG, "onConnectionStateChanged p0: $p0 -- p1: $p1 -- p2: $p2")
        }

        override fun onRoomStateChanged(p0: Int, p1: Int, p2: JSONObject?, p3: String?) {
            LePlayLog.i(TAG, "onRoomStateChanged p0: $p0 -- p1: $p1 -- p2: $p2 -- p3: $p3")
        }

        override fun onRoomMemberLeft(p0: ArrayList<IMUserInfo>, p1: String?) {
            LePlayLog.i(TAG, "onRoomMemberLeft p0: $p0 -- p1: $p1")
        }

        override fun onRoomMemberJoined(p0: ArrayList<IMUserInfo>, p1: String?) {
            LePlayLog.i(TAG, "onRoomMemberJoined p0: $p0 -- p1: $p1")
        }

        override fun onError(errorCode: Int, message: String?) {
            LePlayLog.i(TAG, "onError errorCode: $errorCode, message: $message")
        }

        override fun onLoginResult(result: Int, errorCode: Int, message: String?) {
            LePlayLog.i(TAG, "onLoginResult result: $result, errorCode: $errorCode, message: $message")
            // Only result 0 counts as success. Only the first success after start or logout joins;
            // later ones leave mIsLogin true and skip join().
            if (result == 0) {
                if (!mIsLogin) {
                    join()
                }
                mIsLogin = true
            }
        }

        override fun onInitSDKResult(result: Int) {
            LePlayLog.i(TAG, "initSDKCallBack result: $result")
            // A result of 0 reports init value 1. Any other result logs an app error and reports
            // 0.
            var isSuccess = true
            if (result != 0) {
                isSuccess = false
                TalkReportHelper.reportAppError(TAG, 10030182, "即构初始化失败")
            }
            TalkReportHelper.reportZimInit(if (isSuccess) 1 else 0)
        }

        override fun onRoomResult(type: Int, result: Int, message: String?) {
            LePlayLog.i(TAG, "onRoomResult type: $type -- result: $result, message: $message")
            // Continues only for type 2 or 3, and only once per join. For example, after a type 2
            // result has been reported, a later type 3 result is ignored until join() resets
            // isReport.
            if (!((type == 2 || type == 3) && !isReport)) {
                return
            }
            isReport = true
            val costTime = System.currentTimeMillis() - mLt
            // On success it reports 1 with the cost time, plus a cast event naming create or join
            // by mType. On failure it reports an error, posts LeboData(21) on the main thread, and
            // reports 0 with the result code as text.
            if (result == 0) {
                TalkReportHelper.reportJoinZimAfter(1, "", "", App.sMeetingId!!, 1, costTime)
                if (mType == 0) {
                    TalkReportHelper.reportCastEvent("创建即构Zim")
                } else {
                    TalkReportHelper.reportCastEvent("加入即构Zim")
                }
            } else {
                TalkReportHelper.reportAppError(TAG, 10030183, "加入即构失败")
                val data = LeboData(21)
                LeboEvent.getDefault().postMain(data)
                TalkReportHelper.reportJoinZimAfter(0, "加入失败", result.toString(), App.sMeetingId!!, 1, costTime)
            }
        }
    }
    /**
     * Both listeners are attached before create() and login, so any result those calls raise has a
     * handler.
     */
    private fun initZegoIMController() {
        LePlayLog.i(TAG, "initZegoIMController...")
        mIMController = LeTalkSinkSDK.getInstance().imController
        mIMController?.setIMMessageListener(mIMMessageListener)
        mIMController?.setStateListener(mIMStateListener)
        // App.sContext must be an Application, or this cast throws.
        mIMController?.create(App.sContext as Application)
        loginZim()
    }

    /**
     * Uses the stored key_sdk_uid preference when it is non-empty, and otherwise the text of
     * LeboUtil.getUid64. The fallback is not saved, so it is worked out again on each read.
     */
    val uid: String
        get() {
            var uid = PrefMgrUtil.getString("key_sdk_uid", "")
            if (TextUtils.isEmpty(uid)) {
                uid = "" + LeboUtil.getUid64(App.sContext)
            }
            return uid!!
        }
}
