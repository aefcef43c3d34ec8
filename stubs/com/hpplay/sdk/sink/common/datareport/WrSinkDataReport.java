/**
 * Stand-in for the vendor cast SDK (the real SDK is not available): the error reports of its
 * wide-area parts. Each report is logged and the last ones are kept in memory, oldest first.
 */
package com.hpplay.sdk.sink.common.datareport;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class WrSinkDataReport {
    private static final int MAX_REPORTS = 100;
    private static final WrSinkDataReport INSTANCE = new WrSinkDataReport();
    private final ArrayDeque<String> mReports = new ArrayDeque<>();

    private WrSinkDataReport() {
    }

    public static WrSinkDataReport getInstance() {
        return INSTANCE;
    }

    public synchronized void reportSDKError(String tag, int code, String detail) {
        if (mReports.size() == MAX_REPORTS) {
            mReports.removeFirst();
        }
        mReports.addLast(code + " " + tag + ": " + detail);
        Log.w(tag, "report " + code + ": " + detail);
    }

    /** The reports kept, as "code tag: detail". */
    public synchronized List<String> getReports() {
        return new ArrayList<>(mReports);
    }
}
