/** Stand-in for the vendor cast SDK (the real SDK is not available): a meeting member. */
package com.hpplay.sdk.sink.common.meeting.bean;

public class UserInfoBean {
    public String userID;
    public String nickName;
}
