/*
 * Runs one cloud desktop session through the sink SDK's desktop controller and relays the
 * controller's callbacks to the app's event bus. joinDesk releases any earlier controller and
 * resets the timing and report flag. It then obtains, configures and initializes a new controller
 * before asking it to join. The callback object turns SDK errors and statuses into LeboData or
 * MsgEvent posts on the main thread, and it reports the join outcome once per join through
 * isReport and mLt. LeboData events of type 201 arriving on the bus are replayed into onStatus.
 */
package com.hpplay.happyplay.cast

import android.app.Activity
import android.view.View
import com.hpplay.happyplay.lib.event.LeboData
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.event.LeboSubscribe
import com.hpplay.happyplay.lib.event.MsgEvent
import com.hpplay.happyplay.lib.manager.TalkReportHelper
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.LeboConfig
import com.hpplay.happyplay.lib.utils.PrefMgrUtil
import com.hpplay.sdk.sink.common.desktop.DeskTopAccountInfo
import com.hpplay.sdk.sink.common.desktop.IDeskTopController
import com.hpplay.sdk.sink.common.desktop.IDeskTopEventCallback
import com.hpplay.sdk.sink.common.util.Utils
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK

object DeskHelper {
    private const val TAG = "DeskHelper"
    private var deskTopController: IDeskTopController? = null
    /**
     * Time of the latest joinDesk call in milliseconds, subtracted from the current time to give
     * the join duration sent with the first error or the first 2001 status.
     */
    private var mLt: Long = 0
    /**
     * Shared by the error and success paths, so only one join outcome is reported per joinDesk;
     * cleared by each joinDesk.
     */
    private var isReport = false

    init {
        // Registering in the initializer means the object receives bus events from its first
        // access on.
        LeboEvent.getDefault().register(this)
    }

    private val mDeskTopEventCallback: IDeskTopEventCallback = object : IDeskTopEventCallback {
        override fun onError(errorCode: Int, reportCode: Int, msg: String) {
            LePlayLog.i(
                TAG,
                "onError errorCode: $errorCode -- msg: $msg -- isReport: $isReport"
            )
            // Type 1 event with reportCode in code1 and "errorCode:msg" in msg1, so error 2007
            // with msg "x" gives "2007:x".
            val data = LeboData(1)
            if (!isReport) {
                isReport = true
                val le = System.currentTimeMillis() - mLt
                TalkReportHelper.reportJoinDeskAfter(
                    0,
                    errorCode.toString() + ":" + msg,
                    reportCode.toString(),
                    App.sMeetingId!!, 1, le
                )
                TalkReportHelper.reportAppError(
                    TAG,
                    10030178,
                    "加入云桌面失败"
                )
            } else {
                // code2 of 1 marks an error that arrived after the join outcome was already
                // reported.
                data.code2 = 1
            }
            data.code1 = reportCode
            data.msg1 = "$errorCode:$msg"
            LeboEvent.getDefault().postMain(data)
        }

        override fun onStart(uid: String) {
            LePlayLog.i(TAG, "onStart uid: $uid")
            // Type 2 event carrying the started uid in msg1.
            val data = LeboData(2)
            data.msg1 = uid
            LeboEvent.getDefault().postMain(data)
        }

        override fun onStop(code: Int, msg: String) {
            LePlayLog.i(TAG, "onStop code: $code -- msg: $msg")
        }

        override fun onStatus(code: Int, msg: String, value1: Int, value2: Int, reportCode: Int) {
            LePlayLog.i(TAG, "onStatus code: $code -- msg: $msg -- isReport: $isReport")
            // Codes listed in isNeedExit reuse onError, so they post the same type 1 event and can
            // trigger the one-time failure report.
            if (isNeedExit(code)) {
                onError(code, reportCode, msg)
            } else if (code == 4001) {
                // Code 4001 posts a MsgEvent of kind 7 with value1 instead of a LeboData.
                LeboEvent.getDefault().postMain(
                    MsgEvent(
                        7,
                        "", value1
                    )
                )
            } else {
                // Only the first 2001 after a join is reported as success, and an earlier reported
                // error blocks it.
                if (code == 2001 && !isReport) {
                    //加入云桌面成功上报
                    isReport = true
                    val le = System.currentTimeMillis() - mLt
                    TalkReportHelper.reportJoinDeskAfter(
                        1,
                        "",
                        "",
                        App.sMeetingId!!, 1, le
                    )
                    TalkReportHelper.reportCastEvent("加入云桌面")
                }
                // Every other status, 2001 included, posts a type 4 event with the code and
                // message.
                val data = LeboData(4)
                data.code1 = code
                data.msg1 = msg
                LeboEvent.getDefault().postMain(data)
            }
        }

        override fun onEvent(code: Int) {
            LePlayLog.i(TAG, "onStatus code: $code")
        }

        override fun initSDKCallBack(result: Int, msg: String) {
            // Result 0 reports code 1 to reportDeskInit; any other result reports 0 plus an app
            // error.
            var code = 1
            if (result != 0) {
                code = 0
                TalkReportHelper.reportAppError(
                    TAG,
                    10030177,
                    "云桌面初始化失败"
                )
            }
            TalkReportHelper.reportDeskInit(code)
        }

        override fun onStreamParams(paramsJson: String) {
            // The stream parameter JSON is forwarded unparsed as a MsgEvent of kind 7's neighbour
            // kind 6.
            LeboEvent.getDefault().postMain(
                MsgEvent(
                    6, paramsJson
                )
            )
        }
    }

    private fun initDeskTopController(
        userId: String, token: String, deskUid: String,
        accountInfo: DeskTopAccountInfo
    ) {
        // Render mode, callback and debug flag are set before init, and init runs before the join
        // request in joinDesk.
        deskTopController = LeTalkSinkSDK.getInstance().getDesktopController()
        LePlayLog.i(TAG, "initDeskTopController $deskTopController")
        deskTopController?.let {
            it.useCustomRender(useCustomRender())
            it.setDeskTopEventCallback(mDeskTopEventCallback)
            it.setDebug(LeboConfig.DEBUG)
            it.init(App.sContext, userId, token, deskUid, accountInfo)
        }
    }

    /**
     * 特殊字段customRender：是否自定义渲染（true），还是TalkSDK渲染（false）
     */
    fun useCustomRender(): Boolean {
        // True when the stored render type is 0, which is also the default when unset, or when the
        // provider is 0; false only when both are non-zero.
        return PrefMgrUtil.getInt("key_render_type", 0) == 0 ||
                Utils.getDesktopServerProvider() == 0
    }

    /**
     * 加入云桌面
     */
    fun joinDesk(
        userId: String, token: String, view: View,
        activity: Activity, deskUid: String, accountInfo: DeskTopAccountInfo
    ) {
        LePlayLog.i(
            TAG,
            "joinDesk userId: $userId -- meetingId： $deskUid"
        )
        // An earlier controller is uninitialized first, so at most one controller is held at a
        // time.
        if (deskTopController != null) {
            unInitDesk()
        }
        // Reset before init so callbacks from this join measure time from here and may report
        // again.
        mLt = System.currentTimeMillis()
        isReport = false
        initDeskTopController(userId, token, deskUid, accountInfo)
        // App.sMeetingId must be non-null here and in both reporting callbacks, as the !! throws
        // otherwise.
        TalkReportHelper.reportJoinDeskBefore(1, App.sMeetingId!!)
        // The join request is skipped without notice when the SDK returned no controller.
        deskTopController?.joinDesk(view, activity, deskUid)
    }

    fun unInitDesk() {
        LePlayLog.i(TAG, "unInitDesk...")
        // Makes no SDK call when no controller is held.
        deskTopController?.let { it.unInit() }
        // Released: the next joinDesk must not unInit again, which would drop the callbacks its
        // player view has already registered.
        deskTopController = null
    }

    @LeboSubscribe
    fun onEvent(event: LeboData) {
        // Replays as a status with code1 as the code, msg1 as the message, code2 as value1 and a
        // zero reportCode, so an exit code sent this way goes through onError.
        if (event.type == 201) {
            mDeskTopEventCallback.onStatus(event.code1, event.msg1, event.code2, 0, 0)
        }
    }

    /**
     * Fixed set of status codes handled as fatal; every other code goes to the normal status path.
     */
    private fun isNeedExit(statusCode: Int): Boolean {
        return statusCode == 2007 || statusCode == 2009 || statusCode == 2011 || statusCode == 2012
                || statusCode == 2013 || statusCode == 2020 || statusCode == 2022 || statusCode == 2028
                || statusCode == 2029 || statusCode == 2032 || statusCode == 2033 || statusCode == 2034
                || statusCode == 2035 || statusCode == 2036 || statusCode == 2037 || statusCode == 2038
                || statusCode == 2039 || statusCode == 2041 || statusCode == 2042 || statusCode == 2043
                || statusCode == 2044 || statusCode == 2057 || statusCode == 2061 || statusCode == 2504
    }
}
