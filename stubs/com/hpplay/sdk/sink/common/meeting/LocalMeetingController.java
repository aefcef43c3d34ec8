/**
 * Stand-in for the vendor cast SDK's RTC meeting controller (the real-time media service behind it
 * is not available): it keeps which meeting this device is in and answers through the event
 * callback, at once on the caller's thread: a join reports this device as the only member, room
 * extra info set in a meeting comes back as its update. Streams, microphone and custom rendering
 * are accepted and do nothing: no audio or video is captured, sent or received.
 */
package com.hpplay.sdk.sink.common.meeting;

import android.app.Application;
import android.util.Log;

import com.hpplay.sdk.sink.common.meeting.bean.JoinMeetingParams;
import com.hpplay.sdk.sink.common.meeting.bean.UserInfoBean;
import com.hpplay.sdk.sink.common.meeting.callback.IFrameCallback;
import com.hpplay.sdk.sink.common.meeting.callback.IMeetingEventCallback;

import java.util.ArrayList;
import java.util.UUID;

public class LocalMeetingController implements IMeetingController {
    private static final String TAG = "LocalMeetingController";

    /** This device's user id in every meeting it joins through this controller. */
    private final String mUserId = UUID.randomUUID().toString();
    private IMeetingEventCallback mCallback;
    private Application mApplication;
    private String mMeetingId;

    @Override
    public void setMeetingEventCallback(IMeetingEventCallback callback) {
        mCallback = callback;
    }

    @Override
    public void initSDK(Application application) {
        mApplication = application;
        if (mCallback != null) {
            mCallback.initSDKCallBack(application != null ? 0 : 1, application != null ? "" : "no application");
        }
    }

    @Override
    public void joinMeeting(JoinMeetingParams params) {
        int code = 0;
        String msg = "";
        ArrayList<UserInfoBean> users = new ArrayList<>();
        if (mApplication == null) {
            code = 1;
            msg = "not initialised";
        } else if (params == null || params.meetingID == null || params.meetingID.isEmpty()) {
            code = 2;
            msg = "no meeting id";
        } else {
            mMeetingId = params.meetingID;
            UserInfoBean me = new UserInfoBean();
            me.userID = mUserId;
            me.nickName = params.nickName == null ? "" : params.nickName;
            users.add(me);
        }
        Log.i(TAG, "joinMeeting " + (params == null ? null : params.meetingID) + " code " + code);
        if (mCallback != null) {
            mCallback.joinMeetingCallBack(code, msg);
            if (code == 0) {
                mCallback.onRoomUserUpdate(0, users);
            }
        }
    }

    @Override
    public void leaveMeeting(String meetingId) {
        boolean inIt = mMeetingId != null && mMeetingId.equals(meetingId);
        if (inIt) {
            mMeetingId = null;
        }
        if (mCallback != null) {
            mCallback.logoutMeetingCallBack(inIt ? 0 : 1, meetingId == null ? "" : meetingId);
        }
    }

    @Override
    public void setRoomExtraInfo(byte[] data) {
        if (mMeetingId == null || data == null) {
            Log.w(TAG, "setRoomExtraInfo: not in a meeting");
            return;
        }
        if (mCallback != null) {
            mCallback.onRoomExtraInfoUpdate(data.clone());
        }
    }

    @Override
    public void startPlayStream(String streamId, Object view) {
    }

    @Override
    public void stopPlayStream(String streamId) {
    }

    @Override
    public void startPublishingStream(String streamId, int channel) {
    }

    @Override
    public void stopPublishingStream(int channel) {
    }

    @Override
    public void openMicrophone(boolean open) {
    }

    @Override
    public void setFrameCallback(IFrameCallback callback) {
    }

    @Override
    public void startCustomRender() {
    }

    @Override
    public void stopCustomRender() {
    }

    @Override
    public void unInit() {
        mMeetingId = null;
        mApplication = null;
    }
}
