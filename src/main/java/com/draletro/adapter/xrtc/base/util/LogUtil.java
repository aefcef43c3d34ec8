/*
 * Maps the RTC stack's log calls onto Logger using the android.util.Log priority numbers: 6 error,
 * 5 warn, 4 info and 3 debug.
 */
package com.draletro.adapter.xrtc.base.util;

import com.draletro.core.common.log.Logger;

/** Log calls of the RTC stack. */
public class LogUtil {
    public static void error(String tag, String msg) {
        Logger.log(6, tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.log(5, tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.log(4, tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.log(3, tag, msg);
    }
}
