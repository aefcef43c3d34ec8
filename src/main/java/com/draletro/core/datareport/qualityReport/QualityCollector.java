/*
 * Collects quality figures for two statistics sets, platformStats and detailStats, and forwards
 * each call only to the sets that are running. start turns each set on when the quality config
 * enables it. It also starts QualityReporter probes, whose RTT, timeout and delay results feed the
 * sets. For each cloud index, stage timestamps are kept in an LRU cache; the setRecord methods
 * fill them and finalizeRecord turns them into stage durations for detailStats. Recording calls
 * lock the instance, so calls from the player and from the API do not interleave.
 */
package com.draletro.core.datareport.qualityReport;

import android.util.LruCache;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.qualityReport.collection.DetailStats;
import com.draletro.core.datareport.qualityReport.collection.PlatformStats;
import com.draletro.core.datareport.qualityReport.helper.QualityReporter;
import com.draletro.core.utils.DeviceUtils2;

public class QualityCollector {

    PlatformStats platformStats = new PlatformStats();
    DetailStats detailStats = new DetailStats();

    /**
     * Holds up to 300 records, one per cloud index. Android's LruCache counts each entry as 1 by
     * default, so the least recently used index is evicted when a 301st is added.
     */
    LruCache<Integer, QualityRecord> records = new LruCache<>(300);

    /**
     * The stage timestamps of one cloud index; setRecord* writes them and finalizeRecord reads
     * them, both under the collector's lock.
     */
    public class QualityRecord {
        /* 各阶段起止时间戳，A-L 依次对应 stage1Begin 至 stage6End，0 表示未记录 */
        long stage1Begin;
        long stage1End;

        long stage2Begin;
        long stage2End;

        long stage3Begin;
        long stage3End;

        long stage4Begin;
        long stage4End;

        long stage5Begin;
        long stage5End;

        long stage6Begin;
        long stage6End;
    }

    public QualityCollector(){

    }

    /**
     * Returns end minus begin, or -1 when either stamp is unset (0) or end precedes begin. For
     * example, 100 to 250 gives 150, and 250 to 100 gives -1.
     */
    long elapsedMs(long begin, long end){
        if(begin == 0 || end == 0 || end < begin){
            return -1;
        }
        return  end - begin;
    }

    /**
     * Index 0 has no record and yields null. Any other index gets its cached record, or a fresh
     * one with every stamp at 0 that is stored before it is returned.
     */
    synchronized QualityRecord getRecord(int cloudIndex){
        if(cloudIndex == 0){
            return null;
        }
        QualityRecord q = null;
        try {
            q = records.get(cloudIndex);
        }catch (Exception e){
            // 忽略缓存读取异常
        }

        if( q == null){
            q = new QualityRecord();
            records.put(cloudIndex,q);
        }

        return q;
    }

    public synchronized void start() {
        if(QualityReportDataCenter.getInstance().getConfig().isPlatformEnabledSystem()){
            platformStats.start();
        }
        if(QualityReportDataCenter.getInstance().getConfig().isDetailEnabledSystem()){
            detailStats.start();
        }

        // Probe results go only to running sets: a timeout is recorded as RTT -1, a result as its
        // RTT, and delays go to platformStats alone. Interval and timeout come from the config
        // current at start.
        QualityReporter.getInstance().start(QualityReportDataCenter.getInstance().getConfig().RTT_PING_INTERVAL_MS , QualityReportDataCenter.getInstance().getConfig().RTT_PING_TIMOUT_MS , new QualityReporter.Callback() {
            @Override
            public void onTimeout() {
                if(platformStats.isRunning()){
                    platformStats.recordRtt(-1);
                }
                if(detailStats.isRunning()){
                    detailStats.recordRtt(-1);
                }
            }

            @Override
            public void onResult(long time, int rtt) {
                if(platformStats.isRunning()){
                    platformStats.recordRtt(rtt);
                }

                if(detailStats.isRunning()){
                    detailStats.recordRtt(rtt);
                }
            }

            @Override
            public void onDelay(long delay) {

                if(platformStats.isRunning()) {
                    platformStats.recordDelay(delay);
                }
            }
        });
    }


    public synchronized void stop() {
        // Probes are stopped before the sets, the reverse of the order in start.
        QualityReporter.getInstance().stop();

        if(platformStats.isRunning()) {
            platformStats.stop();
        }
        if(detailStats.isRunning()){
            detailStats.stop();
        }
    }

    public synchronized void flush() {
        if(platformStats.isRunning()) {
            platformStats.flush();
        }

        if(detailStats.isRunning()){
            detailStats.flush();
        }

        // The sets flush before QualityReporter.tick runs; the repeating timer in
        // QualityReportManager calls this method.
        QualityReporter.getInstance().tick();
    }

    public synchronized void recordLatency(long rtt){
        if(detailStats.isRunning()){
            detailStats.recordLatency(rtt);
        }

        if(platformStats.isRunning()) {
            platformStats.recordLatency(rtt);
        }
    }

    public synchronized void recordSample(int bandwidth,int rtt){
        // One timestamp serves both sets, so they store the same time for a sample.
        // recordTimedSample below reads the clock separately for each set.
        long ts = DeviceUtils2.getTimestamp();

        if(platformStats.isRunning()) {
            platformStats.recordSample(bandwidth,rtt,ts);
        }
        if(detailStats.isRunning()) {
            detailStats.recordSample(bandwidth,rtt,ts);
        }
    }

    public synchronized void recordTimedSample(int fps,int phoenixFps){
        if(platformStats.isRunning()) {
            platformStats.recordTimedSample(fps,phoenixFps,DeviceUtils2.getTimestamp());
        }
        if(detailStats.isRunning()) {
            detailStats.recordTimedSample(fps,phoenixFps,DeviceUtils2.getTimestamp());
        }
    }

    // 3
    public synchronized void setRecordF(int cloudindex,long f){
        // The setRecord methods act only while detailStats runs and for a nonzero index. The
        // letters map to stage fields as follows: E/F are stage3 begin/end, G/H stage4, I/J
        // stage5, and K is stage6 begin.
        if(detailStats.isRunning()) {
            QualityRecord record = getRecord(cloudindex);
            if(record  != null){
                record.stage3End = f;
            }
        }
    }

    // 3
    public synchronized void setRecordE(int cloudindex,long e){
        if(detailStats.isRunning()) {
            QualityRecord record = getRecord(cloudindex);
            if(record  != null){
                record.stage3Begin = e;
            }

        }
    }

    // 4
    public synchronized void setRecordH(int cloudindex,long h){
        if(detailStats.isRunning()) {
            QualityRecord record = getRecord(cloudindex);
            if(record  != null) {
                record.stage4End = h;
            }
        }
    }

    // 4
    public synchronized void setRecordG(int cloudindex,long g){
        if(detailStats.isRunning()) {
            QualityRecord record = getRecord(cloudindex);
            if(record  != null) {
                record.stage4Begin = g;
            }
        }
    }

    // 5
    public synchronized void setRecordJ(int cloudindex,long j){
        if(detailStats.isRunning()) {
            QualityRecord record = getRecord(cloudindex);
            if(record  != null) {
                record.stage5End = j;
            }
        }
    }

    // 5
    public synchronized void setRecordI(int cloudindex,long i){
        if(detailStats.isRunning()) {
            QualityRecord record = getRecord(cloudindex);
            if(record  != null) {
                record.stage5Begin = i;
            }
        }
    }

    // 6
    public synchronized void setRecordK(int cloudindex,long k){
        if(detailStats.isRunning()) {
            QualityRecord record = getRecord(cloudindex);
            if(record  != null) {
                record.stage6Begin = k;
            }
        }
    }

    public synchronized void finalizeRecord(int cloudindex,long resetTs){
        if(detailStats.isRunning()) {
            QualityRecord record = getRecord(cloudindex);
            // resetTs is kept as the stage6 end only when it lies 0 to 1000 ms after stage6Begin.
            // For example, with a begin of 5000, a resetTs of 5800 is kept, while 4900 or 6500
            // fall back to the elapsed-time clock.
            if(record != null) {
                // 结束时间无效时取当前时间
                if(resetTs >= record.stage6Begin
                        && (resetTs - record.stage6Begin) <= 1000L) {
                    record.stage6End = resetTs;
                } else {
                    record.stage6End = DeviceUtils2.getElapsedTimestamp();
                }

                // 计算结果并上报
                long currentTimestamp = DeviceUtils2.getTimestamp();

                // Each stage is reported only when both its stamps are set and in order. The
                // record stays cached, so a later finalize for the same index reuses any stamps
                // not overwritten since.
                long stage1 = elapsedMs(record.stage1Begin, record.stage1End);
                if(stage1 != -1L){
                    detailStats.reportStage1(currentTimestamp,cloudindex ,stage1);
                }

                long h2 = elapsedMs(record.stage2Begin, record.stage2End);
                if(h2 != -1L){
                    detailStats.reportStage2(currentTimestamp,cloudindex ,h2);
                }

                long stage3 = elapsedMs(record.stage3Begin, record.stage3End);
                if(stage3 != -1L) {
                    detailStats.reportStage3(currentTimestamp,cloudindex,stage3);
                }

                long h4 = elapsedMs(record.stage4Begin, record.stage4End);
                if(h4 != -1L) {
                    detailStats.reportStage4(currentTimestamp, cloudindex,h4);
                }

                long h5 = elapsedMs(record.stage5Begin, record.stage5End);
                if(h5 != -1L) {
                    detailStats.reportStage5(currentTimestamp, cloudindex,h5);
                }

                long h6 = elapsedMs(record.stage6Begin, record.stage6End);
                if(h6 != -1L) {
                    detailStats.reportStage6(currentTimestamp,cloudindex,h6);
                }

                // stage3 开始到 stage6 结束
                long stage7 = elapsedMs(record.stage3Begin, record.stage6End);
                // The total runs from stage3 begin to stage6 end. For example, 1000 to 1450
                // reports 450 even when the middle stages were never stamped.
                if(stage7 != -1L) {
                    detailStats.reportTotal(currentTimestamp,cloudindex,stage7);
                }
            }
        }
    }

    public synchronized void recordEvent(int eventCode) {
        // 已停止时不再记录事件
        if(DataCenter.getInstance().getAppStatus().isStopped()){
            return;
        }

        if(platformStats.isRunning()) {
            platformStats.recordEvent(eventCode,DeviceUtils2.getTimestamp());
        }

        if(detailStats.isRunning()) {
            detailStats.recordEvent(eventCode,DeviceUtils2.getTimestamp());
        }

    }

    public synchronized void setCurrentIndex(int cloudindex){
        // A negative index is passed on as 0.
        if(cloudindex < 0){
            cloudindex = 0;
        }
        if(platformStats.isRunning()) {
            platformStats.setCurrentIndex(cloudindex);
        }

        if(detailStats.isRunning()) {
            detailStats.setCurrentIndex(cloudindex);
        }
    }

    public synchronized void setReportFlag(boolean value){
        if(platformStats.isRunning()) {
            platformStats.setReportFlag(value);
        }
        if(detailStats.isRunning()) {
            detailStats.setReportFlag(value);
        }
    }

    public synchronized void setStateFlag(boolean value){
        if(platformStats.isRunning()) {
            platformStats.setStateFlag(value);
        }
        if(detailStats.isRunning()) {
            detailStats.setStateFlag(value);
        }
    }


    // ---- What the player and the API tell the quality report. ----

    /** Event codes of the video link in the quality report. */
    public static final int EVENT_CONNECTED = 1;
    public static final int EVENT_DISCONNECTED = 2;
    public static final int EVENT_BACKGROUND = 3;
    public static final int EVENT_FOREGROUND = 4;

    /**
     * The latest figure per kind, 0 to 7. Only kinds 4 and 5 are read, as the bandwidth and RTT
     * arguments of recordSample.
     */
    private final int[] values = new int[8];

    public synchronized void setBackground(boolean background) {
        // The lock is reentrant, so these nested synchronized calls run under the lock already
        // held. The state flag is true in the foreground and false in the background.
        recordEvent(background ? EVENT_BACKGROUND : EVENT_FOREGROUND);
        setStateFlag(!background);
    }

    public synchronized void setConnected(boolean connected) {
        recordEvent(connected ? EVENT_CONNECTED : EVENT_DISCONNECTED);
    }

    /** The lost packet count the engine reports with each frame; the report does not use it. */
    public void addVideoPackets(int lost) {
    }

    /** A figure of the engine (kind 4: first quality value, 5: second), sampled with the bandwidth. */
    public synchronized void addValue(int value, int kind) {
        // An out-of-range kind is ignored, but a sample is still recorded from the stored kinds 4
        // and 5. For example, addValue(800, 4) then addValue(30, 5) records (800, 0) and then
        // (800, 30).
        if (kind >= 0 && kind < values.length) {
            values[kind] = value;
        }
        recordSample(values[4], values[5]);
    }
}
