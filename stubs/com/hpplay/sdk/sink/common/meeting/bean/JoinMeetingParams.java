/** Stand-in for the vendor cast SDK (the real SDK is not available): join request. */
package com.hpplay.sdk.sink.common.meeting.bean;

public class JoinMeetingParams {
    public String meetingID;
    public String nickName;
}
