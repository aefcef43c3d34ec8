package com.hpplay.happyplay.player.app

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.hpplay.common.asyncmanager.AsyncHttpRequestListener
import com.hpplay.happyplay.cast.DeskHelper
import com.hpplay.happyplay.cast.MeetingHelper
import com.hpplay.happyplay.lib.app.TalkBaseActivity
import com.hpplay.happyplay.lib.event.LeboData
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.event.LeboSubscribe
import com.hpplay.happyplay.lib.manager.ParseHelper
import com.hpplay.happyplay.lib.manager.TalkReportHelper
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.AppConst
import com.hpplay.happyplay.lib.utils.Device
import com.hpplay.happyplay.lib.utils.DeviceNameUtil
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.GsonUtil
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.PrefMgrUtil
import com.hpplay.happyplay.lib.utils.Res
import com.hpplay.happyplay.lib.utils.ToastUtil
import com.hpplay.happyplay.lib.utils.VHelper
import com.hpplay.happyplay.lib.view.ConfirmDialogView
import com.hpplay.happyplay.lib.view.DialogFactory
import com.hpplay.happyplay.lib.view.LoadingView
import com.hpplay.happyplay.player.R
import com.hpplay.happyplay.player.model.RoomInfoResult
import com.hpplay.happyplay.player.util.PlayerRequest
import com.hpplay.happyplay.player.view.AudioSwitchView
import com.hpplay.happyplay.player.view.FpsView
import com.hpplay.happyplay.player.view.SlideQrView
import com.hpplay.sdk.sink.common.desktop.DeskTopAccountInfo
import com.hpplay.sdk.sink.common.meeting.bean.JoinMeetingParams
import com.hpplay.sdk.sink.common.player.PlayInfo
import com.hpplay.sdk.sink.common.util.Utils
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK
import com.hpplay.sdk.sink.wr.view.PlayerView

/**
 * The meeting and cloud-desktop screen. Type 0 creates a room for the senders that asked (pass
 * 2000), type 1 joins the room whose code is meetingId. The room answer starts the RTC meeting
 * (MeetingHelper, which also joins the IM room) and, for a third-party desktop, the cloud desktop
 * (DeskHelper). Leaving closes the room when this device created it and quits it otherwise.
 */
class CloudActivity : TalkBaseActivity() {
    override var which: Int = 3
        protected set

    private var mType = 0
    private var mMeetingId: String? = null
    private var mDeskUid: String? = null
    private var mSendDesktopAbility: String? = null
    private var mStartTime = 0L
    private var mHostId = ""
    private var isInMeeting = false
    private var isDeskJoined = false
    private var isDeskStarted = false
    private var isLeaving = false
    private var mExitDialog: Dialog? = null

    private lateinit var mDeskView: FrameLayout
    private lateinit var mLoadingView: LoadingView
    private lateinit var mCodeTxt: TextView
    private lateinit var mHostTxt: TextView
    private lateinit var mSlideQrView: SlideQrView
    private var mFpsView: FpsView? = null
    private var mDeskInfo: PlayInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LeboEvent.getDefault().register(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(createRootView())
        mType = intent.getIntExtra("type", 0)
        mMeetingId = intent.getStringExtra("meetingId")
        mDeskUid = intent.getStringExtra("deskUid")
        mSendDesktopAbility = intent.getStringExtra("sendDesktopAbility")
        LePlayLog.i(TAG, "onCreate type: $mType -- meetingId: $mMeetingId -- deskUid: $mDeskUid")
        requestRoom()
    }

    private fun createRootView(): View {
        val root = VHelper.createRootFrameLayout(this)
        root.setBackgroundColor(LeColor.BLACK)
        // The cloud desktop draws into this container.
        mDeskView = VHelper.createFrameLayout(this)
        root.addView(mDeskView, VHelper.createFrameParams())

        val info = VHelper.createLinearLayout(this)
        info.orientation = LinearLayout.VERTICAL
        mCodeTxt = VHelper.createTextView(this, LeColor.WHITE, Dimen.PX_24)
        info.addView(mCodeTxt, VHelper.createLinearWrapParams())
        mHostTxt = VHelper.createTextView(this, LeColor.WHITE, Dimen.PX_24)
        mHostTxt.visibility = View.GONE
        info.addView(mHostTxt, VHelper.createLinearWrapParams())
        var lp = VHelper.createFrameWrapParams()
        lp.leftMargin = Dimen.PX_40
        lp.topMargin = Dimen.PX_30
        root.addView(info, lp)

        mSlideQrView = SlideQrView(this)
        lp = VHelper.createFrameWrapParams()
        lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        root.addView(mSlideQrView, lp)

        lp = VHelper.createFrameWrapParams()
        lp.gravity = Gravity.END or Gravity.BOTTOM
        lp.rightMargin = Dimen.PX_40
        lp.bottomMargin = Dimen.PX_30
        root.addView(AudioSwitchView(this), lp)

        if (PrefMgrUtil.getBoolean("key_show_fps", false)) {
            mFpsView = FpsView(this)
            lp = VHelper.createFrameWrapParams()
            lp.gravity = Gravity.END or Gravity.TOP
            root.addView(mFpsView, lp)
        }

        mLoadingView = LoadingView(this)
        mLoadingView.setHintTxt(R.string.start_metting)
        root.addView(mLoadingView, VHelper.createFrameParams())
        return root
    }

    private fun requestRoom() {
        mStartTime = System.currentTimeMillis()
        // Until its room answers, this meeting has no id (replies must not carry an earlier one).
        App.sMeetingId = null
        val listener = AsyncHttpRequestListener { para -> onRoomAnswer(para?.out?.result) }
        if (mType == 0) {
            TalkReportHelper.reportCreateMeetingBefore(1)
            // No best region is known on this side, so none is sent.
            PlayerRequest.createRoom(listener, "", mSendDesktopAbility)
        } else {
            TalkReportHelper.reportJoinMeetingBefore(1, mMeetingId ?: "")
            PlayerRequest.joinRoom(mMeetingId ?: "", "", listener)
        }
    }

    private fun onRoomAnswer(json: String?) {
        val lt = System.currentTimeMillis() - mStartTime
        val result = GsonUtil.fromJson(json, RoomInfoResult::class.java)
        LePlayLog.i(TAG, "onRoomAnswer: $result")
        val roomInfo = result?.data?.roomInfo
        val meetingId = roomInfo?.meetingId
        // An answer that comes after the screen was left only closes or quits the room it names.
        if (isLeaving) {
            if (result?.code == 200 && !meetingId.isNullOrEmpty()) {
                val listener = AsyncHttpRequestListener { para -> LePlayLog.i(TAG, "leave answer: ${para?.out?.result}") }
                if (mType == 0) PlayerRequest.closeMeeting(meetingId, listener) else PlayerRequest.quitRoom(meetingId, listener)
            }
            return
        }
        if (result?.code != 200 || meetingId.isNullOrEmpty()) {
            val msg = result?.msg?.takeIf { it.isNotEmpty() }
                ?: Res.get(if (mType == 0) R.string.create_failed_hint else R.string.join_failed_hint)
            reportRoomAfter(0, msg, result?.code?.toString() ?: "", mMeetingId ?: "", lt)
            ToastUtil.show(msg)
            leave(msg)
            return
        }
        App.sMeetingId = meetingId
        App.sZegoToken = result.data?.roomMember?.token
        App.sDeskToken = roomInfo.token
        App.sCdt = roomInfo.cloudType
        App.sAdi = roomInfo.aliDesktopId ?: ""
        App.sAui = roomInfo.aliUserId ?: ""
        App.sMeetingState = AppConst.STATE_MEETINT_STARTED
        isInMeeting = true
        reportRoomAfter(1, "", "", meetingId, lt)
        // The senders waiting for the meeting get its id (Util.replyMeeting adds App.sMeetingId).
        ParseHelper.callbackPass(1, "")
        mCodeTxt.text = getString(R.string.meeting_code, meetingId)

        val params = JoinMeetingParams()
        params.meetingID = meetingId
        params.nickName = DeviceNameUtil.getShownDeviceName()
        MeetingHelper.joinMeeting(params, mType)
        // A third-party desktop needs the SDK's desktop controller; without one the meeting goes
        // on without a desktop.
        if (roomInfo.cloudType == RoomInfoResult.DESKTOP_TYPE_ALI
            && LeTalkSinkSDK.getInstance().desktopController != null
        ) {
            joinDesk(roomInfo, result.data?.roomMember)
        } else {
            mLoadingView.visibility = View.GONE
        }
    }

    private fun reportRoomAfter(sta: Int, et: String, ec: String, gnu: String, lt: Long) {
        if (mType == 0) {
            TalkReportHelper.reportCreateMeetingAfter(sta, et, ec, gnu, 1, lt)
        } else {
            TalkReportHelper.reportJoinMeetingAfter(sta, et, ec, gnu, 1, lt)
        }
    }

    private fun joinDesk(roomInfo: RoomInfoResult.RoomInfoBean, member: RoomInfoResult.RoomMemberBean?) {
        val account = DeskTopAccountInfo()
        account.userId = roomInfo.aliUserId
        account.pwd = roomInfo.aliUserPwd
        account.regionId = roomInfo.aliRegionId
        account.regionNumber = roomInfo.aliRegionNumber
        account.desktopId = roomInfo.aliDesktopId
        isDeskJoined = true
        // The desktop is told which meeting to join: the sender's desk id, else this meeting.
        val deskUid = if (mDeskUid.isNullOrEmpty()) App.sMeetingId!! else mDeskUid!!
        // The SDK's player view shows the desktop (stream type 106, a third-party desktop, the
        // provider of this session): its target view is the engine's view the controller joins.
        val info = PlayInfo()
        info.sessionID = App.sMeetingId
        info.streamID = deskUid
        val playerView = PlayerView(this, info)
        Utils.setCurrentDesktopServerProvider(0)
        playerView.chooseDesktopSurfaceView(106)
        mDeskView.addView(playerView, VHelper.createFrameParams())
        mDeskInfo = info
        DeskHelper.joinDesk(member?.userId ?: "", App.sDeskToken ?: "", playerView.targetView, this, deskUid, account)
    }

    @LeboSubscribe
    fun onEvent(event: LeboData) {
        LePlayLog.i(TAG, "onEvent type: ${event.type} -- code1: ${event.code1} -- msg1: ${event.msg1}")
        if (isLeaving) return
        when (event.type) {
            // RTC join result. The creator then publishes the room's settings (this device's id).
            11 -> if (event.code1 == 0) {
                if (mType == 0) MeetingHelper.setRoomExtraInfo("TV_" + Device.getUid(), null)
            } else {
                ToastUtil.show(R.string.join_zego_failed)
                leave()
            }
            // The RTC meeting was left.
            12 -> leave()
            13 -> mHostId = event.msg1 ?: ""
            14 -> ToastUtil.show(getString(R.string.user_join_hint, event.msg1))
            // A removed stream of the host's means the host is gone.
            15 -> if (mHostId.isNotEmpty() && event.msg1?.contains(mHostId) == true) {
                ToastUtil.show(R.string.metting_ended)
                leave()
            }
            17 -> showHost(event.msg1)
            20 -> LePlayLog.i(TAG, "room command: ${event.code1}")
            21 -> ToastUtil.show(R.string.join_zego_failed)
            // Desktop error; code2 1 marks a repeat of one already handled.
            1 -> if (event.code2 == 0) {
                ToastUtil.show(R.string.metting_abnormal_hint)
                leave()
            }
            2 -> onDeskStarted()
            // Status 2001: the desktop's first frame is shown.
            4 -> if (event.code1 == 2001) mLoadingView.visibility = View.GONE
        }
    }

    private fun showHost(name: String?) {
        if (name.isNullOrEmpty()) {
            mHostTxt.visibility = View.GONE
        } else {
            mHostTxt.text = getString(R.string.info_host, name)
            mHostTxt.visibility = View.VISIBLE
        }
    }

    private fun onDeskStarted() {
        isDeskStarted = true
        mSlideQrView.slideClose()
        mFpsView?.setPlayInfo(mDeskInfo ?: PlayInfo())
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back and menu act on key-up; every other key goes on (to the desktop when one is shown).
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_MENU) {
            if (event.action == KeyEvent.ACTION_UP) {
                if (event.keyCode == KeyEvent.KEYCODE_BACK) back() else toggleQr()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun toggleQr() {
        if (mSlideQrView.isOpen()) mSlideQrView.slideClose() else mSlideQrView.slideOpen()
    }

    // Back first closes the QR panel; on a desktop it asks before leaving.
    private fun back() {
        when {
            mSlideQrView.isOpen() -> mSlideQrView.slideClose()
            isDeskStarted -> showExitDialog()
            else -> leave()
        }
    }

    private fun showExitDialog() {
        if (mExitDialog?.isShowing == true) return
        mExitDialog = DialogFactory.showCloudDesktopExitDialog(this, object : ConfirmDialogView.ButtonClickListener {
            override fun onConfirm() {
                mExitDialog?.dismiss()
                leave()
            }

            override fun onCancel() {
                mExitDialog?.dismiss()
            }
        })
    }

    /**
     * Ends the meeting once: the room is closed (created here) or quit, the RTC meeting, IM room
     * and desktop are left, and the state goes back to idle. Before the room answer, the waiting
     * senders are told it failed with msg.
     */
    private fun leave(msg: String = "") {
        if (isLeaving) return
        isLeaving = true
        LePlayLog.i(TAG, "leave inMeeting: $isInMeeting")
        mExitDialog?.dismiss()
        val meetingId = App.sMeetingId
        if (isInMeeting && meetingId != null) {
            val listener = AsyncHttpRequestListener { para -> LePlayLog.i(TAG, "leave answer: ${para?.out?.result}") }
            if (mType == 0) {
                PlayerRequest.closeMeeting(meetingId, listener)
            } else {
                PlayerRequest.quitRoom(meetingId, listener)
            }
            MeetingHelper.leaveMeeting(meetingId)
            if (isDeskJoined) {
                DeskHelper.unInitDesk()
                Utils.setCurrentDesktopServerProvider(-2)
            }
        } else {
            ParseHelper.callbackPass(0, msg)
        }
        App.sMeetingState = AppConst.STATE_MEETINT_IDLE
        finish()
    }

    override fun onDestroy() {
        // A screen closed some other way still ends its meeting.
        leave()
        LeboEvent.getDefault().unRegister(this)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "CloudActivity"
    }
}
