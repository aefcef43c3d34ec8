/** Stand-in for the vendor cast SDK (the real SDK is not available): one IM message. */
package com.hpplay.sdk.sink.common.mpi.im;

public class IMMessage {
    public long messageID;
    public int priority;
    public long timestamp;
    public int type;
    public String userID;
    public String message;
}
