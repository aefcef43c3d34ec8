package com.draletro.core.utils;

/** Random ids and one-line log strings, as DeviceUtils2 makes them. */
public class StringUtil {
    public static String randomString(int length) {
        return DeviceUtils2.randomString(length);
    }

    /** The text on one line (DeviceUtils2.toSingleLine). */
    public static String toLogString(String text) {
        return DeviceUtils2.toSingleLine(text);
    }
}
