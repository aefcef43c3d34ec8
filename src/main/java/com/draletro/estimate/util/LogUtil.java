package com.draletro.estimate.util;

import com.draletro.core.common.log.Logger;

/** Log calls of the estimate utilities. */
public class LogUtil {
    public static void log(String tag, String msg) {
        Logger.log(3, tag, msg);
    }
}
