package com.draletro.core.common.log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The launch trace: short timestamped lines of the launch stages, held until flush writes them to
 * the log; save flushes at the end of the launch.
 */
public class DebugLog {
    private static final List<String> pending = new ArrayList<>();

    public static synchronized void init() {
        pending.clear();
    }

    public static void log(String msg) {
        write(msg);
    }

    public static void log(int level, String tag, String msg) {
        Logger.log(level, tag, msg);
        write(tag + ": " + msg);
    }

    public static void trace(String msg) {
        write(msg);
    }

    public static synchronized void write(String msg) {
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + msg;
        pending.add(line);
    }

    public static synchronized void flush() {
        for (String line : pending) {
            Logger.log(4, "DebugLog", line);
        }
        pending.clear();
    }

    public static synchronized void save() {
        flush();
    }
}
