/** Stand-in for the vendor cast SDK (the real SDK is not available): RTC meeting events. */
package com.hpplay.sdk.sink.common.meeting.callback;

import com.hpplay.sdk.sink.common.meeting.bean.MeetingExtraInfoBean;
import com.hpplay.sdk.sink.common.meeting.bean.ReceiveMeetingMsgBean;
import com.hpplay.sdk.sink.common.meeting.bean.StreamBean;
import com.hpplay.sdk.sink.common.meeting.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;

public interface IMeetingEventCallback {
    void initSDKCallBack(int result, String msg);

    void joinMeetingCallBack(int code, String msg);

    void logoutMeetingCallBack(int code, String meetingId);

    void receiveMeetingMsg(ArrayList<ReceiveMeetingMsgBean> messages);

    void onRoomUserUpdate(int state, ArrayList<UserInfoBean> userInfos);

    void onRoomStreamUpdate(int state, ArrayList<StreamBean> streams);

    void onRoomExtraInfoUpdate(MeetingExtraInfoBean extraInfo);

    void onRoomExtraInfoUpdate(byte[] data);

    void onRemoteDeviceStateUpdate(int state, String deviceId, int code);

    void onNetworkStatus(String status, int value);

    void onCapturedSoundLevelUpdate(float level);

    void onRemoteSoundLevelUpdate(HashMap<String, Float> levels);
}
