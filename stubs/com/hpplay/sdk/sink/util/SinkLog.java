/** Stand-in for the vendor cast SDK (the real SDK is not available): the SDK's logger. */
package com.hpplay.sdk.sink.util;

import android.util.Log;

public final class SinkLog {
    private SinkLog() {
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }
}
