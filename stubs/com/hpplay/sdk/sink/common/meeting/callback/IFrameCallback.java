/** Stand-in for the vendor cast SDK (the real SDK is not available): raw media frames a controller hands to a custom renderer. */
package com.hpplay.sdk.sink.common.meeting.callback;

import java.nio.ByteBuffer;

public interface IFrameCallback {
    void onVideoFrameCallback(ByteBuffer data, int len, long pts);

    void onAudioFrameCallback(ByteBuffer data, int len);
}
