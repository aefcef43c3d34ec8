/** Stand-in for the vendor cast SDK (the real SDK is not available): a meeting stream. */
package com.hpplay.sdk.sink.common.meeting.bean;

public class StreamBean {
    public String streamID;
}
