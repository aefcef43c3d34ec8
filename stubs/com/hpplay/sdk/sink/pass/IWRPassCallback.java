/** Stand-in for the vendor cast SDK (the real SDK is not available): pass-through messages over the wide-area channel (none in this stand-in). */
package com.hpplay.sdk.sink.pass;

public interface IWRPassCallback {
    void onReceivePassMessage(PassBean bean);
}
