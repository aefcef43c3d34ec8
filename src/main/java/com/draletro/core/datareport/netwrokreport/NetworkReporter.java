/*
 * Tracks network delay and packet loss during play. Command events update statusInfo and pass it
 * to PlayListenerHub. A state event for playing starts a timer that, on each timeout, appends a
 * timestamped delay and loss entry to lossLog. releaseInstance stops the timer and posts the
 * collected log as one CODE_DELAY_LOSS_REPORT. createInstance must run before events can arrive,
 * since it registers the instance with EventBusManager; releaseInstance unregisters it and drops
 * the instance.
 */
package com.draletro.core.datareport.netwrokreport;

import com.draletro.core.api.NetStatusInfo;
import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConfig;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.eventsystem.CommandEvent;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.eventsystem.StateChangedEvent;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.helper.PlayListenerHub;
import com.draletro.core.utils.DeviceUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;

public class NetworkReporter {
    private static NetworkReporter instance = null;
    NetStatusInfo statusInfo = new NetStatusInfo();
    /**
     * Two minutes (2 × 60 × 1000 = 120000 ms). It is read when the timer is scheduled, so a change
     * applies only from the next startLossReport.
     */
    public long reportIntervalMs = 2 * 60 * 1000;
    private StringBuilder lossLog = new StringBuilder();
    private final Object logLock = new Object();
    /**
     * Start and stop both use compareAndSet, so repeated playing events schedule one timer and the
     * log is posted at most once per start.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    public static void createInstance(){
        if (null == instance) {
            Logger.log(3,"NetworkReport",  "API-> createInstance");
            NetworkReporter.instance = new NetworkReporter();
            EventBusManager.getInstance().register(StateChangedEvent.class, NetworkReporter.instance);
            EventBusManager.getInstance().register(CommandEvent.class, NetworkReporter.instance);
        }
    }

    public static void releaseInstance(){
        if (null != NetworkReporter.instance) {
            Logger.log(3,"NetworkReport",  "API-> releaseInstance");
            EventBusManager.getInstance().unregister(StateChangedEvent.class, NetworkReporter.instance);
            EventBusManager.getInstance().unregister(CommandEvent.class, NetworkReporter.instance);
            NetworkReporter.instance.stopLossReport();
            NetworkReporter.instance = null;
        }
    }

    private void stopLossReport(){
        // Only a running reporter cancels its timer and posts. The log is flattened to one line by
        // DeviceUtils2.toSingleLine and is not posted when empty.
        if (running.compareAndSet(true, false)) {
            TimeoutManager.getInstance().cancel(lossTimerKey());
            synchronized (logLock) {
                if (lossLog.length() > 0 ) {
                   AppReportManager.getInstance().postReport(ReportCode.CODE_DELAY_LOSS_REPORT,DeviceUtils2.toSingleLine(lossLog.toString()));
                }
            }
        }
    }

    private void startLossReport() {
        if (running.compareAndSet(false, true)) {
            TimeoutManager.getInstance().schedule(lossTimerKey(), reportIntervalMs,-1, new TimeoutCallback() {
                @Override
                public void onTimeout(String identity, long timeoutMSec) {
                    Date ts = new Date(); //得到当前日期
                    SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                    String formattedTime = simpleDateFormatter.format(ts);//得到年月日 时分秒
                    // A timeout that fires after stop has set running to false appends nothing.
                    if (running.get()){
                        synchronized (logLock) {
                            if (lossLog.length()>0) {
                                // Entries are joined by one space; each holds the time, the delay
                                // in ms and the loss rate in percent.
                                lossLog.append(" ");
                            }
                            lossLog.append(formattedTime)
                                    .append(" 延迟: ")
                                    .append(statusInfo.delay).append("ms")
                                    .append(" , 丢包率: ")
                                    .append(statusInfo.packectLossRate).append("%");

                        }
                    }
                }
            });
        }
    }

    String lossTimerKey(){
        // Returns the same identity on every call, so the cancel in stopLossReport finds the timer
        // scheduled here.
        return TimeoutConfig.buildIdentity(NetworkReporter.class.getName() + "LossDelay");
    }

    @Subscribe
    public void onEvent(StateChangedEvent event) {
        if (event.state == GameFlowState.playing) {
            startLossReport();
        }
    }
    @Subscribe
    public void onEvent(CommandEvent cmdEvent) {
        // Negative values leave the stored figures unchanged. Listeners are told only when a delay
        // is present, and they get whatever loss rate was last stored.
        if (cmdEvent.lossRate >= 0){
            statusInfo.packectLossRate = cmdEvent.lossRate;
        }
        if (cmdEvent.delayMs >= 0){
            // Delay is capped at 499 ms; for example, 650 is stored as 499 and 120 as 120.
            statusInfo.delay = Math.min(cmdEvent.delayMs,499);
            PlayListenerHub.getInstance().dispatchNetStatus(statusInfo);
        }
    }
}
