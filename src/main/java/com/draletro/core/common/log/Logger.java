/*
 * Every overload ends in log(int, String, String). It maps the level, prefixes the shared header,
 * and then writes the line to logcat, to the adapter and, when enabled, to the file, in that
 * order. The adapter, directory and header are volatile statics that any thread may set. Lines
 * keep the old header until updateHeader runs again after the session's flow id changes.
 */
package com.draletro.core.common.log;

import android.util.Log;

import com.draletro.core.common.DebugFlags;
import com.draletro.core.common.log.logger.LogAdapter;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log. Levels 2..7 are android.util.Log levels; 8 and 9 are the SDK's own "flow" levels
 * and go to Log.INFO. Lines also go to the app's LogAdapter when one is set, and to a file in the
 * log directory while DebugFlags.writeToLocalLog is on.
 */
public class Logger {
    private static final String PREFIX = "LightPlay-";
    private static volatile LogAdapter logAdapter;
    private static volatile String logDir;
    private static volatile String header = "";

    public static void setLogAdapter(LogAdapter adapter) {
        logAdapter = adapter;
    }

    public static void setLogDir(String dir) {
        logDir = dir;
    }

    /** Rebuilds the line header from the session data (flow id and uuid) after they change. */
    public static void updateHeader() {
        try {
            com.draletro.core.datacenter.DataCenter dc = com.draletro.core.datacenter.DataCenter.getInstance();
            // A RuntimeException while reading the session, such as a null game info, leaves an
            // empty header instead of failing the caller.
            header = "[" + dc.getGameInfo().getFlowId() + "]";
        } catch (RuntimeException e) {
            header = "";
        }
    }

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void log(int level, String tag, int code, String msg) {
        log(level, tag, "[" + code + "] " + msg);
    }

    public static void logWithCode(int level, String tag, int code, String msg) {
        log(level, tag, code, msg);
    }

    public static void info(String msg) {
        log(Log.INFO, "LightPlay", msg);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void log(int level, String tag, String msg) {
        // Example: 9 is above ASSERT (7), so it goes to logcat as INFO; 0 or 1 is raised to
        // VERBOSE (2); 2 to 7 pass unchanged. The adapter still gets the raw level.
        int androidLevel = level > Log.ASSERT ? Log.INFO : Math.max(Log.VERBOSE, level);
        // A null message logs as the text "null". The header is prepended to the logcat, adapter
        // and file lines alike.
        String line = header + (msg == null ? "null" : msg);
        Log.println(androidLevel, PREFIX + tag, line);
        // The volatile is read once, so a concurrent setLogAdapter(null) can't clear it between
        // the null check and the call.
        LogAdapter adapter = logAdapter;
        if (adapter != null) {
            adapter.log(level, tag, line);
        }
        if (DebugFlags.writeToLocalLog && logDir != null) {
            writeToFile(tag, line);
        }
    }

    /**
     * Synchronized so that lines from different threads don't interleave in the file. Each call
     * opens the file in append mode and closes it again.
     */
    private static synchronized void writeToFile(String tag, String line) {
        File dir = new File(logDir);
        // If the directory can't be created, the line is dropped without notice.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Write errors are swallowed, so file logging never throws into the caller.
        try (FileWriter w = new FileWriter(new File(dir, "lightplay.log"), true)) {
            w.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + tag + " " + line + "\n");
        } catch (Exception ignored) {
        }
    }

    public static String getStackTraceString(Throwable t) {
        // A null throwable gives an empty string rather than an exception.
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
