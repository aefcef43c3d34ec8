package com.draletro.core.datareport.qualityReport.collection;

import com.draletro.core.datacenter.entity.QualityReportConfigInfo;
import com.draletro.core.datacenter.entity.QualityReportData_platform;
import com.draletro.core.datareport.qualityReport.QualityReportDataCenter;
import com.draletro.core.datareport.qualityReport.QualityReportSender;
import com.draletro.play.binding.video.VideoClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Quality samples of the session (rtt, latency, bandwidth, fps, events) collected while running;
 * on the first flush after each report interval of the quality config (PLATFORM_REPORT_FREQ_SEC),
 * and on stop, the report of the samples since the last one goes to the platform report URL.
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
        QualityReportSender.getInstance().sendReportLimited(url, report(sent), false, 3);
    }

    /**
     * The platform report of these samples (QualityReportData_platform):
     * - rtt, from the probes (recordRtt, -1 a lost one): rtt_send_count all of them,
     *   rtt_lost_count the lost ones, rtt_arg and rtt_99 the average and 99th percentile of the
     *   echoed ones, rtt_high_count those of RTT_MIN_MS ms or more;
     * - rtt2 (recordLatency), video_op_delay (recordDelay) and video_kbps (recordSample's
     *   bandwidth): average and 99th percentile;
     * - fps, from recordTimedSample (a second: the stream's fps, the fps received): fps_total and
     *   fps_receive_total their sums, fps_low_count the seconds received below FPS_LOW_MIN_PERCENT
     *   percent of the stream's, fps_drop_count those whose received fps fell by
     *   FPS_DROP_MIN_PERCENT percent or more from the second before.
     * Nothing records the IDR, stall and rtp loss fields; they stay 0.
     */
    protected JSONObject report(JSONArray sent) {
        QualityReportConfigInfo config = QualityReportDataCenter.getInstance().getConfig();
        QualityReportData_platform report = new QualityReportData_platform();
        List<Long> rtts = new ArrayList<>();
        List<Long> rtts2 = new ArrayList<>();
        List<Long> delays = new ArrayList<>();
        List<Long> kbps = new ArrayList<>();
        int lastReceived = 0;
        for (int i = 0; i < sent.length(); i++) {
            JSONObject o = sent.optJSONObject(i);
            switch (o.optString("kind")) {
                case "rtt":
                    long rtt = o.optLong("rtt");
                    report.rtt_send_count++;
                    if (rtt < 0) {
                        report.rtt_lost_count++;
                    } else {
                        rtts.add(rtt);
                        if (rtt >= config.RTT_MIN_MS) {
                            report.rtt_high_count++;
                        }
                    }
                    break;
                case "latency":
                    rtts2.add(o.optLong("latency"));
                    break;
                case "delay":
                    delays.add(o.optLong("delay"));
                    break;
                case "sample":
                    kbps.add(o.optLong("bandwidth"));
                    break;
                case "fps":
                    int fps = o.optInt("fps");
                    int received = o.optInt("phoenixFps");
                    report.fps_total += fps;
                    report.fps_receive_total += received;
                    if (received * 100L < fps * (long) config.FPS_LOW_MIN_PERCENT) {
                        report.fps_low_count++;
                    }
                    if (received < lastReceived && (lastReceived - received) * 100L >= lastReceived * (long) config.FPS_DROP_MIN_PERCENT) {
                        report.fps_drop_count++;
                    }
                    lastReceived = received;
                    break;
                default:
                    break;
            }
        }
        report.rtt_arg = (int) average(rtts);
        report.rtt_99 = (int) percentile99(rtts);
        report.rtt2_arg = (int) average(rtts2);
        report.rtt2_99 = (int) percentile99(rtts2);
        report.video_op_delay_avg = average(delays);
        report.video_op_delay_99 = percentile99(delays);
        report.video_kbps_arg = (int) average(kbps);
        report.video_kbps_99 = (int) percentile99(kbps);
        return report.composeJSON();
    }

    private static long average(List<Long> values) {
        long sum = 0;
        for (long v : values) {
            sum += v;
        }
        return values.isEmpty() ? 0 : sum / values.size();
    }

    /** The 99th percentile (nearest rank), 0 for none. */
    private static long percentile99(List<Long> values) {
        if (values.isEmpty()) {
            return 0;
        }
        Collections.sort(values);
        return values.get((int) Math.ceil(values.size() * 0.99) - 1);
    }
}
