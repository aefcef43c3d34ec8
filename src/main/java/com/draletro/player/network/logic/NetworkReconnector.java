/*
 * Runs a repeating reconnect timer for a subclass that supplies onReconnect. start() begins a
 * series of timeouts whose delays come from NetworkApi.reconnectIntervals. Each timeout bumps the
 * attempt count, schedules the next delay and calls onReconnect, until stop() or release() cancels
 * the timer. stop() also subscribes to network-change events, so any state other than no network
 * restarts the series from its first delay, and release() unsubscribes.
 */
package com.draletro.player.network.logic;

import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConfig;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.eventsystem.NetworkChangedEvent;
import com.draletro.core.network.api.NetworkApi;

import org.greenrobot.eventbus.Subscribe;

/**
 * 按配置的自动重连时间间隔，定时发起多次重连，可以主动关闭重连
 */
public abstract class NetworkReconnector {
    int attemptCount = 0;     // 已经重连了多少次
    boolean enabled = true;

    public void stop() {
        if (!enabled) {
            return;
        }
        Logger.log(3, "LsReconnect", 0, "API-> onNetworkConnected()");
        EventBusManager.getInstance().register(NetworkChangedEvent.class, this);
        cancelReconnectTimer();
    }

    public void start() {
        if (!enabled) {
            return;
        }
        // A pending timer means a series is already running, so a repeated start() leaves its
        // attempt count alone.
        if (isReconnectTimerPending()) {
            return;
        }
        Logger.log(3, "LsReconnect", 0, "API-> onNetworkClosed()");

        startReconnect();
    }

    /**
     * 主动停止所有自动重连任务
     */
    public void release() {
        if (!enabled) {
            return;
        }
        finishReconnect();
    }

    /**
     * 结束一次重连(包含了定时发起多次重连的过程)
     */
    void finishReconnect() {
        Logger.log(8, "LsReconnect", 0, "API-> end reconnect");
        cancelReconnectTimer();
        EventBusManager.getInstance().unregister(NetworkChangedEvent.class, this);
    }

    /**
     * 重置重连次数并开始一系列定时重连
     */
    void startReconnect() {
        attemptCount = 0;
        Logger.log(8, "LsReconnect", 0, "API-> start reconnect");
        startReconnectTimer2();
    }

    /**
     * 定时重连: 根据时间表逐次重连
     */
    void startReconnectTimer2() {
        cancelReconnectTimer();

        long timeoutSec = getReconnectPeriod();
        Logger.log(3, "LsReconnect", 0, String.format("startReconnectTimer(), count:%d,period:%d", attemptCount, timeoutSec));
        // The next timer is scheduled before onReconnect runs, so the series continues whatever
        // that reconnect does; only cancelling the timer key ends it.
        TimeoutManager.getInstance().schedule(getReconnectTimerKey(), timeoutSec, new TimeoutCallback() {
            @Override
            public void onTimeout(String flag, long timeout) {
                attemptCount++;
                startReconnectTimer2();

                Logger.log(3, "LsReconnect", 0, "request reconnect");
                onReconnect();
            }
        });
    }

    /**
     * 重连api，由子类负责具体实现
     */
    public abstract void onReconnect();// 待实现自己的重连接口

    @Subscribe
    public void onEvent(final NetworkChangedEvent ev) {
        if (!enabled) {
            return;
        }
        if (ev.state == NetworkApi.NetworkState.NETWORK_NONE) {
            // 无网络时不发起重连
        } else {
            Logger.log(9, "LsReconnect", "CB-> onNetworkChanged()," + "state:" + ev.state);
            startReconnect();
        }
    }

    /**
     * The delay passed to the timer is the table entry times 1000. Counts past the table's end
     * reuse the last entry: with three entries, attempts 0, 1 and 2 read entries 0, 1 and 2, and
     * attempt 5 reads entry 2. The table must hold at least one entry.
     */
    long getReconnectPeriod() {
        long res;
        if (attemptCount < NetworkApi.reconnectIntervals.length)
            res = NetworkApi.reconnectIntervals[attemptCount];
        else
            res = NetworkApi.reconnectIntervals[NetworkApi.reconnectIntervals.length - 1];

        return res * 1000;
    }

    /**
     * The key depends only on the subclass name, so all instances of one subclass share one timer
     * slot and cancel each other's timers.
     */
    String getReconnectTimerKey() {
        return TimeoutConfig.buildKey(getClass().getName() + "LsReconnect");
    }

    private void cancelReconnectTimer() {
        TimeoutManager.getInstance().cancel(getReconnectTimerKey());
    }

    boolean isReconnectTimerPending() {
        return TimeoutManager.getInstance().contains(getReconnectTimerKey());
    }
}
