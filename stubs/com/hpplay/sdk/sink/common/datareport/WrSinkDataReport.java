/** Stand-in for the vendor cast SDK (the real SDK is not available): the error reports of its wide-area parts, logged. */
package com.hpplay.sdk.sink.common.datareport;

import android.util.Log;

public final class WrSinkDataReport {
    private static final WrSinkDataReport INSTANCE = new WrSinkDataReport();

    private WrSinkDataReport() {
    }

    public static WrSinkDataReport getInstance() {
        return INSTANCE;
    }

    public void reportSDKError(String tag, int code, String detail) {
        Log.w(tag, "report " + code + ": " + detail);
    }
}
