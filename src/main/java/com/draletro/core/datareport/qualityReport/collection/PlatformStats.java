package com.draletro.core.datareport.qualityReport.collection;

import com.draletro.core.datareport.qualityReport.QualityReportDataCenter;
import com.draletro.core.datareport.qualityReport.QualityReportSender;
import com.draletro.play.binding.video.VideoClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quality samples of the session (rtt, latency, bandwidth, fps, events) collected while running
 * and sent as one report to the platform report URL on the first flush after each report interval
 * of the quality config (PLATFORM_REPORT_FREQ_SEC), and on stop.
 */
public class PlatformStats {
    private boolean running;
    protected int currentIndex;
    protected boolean reportFlag;
    protected boolean stateFlag;
    protected JSONArray samples = new JSONArray();
    private long lastReport;

    public synchronized void start() {
        running = true;
        samples = new JSONArray();
        lastReport = VideoClock.now();
    }

    public synchronized void stop() {
        send();
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    protected synchronized void add(String kind, Object... kv) {
        if (!running) {
            return;
        }
        JSONObject o = new JSONObject();
        try {
            o.put("kind", kind);
            o.put("index", currentIndex);
            for (int i = 0; i + 1 < kv.length; i += 2) {
                o.put(String.valueOf(kv[i]), kv[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        samples.put(o);
    }

    public void recordRtt(int rtt) {
        add("rtt", "rtt", rtt);
    }

    public void recordLatency(long latency) {
        add("latency", "latency", latency);
    }

    public void recordDelay(long delay) {
        add("delay", "delay", delay);
    }

    public void recordSample(int bandwidth, int rtt, long ts) {
        add("sample", "bandwidth", bandwidth, "rtt", rtt, "ts", ts);
    }

    public void recordTimedSample(int fps, int phoenixFps, long ts) {
        add("fps", "fps", fps, "phoenixFps", phoenixFps, "ts", ts);
    }

    public void recordEvent(int event, long ts) {
        add("event", "event", event, "ts", ts);
    }

    public synchronized void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public synchronized void setReportFlag(boolean value) {
        reportFlag = value;
    }

    public synchronized void setStateFlag(boolean value) {
        stateFlag = value;
    }

    protected String reportUrl() {
        return QualityReportDataCenter.getInstance().getPlatformReportUrl();
    }

    protected int reportIntervalSec() {
        return QualityReportDataCenter.getInstance().getConfig().PLATFORM_REPORT_FREQ_SEC;
    }

    /** Sends once the report interval has passed since the last report. */
    public synchronized void flush() {
        long now = VideoClock.now();
        if (now - lastReport >= reportIntervalSec() * 1000L) {
            lastReport = now;
            send();
        }
    }

    /** Sends what was collected since the last report (nothing when empty or without a URL). */
    private void send() {
        if (samples.length() == 0) {
            return;
        }
        String url = reportUrl();
        JSONArray sent = samples;
        samples = new JSONArray();
        if (url == null || url.isEmpty()) {
            return;
        }
        JSONObject report = new JSONObject();
        try {
            report.put("reportFlag", reportFlag);
            report.put("stateFlag", stateFlag);
            report.put("samples", sent);
        } catch (JSONException ignored) {
        }
        QualityReportSender.getInstance().sendReportLimited(url, report, false, 3);
    }
}
