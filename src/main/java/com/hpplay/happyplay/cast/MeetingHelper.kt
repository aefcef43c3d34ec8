/*
 * Wraps the sink SDK's meeting controller in a singleton that joins and leaves RTC rooms, reports
 * join timing and results, and turns SDK callbacks into LeboData events posted on the main thread,
 * with codes 11 to 17. joinMeeting creates the controller on first use and registers the one
 * callback object. The callback and the public methods share the user-nickname map, the tracked
 * stream-id list and the host id. leaveMeeting clears that shared state, and unInitMeeting drops
 * the controller so that the next join initializes it again.
 */
package com.hpplay.happyplay.cast

import android.app.Application
import android.text.TextUtils
import com.hpplay.happyplay.lib.event.LeboData
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.manager.TalkReportHelper
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.ChannelUtil
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.PrefMgrUtil
import com.hpplay.happyplay.lib.utils.SettingsSwitchUtils
import com.hpplay.sdk.sink.common.meeting.IMeetingController
import com.hpplay.sdk.sink.common.meeting.bean.JoinMeetingParams
import com.hpplay.sdk.sink.common.meeting.bean.MeetingExtraInfoBean
import com.hpplay.sdk.sink.common.meeting.bean.ReceiveMeetingMsgBean
import com.hpplay.sdk.sink.common.meeting.bean.StreamBean
import com.hpplay.sdk.sink.common.meeting.bean.UserInfoBean
import com.hpplay.sdk.sink.common.meeting.callback.IMeetingEventCallback
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK

object MeetingHelper {
    /**
     * Set only by initMeetingController; while it is null, every controller call below is skipped
     * through safe calls.
     */
    private var meetingController: IMeetingController? = null
    /**
     * Start time of the current join. With a join at 1000 ms and the callback at 1450 ms, the
     * reported cost is 450 ms.
     */
    private var mLt = 0L
    private var mType = 0             //类型 0 创建   1加入
    private var isReport = false    //每次加入房间只上报一次加入结果
    /**
     * Maps user id to nickname for users currently in the room; parseUserName reads the host's
     * nickname from it.
     */
    private var mUserInfos = HashMap<String, String>()
    /**
     * Remote stream ids accepted in onRoomStreamUpdate; start/stopPlayStream replay them and
     * leaveMeeting stops them.
     */
    private var mStreamIds = arrayListOf<String>()
    /**
     * Host user id; empty while no host is known.
     */
    private var mHostId = ""

    private val TAG = "MeetingHelper"

    private val meetingEventCallback = object : IMeetingEventCallback {
        override fun initSDKCallBack(result: Int, msg: String) {
            LePlayLog.i(TAG, "initSDKCallBack result: $result -- msg: $msg")
            // Any non-zero result counts as failure; it raises an app error and reports the RTC
            // init flag as 0.
            val isSucc = if (result != 0) {
                TalkReportHelper.reportAppError(TAG, 10030179, "\u5373\u6784\u521d\u59cb\u5316\u5931\u8d25")
                false
            } else {
                true
            }
            //上报 - 初始化即构
            TalkReportHelper.reportRtcInit(if (isSucc) 1 else 0)
        }

        override fun joinMeetingCallBack(code: Int, msg: String) {
            LePlayLog.i(TAG, "joinMeetingCallBack code: $code -- msg: $msg")
            // joinMeeting resets isReport, so only the first callback after each join is reported,
            // while event 11 is still posted on every callback.
            if (!isReport) {
                isReport = true
                //耗时
                val lt = System.currentTimeMillis() - mLt
                if (code == 0) {
                    //上报 - 加入即构RTC后
                    TalkReportHelper.reportJoinRtcAfter(1, "", "", App.sMeetingId!!, 1, lt)
                    if (mType == 0) {
                        //上报 - 创建即构RTC
                        TalkReportHelper.reportCastEvent("\u521b\u5efa\u5373\u6784RTC")
                    } else {
                        //上报 - 加入即构RTC
                        TalkReportHelper.reportCastEvent("\u52a0\u5165\u5373\u6784RTC")
                    }
                } else {
                    //上报 - 加入即构失败
                    TalkReportHelper.reportAppError(TAG, 10030180, "\u52a0\u5165\u5373\u6784\u5931\u8d25")
                    //上报 - 加入即构RTC后
                    TalkReportHelper.reportJoinRtcAfter(0, msg, code.toString(), App.sMeetingId!!, 1, lt)
                }
            }
            val event = LeboData(11)
            event.code1 = code
            event.msg1 = msg
            LeboEvent.getDefault().postMain(event)
        }

        override fun logoutMeetingCallBack(code: Int, meetingId: String) {
            LePlayLog.i(TAG, "logoutMeetingCallBack code: $code -- meetingId: $meetingId")
            val event = LeboData(12)
            event.code1 = code
            event.msg1 = meetingId
            LeboEvent.getDefault().postMain(event)
        }

        override fun receiveMeetingMsg(message: ArrayList<ReceiveMeetingMsgBean>) {
            LePlayLog.i(TAG, "receiveMeetingMsg $message")
        }

        override fun onRoomUserUpdate(state: Int, userInfos: ArrayList<UserInfoBean>) {
            LePlayLog.i(TAG, "onRoomUserUpdate $state -- $userInfos")
            //state  0 : 用户进房  1 : 用户离房
            if (state == 0) {
                // Computed once before this batch is stored. An empty map means the batch is the
                // initial room population, so the host nickname is re-resolved instead of posting
                // per-user join prompts (event 14). Ids containing "Cloud_" and empty nicknames
                // are still recorded but trigger nothing.
                var isUserAdd = mUserInfos.size == 0
                userInfos.forEach {
                    mUserInfos[it.userID] = it.nickName
                    if (!it.userID.contains("Cloud_") && !TextUtils.isEmpty(it.nickName)) {
                        if (!isUserAdd) {
                            //有用户加入 提示
                            val event = LeboData(14)
                            event.msg1 = it.nickName
                            LeboEvent.getDefault().postMain(event)
                        } else {
                            //获取用户昵称（第一次有房主）
                            parseUserName(mHostId)
                        }
                    }
                }
            } else {
                //有人离开房间 （要区分是否是房主）
                userInfos.forEach {
                    // When the leaving user is the host, the host id is cleared and event 17 is
                    // posted, so listeners update the host name.
                    mUserInfos.remove(it.userID)
                    //取用户昵称
                    if (mHostId == it.userID) {
                        mHostId = ""
                        parseUserName(mHostId)
                    }
                }
            }
            LePlayLog.i(TAG, "mUserInfos: $mUserInfos")
        }

        override fun onRoomStreamUpdate(state: Int, streams: ArrayList<StreamBean>) {
            LePlayLog.i(TAG, "onRoomStreamUpdate state: $state -- streams: $streams")
            // Only in the demonstrate channel, and ids starting with "1_" are ignored. State 0
            // tracks the id and state 1 untracks it. Playback starts or stops only when the voice
            // preference is on, but ids are tracked either way, so startPlayStream can play them
            // later.
            if (ChannelUtil.isDemonstrate()) {
                streams.forEach {
                    if (!it.streamID.startsWith("1_")){
                        if (state == 0) {
                            if (PrefMgrUtil.getBoolean("key_voice_open", false)) {
                                meetingController?.startPlayStream(it.streamID, null)
                            }
                            mStreamIds.add(it.streamID)
                        } else {
                            if (PrefMgrUtil.getBoolean("key_voice_open", false)) {
                                meetingController?.stopPlayStream(it.streamID)
                            }
                            mStreamIds.remove(it.streamID)
                        }
                    }
                }
            }
            //有流移除时 通知第一条流的id
            if (state == 1 && streams.size > 0) {
                val streamId = streams[0].streamID
                val event = LeboData(15)
                event.code1 = state
                event.msg1 = streamId
                LeboEvent.getDefault().postMain(event)
            }
        }

        override fun onRoomExtraInfoUpdate(extraInfo: MeetingExtraInfoBean) {
            LePlayLog.i(TAG, "onRoomExtraInfoUpdate DID: ${extraInfo.DID}")
        }

        override fun onRoomExtraInfoUpdate(data: ByteArray) {
            LePlayLog.i(TAG, "onRoomExtraInfoUpdate data: $data")
            val info = SettingsSwitchUtils()
            // dcid from the decoded bytes is taken as the host id. parseUserName stores it and
            // posts its nickname (event 17), then event 13 carries the id itself.
            info.parseSwitch(data)
            parseUserName(info.dcid)
            // 保存房主 id info.dcid
            val event = LeboData(13)
            event.msg1 = info.dcid
            LeboEvent.getDefault().postMain(event)
        }

        override fun onRemoteDeviceStateUpdate(state: Int, deviceId: String?, code: Int) {
            LePlayLog.i(TAG, "onRemoteDeviceStateUpdate $state -- $deviceId -- $code")
            //设备状态更新  暂时不用
        }

        override fun onNetworkStatus(status: String?, value: Int) {
            LePlayLog.i(TAG, "onNetworkStatus $status -- $value")
            //网路状态  暂时不用
        }

        override fun onCapturedSoundLevelUpdate(level: Float) {
            LePlayLog.i(TAG, "onCapturedSoundLevelUpdate $level")
            //本地音量变化   暂时不用
        }

        override fun onRemoteSoundLevelUpdate(levels: HashMap<String, Float>?) {
            LePlayLog.i(TAG, "onRemoteSoundLevelUpdate $levels")
            //远程音量变化   暂时不用
        }
    }

    private fun initMeetingController() {
        // The callback is registered before initSDK is called on the application context.
        meetingController = LeTalkSinkSDK.getInstance().meetingController
        meetingController?.setMeetingEventCallback(meetingEventCallback)
        meetingController?.initSDK(App.sContext as Application)
    }

    //id  加入房间
    fun joinMeeting(param: JoinMeetingParams, type: Int) {
        // Read later by joinMeetingCallBack to choose between the create and join report.
        mType = type
        LePlayLog.i(TAG, "joinMeeting meetingID: ${param.meetingID} -- nickName: ${param.nickName}")
        if (null == meetingController) {
            initMeetingController()
        }
        // The timer and the report flag are reset before the SDK join, so the callback measures
        // and reports from this point.
        mLt = System.currentTimeMillis()
        isReport = false
        //上报 - 加入即构RTC前
        TalkReportHelper.reportJoinRtcBefore(1, param.meetingID)
        meetingController?.joinMeeting(param)

        ZegoHelper.joinZegoRoom(type)
    }

    //离开房间
    fun leaveMeeting(meetingId: String) {
        LePlayLog.i(TAG, "leaveMeeting...")
        // Every tracked stream is stopped, including ones never played because the voice
        // preference was off. Publishing then stops before the room is left. The state is cleared
        // so the next join starts empty.
        mStreamIds.forEach {
            meetingController?.stopPlayStream(it)
        }
        stopPushMeetingStream()
        meetingController?.leaveMeeting(meetingId)
        mUserInfos.clear()
        mStreamIds.clear()
        mHostId = ""

        ZegoHelper.leaveRoom()
    }

    fun setRoomExtraInfo(did: String, hostId: String?) {
        val info = SettingsSwitchUtils()
        // Only the DID and host id come from the caller. The HID field is always the literal
        // "unknown"; DCID, which receivers read as the host id, falls back to it without one.
        val host = hostId ?: "unknown"
        // The remaining switches are fixed: operate on, all-mute 1, mute off, mind on, upload on.
        val byte = info.setDID(did.length, did.toByteArray()).setHID("unknown".length, "unknown".toByteArray()).setDCID(host.length, host.toByteArray()).setOperate(true)
                .setAllMute(1.toByte()).setMute(false).setMind(true)
                .setUpload(true).switchData
        meetingController?.setRoomExtraInfo(byte)
    }

    //反初始化房间
    fun unInitMeeting() {
        LePlayLog.i(TAG, "unInitMeeting...")
        meetingController?.unInit()
        // After this, the next joinMeeting re-creates the controller and registers the callback
        // again.
        meetingController = null
    }

    fun parseUserName(uid: String) {
        // This also sets the host id as a side effect. The nickname is empty when the uid is not
        // yet in the map, for example when extra info arrives before the user update.
        mHostId = uid
        val event = LeboData(17)
        event.msg1 = mUserInfos[uid] ?: ""
        LeboEvent.getDefault().postMain(event)
    }

    //开启拉取音频流
    fun startPlayStream() {
        // Outside the demonstrate channel the list stays empty, so this does nothing.
        mStreamIds.forEach {
            meetingController?.startPlayStream(it, null)
        }
    }

    //停止拉取音频流
    fun stopPlayStream() {
        mStreamIds.forEach {
            meetingController?.stopPlayStream(it)
        }
    }

    //推流
    fun startPushMeetingStream(streamId: String) {
        // Both push and stop use stream index 0; leaveMeeting also calls stopPushMeetingStream.
        meetingController?.startPublishingStream(streamId, 0)
    }

    //停止推流
    fun stopPushMeetingStream() {
        meetingController?.stopPublishingStream(0)
    }

    //麦克风
    fun openMic(open: Boolean) {
        meetingController?.openMicrophone(open)
    }
}
