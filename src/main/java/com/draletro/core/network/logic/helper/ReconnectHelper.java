/*
 * Drives reconnection through a backoff timer after the connection closes or fails to connect, and
 * leaves the actual reconnect to the subclass via onReconnectRequested. Each firing of the
 * reconnect timer schedules the next one, with a period looked up by attempt count, and then asks
 * the subclass to reconnect. This repeats until onNetworkConnected or stopReconnect cancels it. A
 * separate shared timer reports when a reconnect after a close takes too long. Once startListening
 * has run, network-change events restart the backoff from its first period.
 */
package com.draletro.core.network.logic.helper;

import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConfig;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.eventsystem.NetworkChangedEvent;
import com.draletro.core.network.api.NetworkApi;

import org.greenrobot.eventbus.Subscribe;

public abstract class ReconnectHelper {
    String tag = "Reconnect";

    /**
     * Attempts fired since the last beginReconnect; it picks the backoff period and is reported on
     * success.
     */
    int reconnectCount = 0;
    boolean reconnectEnabled = true;

    public ReconnectHelper(NetworkApi.NetworkType type) {
        this.tag = type + "_" + "Reconnect";
    }

    /**
     * Uses a fixed key shared by all instances. If it expires, the report code tells a device that
     * is online apart from one with no network.
     */
    private void startNetworkTimeout() {
        TimeoutManager.getInstance().startTimer(TimeoutConfig.RECONNECT_TIMEOUT_KEY, TimeoutConfig.RECONNECT_TIMEOUT, new TimeoutCallback() {
            @Override
            public void onTimeout(String timerID, long userData) {
                if (DataCenter.getInstance().getStatus().isNetworkConnected()) {
                    AppReportManager.getInstance().postReport(ReportCode.CODE_INIT_RECONNECT_TIMEOUT_TIMEOUT, "websocket重连超时");
                }
                else {
                    AppReportManager.getInstance().postReport(ReportCode.CODE_INIT_RECONNECT_TIMEOUT_NOCONNECT, "websocket重连超时");
                }
            }
        });
    }

    private void cancelNetworkTimeout() {
        TimeoutManager.getInstance().cancel(TimeoutConfig.RECONNECT_TIMEOUT_KEY);
    }

    public void startListening() {
        if (!reconnectEnabled) {
            return;
        }

        // Any pending reconnect timer is cancelled before subscribing to network changes.
        stopReconnect();

        EventBusManager.getInstance().register(NetworkChangedEvent.class, this);
    }

    void stopReconnect() {
        if (isReconnectTimerRunning()) {
            Logger.log(8, tag, 0, "API-> end reconnect");
            cancelReconnectTimer();
        }
    }

    public abstract void onReconnectRequested();

    public void onNetworkConnected(long time) {
        if (!reconnectEnabled) {
            return;
        }
        Logger.log(3, tag, 0, "API-> onNetworkConnected()");

        EventBusManager.getInstance().unregister(NetworkChangedEvent.class, this);

        // 只有走过重连的才去上报
        if (reconnectCount > 0) {
            AppReportManager.getInstance().postReportWithParams(ReportCode.CODE_INIT_RECONNECT_SUCCESS, "", 0, 0, "" + reconnectCount, time);
        }

        stopReconnect();
        // 网络已连接，清理网络超时检测
        cancelNetworkTimeout();

    }

    public void onNetworkClosed() {
        if (!reconnectEnabled) {
            return;
        }

        // A running reconnect timer means a backoff is in progress; returning keeps duplicate
        // close events from resetting the count. A close, unlike a connect failure, also starts
        // the overall network timeout.
        if (isReconnectTimerRunning()) {
            return;
        }

        Logger.log(3, tag, 0, "API-> onNetworkClosed()");

        beginReconnect();
        startNetworkTimeout();
    }

    public void onNetworkConnectFail() {
        if (!reconnectEnabled) {
            return;
        }

        if (isReconnectTimerRunning()) {
            return;
        }

        Logger.log(3, tag, 0, "API-> onNetworkConnectFail()");

        beginReconnect();
    }

    public void setReconnectEnabled(boolean enable) {
        if (reconnectEnabled == enable) {
            return;
        }
        Logger.log(8, tag, 0, "API-> enable reconnect " + enable);
        // Disabling cancels only the reconnect timer; the event subscription and the network
        // timeout are left as they are.
        if (!enable) {
            stopReconnect();
        }
        reconnectEnabled = enable;
    }

    void beginReconnect() {
        reconnectCount = 0;
        Logger.log(8, tag, 0, "API-> start reconnect");
        scheduleReconnect();
    }

    void scheduleReconnect() {
        cancelReconnectTimer();

        long period = getReconnectPeriod();
        Logger.log(3, tag, 0, String.format("startReconnectTimer(), count:%d,period:%d", reconnectCount, period));

        TimeoutManager.getInstance().startTimer(getReconnectTimeoutKey(), period, new TimeoutCallback() {
            @Override
            public void onTimeout(String timerID, long userData) {
                // The count rises and the next attempt is armed before the subclass is asked to
                // reconnect, so the chain keeps going until something cancels the timer.
                reconnectCount++;
                scheduleReconnect();

                Logger.log(3, tag, 0, "request reconnect");
                onReconnectRequested();
            }
        });
    }

    private void cancelReconnectTimer() {
        TimeoutManager.getInstance().cancel(getReconnectTimeoutKey());
    }

    @Subscribe
    public void onEvent(NetworkChangedEvent evt) {
        if (!reconnectEnabled) {
            return;
        }

        // Any state other than NETWORK_NONE restarts the backoff at the first period, even while a
        // schedule is running.
        if (evt.state != NetworkApi.NetworkState.NETWORK_NONE) {
            Logger.log(9, tag, "CB-> onNetworkChanged(),state:" + evt.state);

            beginReconnect();
        }
    }

    long getReconnectPeriod() {
        // 按重连次数取周期(秒)，超出数组长度时取最后一个
        int idx = reconnectCount < NetworkApi.RECONNECT_PERIODS.length ? reconnectCount : NetworkApi.RECONNECT_PERIODS.length - 1;
        return NetworkApi.RECONNECT_PERIODS[idx] * 1000L;
    }

    String getReconnectTimeoutKey() {
        return TimeoutConfig.buildKey(this.getClass().getName() + tag);
    }

    boolean isReconnectTimerRunning() {
        return TimeoutManager.getInstance().isRunning(getReconnectTimeoutKey());
    }
}
