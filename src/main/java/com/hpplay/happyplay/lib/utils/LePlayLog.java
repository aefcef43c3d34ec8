/*
 * Every method adds hpplay- in front of the tag. Message overloads pass msg through
 * String.valueOf, so a null message is logged as the text "null" and does not fail.
 */
package com.hpplay.happyplay.lib.utils;

import android.util.Log;

/**
 * The app's log. Warnings and errors are always written; the other levels only after
 * enableAllTrace().
 */
public class LePlayLog {
    private static final String PREFIX = "hpplay-";
    /**
     * Static and unsynchronised; enableAllTrace only ever sets it, so after that call v, d and i
     * stay on for the life of the process.
     */
    private static boolean sAllTrace;

    public static void enableAllTrace() {
        sAllTrace = true;
    }

    public static void v(String tag, String msg) {
        if (sAllTrace) Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (sAllTrace) Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sAllTrace) Log.d(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        if (sAllTrace) Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    /**
     * Logs the tag and the stack trace with no message text.
     */
    public static void w(String tag, Throwable tr) {
        Log.w(PREFIX + tag, tr);
    }

    /** Same as w(tag, tr); some callers use this spelling. */
    public static void W(String tag, Throwable tr) {
        w(tag, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
