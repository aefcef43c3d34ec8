/** Stand-in for the vendor cast SDK (the real SDK is not available): a meeting message (type only). */
package com.hpplay.sdk.sink.common.meeting.bean;

public class ReceiveMeetingMsgBean {

}
