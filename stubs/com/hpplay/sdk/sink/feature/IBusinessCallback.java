/** Stand-in for the vendor cast SDK (the real SDK is not available): business events (command id + JSON) from the SDK's own screens. */
package com.hpplay.sdk.sink.feature;

public interface IBusinessCallback {
    void onActionEvent(int cmdID, String json);
}
