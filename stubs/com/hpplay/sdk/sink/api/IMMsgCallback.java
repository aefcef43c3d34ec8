/** Stand-in for the vendor cast SDK (the real SDK is not available): receives IM messages pushed by the vendor's cloud (in LelinkCast, a sender's IM line). */
package com.hpplay.sdk.sink.api;

public interface IMMsgCallback {
    void onMsgReceived(IMMsgBean bean);
}
