/** Stand-in for the vendor cast SDK (the real SDK is not available): receives the enterprise rights string. */
package com.hpplay.sdk.sink.api;

public interface IRightsListener {
    void onRightsCallback(String rights);
}
