/** Stand-in for the vendor cast SDK (the real SDK is not available): state of the second ("ding") receiver service, called on the main looper. */
package com.hpplay.sdk.sink.feature;

public interface IDingServerCallback {
    void onLoaded(boolean loaded);

    void onServerStart();

    void onServerError(int errorCode, int what, int extra);

    void onServerStop();
}
