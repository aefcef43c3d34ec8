/** Stand-in for the vendor cast SDK (the real SDK is not available): receives the receiver's pin code, called on the main looper. */
package com.hpplay.sdk.sink.feature;

public interface IPinCodeCallback {
    void onSuccess(String pinCode, int firstShow);

    void onError(int errorCode, int extra);
}
