/** Stand-in for the vendor cast SDK (the real SDK is not available): receives IM messages pushed by the vendor's cloud (none in this stand-in). */
package com.hpplay.sdk.sink.api;

public interface IMMsgCallback {
    void onMsgReceived(IMMsgBean bean);
}
