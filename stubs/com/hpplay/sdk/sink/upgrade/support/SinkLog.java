/** Stand-in for the vendor cast SDK (the real SDK is not available): the logger of its players, views and controllers. */
package com.hpplay.sdk.sink.upgrade.support;

import android.util.Log;

public final class SinkLog {
    private SinkLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }
}
