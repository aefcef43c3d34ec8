/** Stand-in for the vendor cast SDK (the real SDK is not available): the controller of a cloud mirror stream (none is built here). */
package com.hpplay.sdk.sink.common.mirror_volcano;

public interface ICloudMirrorController {
    void setCustomGatherFrameCallback(ICustomGatherFrameCallback callback);

    void startPull();

    void stopPull();
}
