/*
 * Adds per-frame stage timing samples to the base class's sample buffer and reports them on their
 * own URL and interval. Instead of the platform aggregation, the report carries the collected
 * samples unchanged together with the two flags. The base class's start, flush and stop cycle
 * decides when they go out.
 */
package com.draletro.core.datareport.qualityReport.collection;

import com.draletro.core.datareport.qualityReport.QualityReportDataCenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The detailed quality report: the platform samples plus the per-frame stage times. */
public class DetailStats extends PlatformStats {
    /**
     * Each stage sample is tagged by add with its kind and the current index, and is dropped while
     * the collector is not running.
     */
    public void reportStage1(long ts, int cloudIndex, long ms) {
        add("stage1", "ts", ts, "cloudIndex", cloudIndex, "ms", ms);
    }

    public void reportStage2(long ts, int cloudIndex, long ms) {
        add("stage2", "ts", ts, "cloudIndex", cloudIndex, "ms", ms);
    }

    public void reportStage3(long ts, int cloudIndex, long ms) {
        add("stage3", "ts", ts, "cloudIndex", cloudIndex, "ms", ms);
    }

    public void reportStage4(long ts, int cloudIndex, long ms) {
        add("stage4", "ts", ts, "cloudIndex", cloudIndex, "ms", ms);
    }

    public void reportStage5(long ts, int cloudIndex, long ms) {
        add("stage5", "ts", ts, "cloudIndex", cloudIndex, "ms", ms);
    }

    public void reportStage6(long ts, int cloudIndex, long ms) {
        add("stage6", "ts", ts, "cloudIndex", cloudIndex, "ms", ms);
    }

    public void reportTotal(long ts, int cloudIndex, long ms) {
        add("total", "ts", ts, "cloudIndex", cloudIndex, "ms", ms);
    }

    @Override
    protected String reportUrl() {
        return QualityReportDataCenter.getInstance().getDetailReportUrl();
    }

    @Override
    protected int reportIntervalSec() {
        // flush compares this number of seconds against the time since the last report.
        return QualityReportDataCenter.getInstance().getConfig().DETAIL_REPORT_FREQ_SEC;
    }

    /** The detail report: the flags and the samples as recorded. */
    @Override
    protected JSONObject report(JSONArray sent) {
        JSONObject report = new JSONObject();
        // A JSONException leaves the report with whatever keys were put before it.
        try {
            report.put("reportFlag", reportFlag);
            report.put("stateFlag", stateFlag);
            report.put("samples", sent);
        } catch (JSONException ignored) {
        }
        return report;
    }
}
