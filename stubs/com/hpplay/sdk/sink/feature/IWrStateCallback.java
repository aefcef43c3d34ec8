/** Stand-in for the vendor cast SDK (the real SDK is not available): told when the wide-area ("WR") switch changes. */
package com.hpplay.sdk.sink.feature;

public interface IWrStateCallback {
    void onWrStateChange(boolean isSwitch);
}
