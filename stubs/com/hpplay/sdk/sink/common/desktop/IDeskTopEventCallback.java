/** Stand-in for the vendor cast SDK (the real SDK is not available): cloud-desktop session events. */
package com.hpplay.sdk.sink.common.desktop;

public interface IDeskTopEventCallback {
    void onError(int errorCode, int reportCode, String msg);

    void onStart(String uid);

    void onStop(int code, String msg);

    void onStatus(int code, String msg, int value1, int value2, int reportCode);

    void onEvent(int code);

    void initSDKCallBack(int result, String msg);

    void onStreamParams(String paramsJson);
}
