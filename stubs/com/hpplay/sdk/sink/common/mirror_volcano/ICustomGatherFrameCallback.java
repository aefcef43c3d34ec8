/** Stand-in for the vendor cast SDK (the real SDK is not available): raw frames of a cloud mirror stream. */
package com.hpplay.sdk.sink.common.mirror_volcano;

import java.nio.ByteBuffer;

public interface ICustomGatherFrameCallback {
    void onVideoFrameCallback(ByteBuffer data, int size, long timestamp);

    void onAudioFrameCallback(ByteBuffer data, int size);
}
