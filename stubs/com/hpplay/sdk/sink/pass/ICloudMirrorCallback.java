/** Stand-in for the vendor cast SDK (the real SDK is not available): cloud-mirror login requests (none in this stand-in). */
package com.hpplay.sdk.sink.pass;

public interface ICloudMirrorCallback {
    void onReceiveMessage(PassBean bean);
}
