/** Stand-in for the vendor cast SDK (the real SDK is not available): pass-through messages from connected senders, called on the main looper. */
package com.hpplay.sdk.sink.pass;

public interface IPassCallback {
    void onReceivePassMessage(PassBean bean);

    void onError(PassErrorBean bean);
}
