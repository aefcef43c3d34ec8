/** Stand-in for the vendor cast SDK (the real SDK is not available): a pass-through message that could not be delivered. */
package com.hpplay.sdk.sink.pass;

public class PassErrorBean {
    public String msgID;
    public int errorCode;
    public String errorMsg;
}
