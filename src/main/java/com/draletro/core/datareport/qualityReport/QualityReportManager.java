/*
 * Gates quality reporting. init marks the system ready, creates a fresh collector, schedules a
 * config fetch and resets the sender's fail count. start then needs init and an enabled config
 * before it starts the collector and a repeating flush timer. stop stops the collector; release
 * resets the config holder and clears the init flag, so start fails until init runs again.
 */
package com.draletro.core.datareport.qualityReport;

import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;

public class QualityReportManager {

    static String TAG = "QualityReportManager";
    private static volatile QualityReportManager instance = null;

    boolean initialized = false;

    boolean started = false;

    /**
     * Replaced in init, so a collector taken from getCollector before init is no longer the one
     * that start and stop use.
     */
    QualityCollector collector = new QualityCollector();


    public QualityReportManager() {

    }

    public static QualityReportManager getInstance() {
        if (null == instance) {
            synchronized (QualityReportManager.class) {
                if (null == instance) {
                    Logger.log(9, TAG, "new QualityReportManager");
                    instance = new QualityReportManager();
                }
            }
        }
        return instance;
    }

    public QualityCollector getCollector() {

        return collector;
    }

    public synchronized void init() {

        initialized = true;
        Logger.log(9, TAG, "init success, EnabledSystem:" + true);
        collector = new QualityCollector();
        QualityReportDataCenter.getInstance().scheduleConfigUpdate();
        QualityReportSender.getInstance().resetFailCount();
    }


    public synchronized void start() {

        // checkPermit runs on every start, even when init has not run or the system turns out to
        // be disabled.
        QualityReportDataCenter.getInstance().getConfig().checkPermit();

        if (!initialized) {
            Logger.log(6, TAG, "start fail, system not init");
            return;
        }

        if (!QualityReportDataCenter.getInstance().getConfig().isEnabledSystem()) {
            Logger.log(9, TAG, "start fail, system not enabled");
            return;
        }

        started = true;
        Logger.log(9, TAG, "start success");



        collector.start();
        // Repeating flush under the fixed identity "QualityReportManager" with an interval of 20.
        // The probes and the reports each go out at their own interval of the quality config.
        TimeoutManager.getInstance().schedule("QualityReportManager", 20, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String s, long l) {
                collector.flush();
            }
        });
    }

    public synchronized void stop() {
        // stop without an earlier successful start does nothing.
        if (!started) {
            return;
        }
        started = false;
        Logger.log(9, TAG, "stop");
        collector.stop();
    }

    public synchronized void release() {
        QualityReportDataCenter.getInstance().reset();
        initialized = false;
    }


    /** The collector, as the API (background) and the player (video link) report to it. */
    public QualityCollector getMonitor() {
        return getCollector();
    }

    public QualityCollector getVideoReport() {
        return getCollector();
    }
}
