/** Stand-in for the vendor cast SDK (the real SDK is not available): an RTC meeting controller. */
package com.hpplay.sdk.sink.common.meeting;

import android.app.Application;

import com.hpplay.sdk.sink.common.meeting.bean.JoinMeetingParams;
import com.hpplay.sdk.sink.common.meeting.callback.IFrameCallback;
import com.hpplay.sdk.sink.common.meeting.callback.IMeetingEventCallback;

public interface IMeetingController {
    void setMeetingEventCallback(IMeetingEventCallback callback);

    void initSDK(Application application);

    void joinMeeting(JoinMeetingParams params);

    void leaveMeeting(String meetingId);

    /** view: where to render, or null for audio only. */
    void startPlayStream(String streamId, Object view);

    void stopPlayStream(String streamId);

    void setRoomExtraInfo(byte[] data);

    void unInit();

    void startPublishingStream(String streamId, int channel);

    void stopPublishingStream(int channel);

    void openMicrophone(boolean open);

    /** Where played streams' raw frames go while custom rendering is on. */
    void setFrameCallback(IFrameCallback callback);

    void startCustomRender();

    void stopCustomRender();
}
