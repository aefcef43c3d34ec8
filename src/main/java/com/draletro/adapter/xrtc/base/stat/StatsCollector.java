/*
 * Turns each stats JSON string into a StatsReport. It keeps the previous report and a count of
 * stalled reports in a row, so parse must get the reports in arrival order. Any missing key reads
 * as 0 through optInt. reset clears both before a new stream, so its first report can't be
 * compared with an old one.
 */
package com.draletro.adapter.xrtc.base.stat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the engine's stats JSON ({"frameWidth", "frameHeight", "framesDecoded", "framesReceived",
 * "bytesReceived"}) and tells when decoding stalls: frames still arrive but the decoded count has
 * not moved for three reports.
 */
public class StatsCollector {
    private static final int BLOCK_REPORTS = 3;
    private StatsReport last;
    private int stalled;

    public synchronized StatsReport parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        StatsReport r = new StatsReport();
        r.frameWidth = o.optInt("frameWidth");
        r.frameHeight = o.optInt("frameHeight");
        r.framesDecoded = o.optInt("framesDecoded");
        r.framesReceived = o.optInt("framesReceived");
        r.bytesReceived = o.optLong("bytesReceived");
        // A report counts as stalled only against a previous one: received rose and decoded stayed
        // put, e.g. received 100 to 110 with decoded 90 to 90. Any other report, including one
        // where received did not grow, restarts the count at 0.
        if (last != null && r.framesReceived > last.framesReceived && r.framesDecoded == last.framesDecoded) {
            stalled++;
        } else {
            stalled = 0;
        }
        // With BLOCK_REPORTS at 3, the flag turns on at the third stalled report in a row and
        // stays on while the stalls go on.
        r.codecBlocked = stalled >= BLOCK_REPORTS;
        last = r;
        return r;
    }

    public synchronized String dump() {
        // This is empty until a report has been parsed since creation or the last reset.
        if (last == null) {
            return "";
        }
        return "size=" + last.frameWidth + "x" + last.frameHeight + " decoded=" + last.framesDecoded
                + " received=" + last.framesReceived + " bytes=" + last.bytesReceived;
    }

    public synchronized void reset() {
        last = null;
        stalled = 0;
    }
}
