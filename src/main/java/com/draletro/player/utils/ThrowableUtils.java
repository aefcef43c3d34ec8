package com.draletro.player.utils;

/** A throwable on one line: its class, message and the first frames of its stack. */
public class ThrowableUtils {
    public static String describe(Throwable t) {
        if (t == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(t.getClass().getName()).append(": ").append(t.getMessage());
        StackTraceElement[] st = t.getStackTrace();
        for (int i = 0; i < Math.min(5, st.length); i++) {
            sb.append(" at ").append(st[i]);
        }
        return sb.toString();
    }
}
