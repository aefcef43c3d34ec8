/** Stand-in for the vendor cast SDK (the real SDK is not available): result of sending an IM message (0 = ok). */
package com.hpplay.sdk.sink.common.mpi.im;

public interface ISendMessageListener {
    void onSendMessageCallback(int result);
}
