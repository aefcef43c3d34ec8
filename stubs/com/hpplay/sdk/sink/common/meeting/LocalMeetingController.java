/**
 * Stand-in for the vendor cast SDK's RTC meeting controller (the real-time media service behind it
 * is not available): it keeps one meeting in memory, with its members (this device), the streams
 * this device publishes and plays, the microphone switch and the room extra info, and answers from
 * that state through the event callback, at once on the caller's thread. No audio or video is
 * captured, sent or received (a custom renderer's frame callback is kept and never called).
 */
package com.hpplay.sdk.sink.common.meeting;

import android.app.Application;
import android.util.Log;

import com.hpplay.sdk.sink.common.meeting.bean.JoinMeetingParams;
import com.hpplay.sdk.sink.common.meeting.bean.UserInfoBean;
import com.hpplay.sdk.sink.common.meeting.callback.IFrameCallback;
import com.hpplay.sdk.sink.common.meeting.callback.IMeetingEventCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LocalMeetingController implements IMeetingController {
    private static final String TAG = "LocalMeetingController";

    /** This device's user id in every meeting it joins through this controller. */
    private final String mUserId = UUID.randomUUID().toString();
    private IMeetingEventCallback mCallback;
    private Application mApplication;
    private String mMeetingId;
    private final ArrayList<UserInfoBean> mUsers = new ArrayList<>();
    private final Map<Integer, String> mPublishing = new HashMap<>();
    private final Set<String> mPlaying = new HashSet<>();
    private boolean mMicOpen;
    private byte[] mExtraInfo;
    private IFrameCallback mFrameCallback;
    private boolean mCustomRender;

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
        if (mApplication == null) {
            code = 1;
            msg = "not initialised";
        } else if (params == null || params.meetingID == null || params.meetingID.isEmpty()) {
            code = 2;
            msg = "no meeting id";
        } else {
            if (!params.meetingID.equals(mMeetingId)) {
                clearMeeting();
            }
            mMeetingId = params.meetingID;
            mUsers.clear();
            UserInfoBean me = new UserInfoBean();
            me.userID = mUserId;
            me.nickName = params.nickName == null ? "" : params.nickName;
            mUsers.add(me);
        }
        Log.i(TAG, "joinMeeting " + (params == null ? null : params.meetingID) + " code " + code);
        if (mCallback != null) {
            mCallback.joinMeetingCallBack(code, msg);
            if (code == 0) {
                mCallback.onRoomUserUpdate(0, new ArrayList<>(mUsers));
            }
        }
    }

    @Override
    public void leaveMeeting(String meetingId) {
        boolean inIt = mMeetingId != null && mMeetingId.equals(meetingId);
        if (inIt) {
            clearMeeting();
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
        mExtraInfo = data.clone();
        if (mCallback != null) {
            mCallback.onRoomExtraInfoUpdate(mExtraInfo.clone());
        }
    }

    @Override
    public void startPlayStream(String streamId, Object view) {
        if (mMeetingId != null && streamId != null) {
            mPlaying.add(streamId);
        }
    }

    @Override
    public void stopPlayStream(String streamId) {
        mPlaying.remove(streamId);
    }

    @Override
    public void startPublishingStream(String streamId, int channel) {
        if (mMeetingId != null && streamId != null) {
            mPublishing.put(channel, streamId);
            mMicOpen = true;
        }
    }

    @Override
    public void stopPublishingStream(int channel) {
        mPublishing.remove(channel);
    }

    @Override
    public void openMicrophone(boolean open) {
        mMicOpen = open;
    }

    /** Kept for custom rendering; no media arrives here, so it is never called. */
    @Override
    public void setFrameCallback(IFrameCallback callback) {
        mFrameCallback = callback;
    }

    @Override
    public void startCustomRender() {
        mCustomRender = true;
    }

    @Override
    public void stopCustomRender() {
        mCustomRender = false;
    }

    @Override
    public void unInit() {
        clearMeeting();
        mApplication = null;
    }

    private void clearMeeting() {
        mMeetingId = null;
        mUsers.clear();
        mPublishing.clear();
        mPlaying.clear();
        mMicOpen = false;
        mExtraInfo = null;
    }
}
