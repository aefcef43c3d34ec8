/** Stand-in for the vendor cast SDK (the real SDK is not available): room extra info. */
package com.hpplay.sdk.sink.common.meeting.bean;

public class MeetingExtraInfoBean {
    public String DID;
}
