/*
 * Keeps a connection alive with periodic heartbeats and two watchdog timers, and leaves transport
 * to subclasses through sendRequest, cancelRequest and the two timeout hooks. startHello arms a
 * hello timer, whose callback sends a heartbeat each time it fires, plus an SDK watchdog and a BE
 * watchdog. Each successful heartbeat reply refreshes the timers with the period the server
 * returns. If a watchdog fires first, hello is stopped and onSdkTimeout or onBeTimeout runs. All
 * timers live in the shared TimeoutManager under keys built from the runtime class and the network
 * type, and helloEnabled gates starting, stopping and clearing.
 */
package com.draletro.core.network.logic.helper;

import com.google.protobuf.nano.MessageNano;
import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConfig;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.eventsystem.CommandEvent;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.helper.ProtoMessageBuilder;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.network.api.NetworkError;
import com.draletro.core.network.api.NetworkIds;
import com.draletro.core.network.callback.NetworkCallback;
import com.draletro.play.binding.monitor.LagMonitor;
import com.draletro.play.binding.monitor.Monitor;
import com.pb.nano.Cloudgame;

public abstract class HelloHelper {
    String tag = "NetworkHello";

    NetworkApi.NetworkType networkType;
    /**
     * Once false, startHello, stopHello, clearHello, updateSdkHelloInterval and the reply handler
     * all do nothing. clearHello sets it false, so a cleared helper stays idle until
     * setHelloEnabled(true).
     */
    boolean helloEnabled = true;

    // hello info
    int helloInterval = NetworkApi.HELLO_INTERVAL;
    /**
     * Not a duration but a multiplier: it is applied to the hello interval to get the SDK watchdog
     * length, and it starts at the playing factor.
     */
    int sdkHelloInterval = NetworkApi.SDK_HELLO_FACTOR_PLAYING;
    NetworkCallback heartbeatCallback;
    /**
     * Send time in milliseconds of the latest heartbeat; 0 means no reply is awaited for a delay
     * measurement.
     */
    long heartbeatStartTime = 0;

    public HelloHelper(NetworkApi.NetworkType networkType) {
        this.networkType = networkType;
        // The tag is part of every timer key, so helpers for different network types keep separate
        // timers.
        this.tag = networkType + "_" + "Hello";
    }

    public abstract void cancelRequest(NetworkCallback nc);

    public void clearHello() {
        if (!helloEnabled) {
            return;
        }

        if (isHelloTimerRunning()) {
            Logger.log(3, tag, "API-> clear hello,hello timer:" + isHelloTimerRunning());
        }

        // Both stops run before the flag is cleared, because stopHello returns at once on a
        // disabled helper.
        stopHello();
        stopBeHelloTimeout();
        helloEnabled = false;
    }

    private void updateHelloTimers(int interval) {
        Logger.log(3, tag, "update hello timers, intervel=" + interval);

        // Each call restarts both watchdogs, so a reply that arrives in time pushes their
        // deadlines back. The hello timer itself is restarted only when the interval changes or it
        // is not running.
        startHelloTimer(interval);
        startSdkHelloTimeout(interval);
        startBeHelloTimeout(interval);
    }

    /**
     * The watchdog runs for interval * BE_HELLO_FACTOR. stopHello leaves this timer alone; only
     * clearHello cancels it.
     */
    private void startBeHelloTimeout(int interval) {
        if (!isBeHelloTimerRunning()) {
            Logger.log(3, tag, "start BE hello timeout,intervel=" + NetworkApi.BE_HELLO_FACTOR * interval);
        } else {

            Logger.log(3, tag, "reset BE hello timeout,intervel=" + NetworkApi.BE_HELLO_FACTOR * interval);
        }

        TimeoutManager.getInstance().startTimer(getBeTimeoutKey(), interval * NetworkApi.BE_HELLO_FACTOR, new TimeoutCallback() {
            @Override
            public void onTimeout(String timerID, long userData) {
                Logger.log(6, tag, "onBeHelloTimeout()");
                // Hello is stopped before the subclass hook, so the hello timer and the SDK
                // watchdog are already gone when onBeTimeout runs.
                stopHello();
                onBeTimeout();
            }
        });
    }

    /**
     * The watchdog runs for interval * sdkHelloInterval, e.g. an interval of 5 with a factor of 3
     * gives 15.
     */
    private void startSdkHelloTimeout(int interval) {
        if (!isSdkHelloTimerRunning()) {
            Logger.log(3, tag, "start SDK hello timeout,intervel=" + sdkHelloInterval * interval);
        } else {
            Logger.log(3, tag, "reset SDK hello timeout,intervel=" + sdkHelloInterval * interval);
        }

        TimeoutManager.getInstance().startTimer(getSdkTimeoutKey(), interval * sdkHelloInterval, new TimeoutCallback() {
            @Override
            public void onTimeout(String timerID, long userData) {
                Logger.log(6, tag, "onSDKHelloTimeout()");
                // Same order as the BE watchdog: stop first, then the subclass hook.
                stopHello();
                onSdkTimeout();
            }
        });
    }

    public void setHelloEnabled(boolean enable) {
        if (helloEnabled == enable) {
            return;
        }

        Logger.log(3, tag, "API-> enable hello " + enable);
        // clearHello is called while the flag is still true, since it returns immediately on a
        // disabled helper.
        if (!enable) {
            clearHello();
        }
        helloEnabled = enable;
    }

    public void startHello() {
        if (!helloEnabled) {
            return;
        }

        // A running hello timer means hello is already active; returning here keeps repeated calls
        // from resetting the watchdogs.
        if (isHelloTimerRunning()) {
            return;
        }

        Logger.log(3, tag, "API-> start hello, intervel=" + helloInterval);
        updateHelloTimers(helloInterval);
    }

    public void stopHello() {
        if (!helloEnabled) {
            return;
        }

        // Without a running hello timer this returns without touching the SDK watchdog or any
        // pending request.
        if (!isHelloTimerRunning()) {
            return;
        }

        Logger.log(3, tag, "API-> stop hello");
        stopSdkHelloTimeout();
        cancelHelloRequest();
    }

    public void updateSdkHelloInterval(boolean isPlaying) {
        if (!helloEnabled) {
            return;
        }

        int interval = 0;
        if (isPlaying) {
            interval = NetworkApi.SDK_HELLO_FACTOR_PLAYING;
        } else {
            interval = NetworkApi.SDK_HELLO_FACTOR_IDLE;
        }

        // Only a changed factor matters, and the SDK watchdog is restarted only if it is running,
        // so a stopped helper is not re-armed; e.g. with helloInterval 5, moving from a factor of
        // 3 to 6 restarts it at 30 instead of 15.
        if (interval != sdkHelloInterval) {
            sdkHelloInterval = interval;
            Logger.log(8, tag, "API-> startSDKHelloTimeout success,interval=" + helloInterval * sdkHelloInterval);

            if (helloEnabled && isSdkHelloTimerRunning()) {
                startSdkHelloTimeout(helloInterval);
            }
        } else {
            Logger.log(3, tag, "API-> startSDKHelloTimeout fail,interval=" + helloInterval * sdkHelloInterval);
        }
    }

    /**
     * Each key joins the runtime class name, the tag and a suffix, so the three timers of one
     * helper never collide and helpers of different subclasses or network types stay apart.
     */
    String getBeTimeoutKey() {
        return TimeoutConfig.buildKey(this.getClass().getName() + tag + "BETimeout");
    }

    String getHelloTimeoutKey() {
        return TimeoutConfig.buildKey(this.getClass().getName() + tag + "hello");
    }

    String getSdkTimeoutKey() {
        return TimeoutConfig.buildKey(this.getClass().getName() + tag + "SDKTimeout");
    }

    boolean isBeHelloTimerRunning() {
        return TimeoutManager.getInstance().isRunning(getBeTimeoutKey());
    }

    boolean isHelloTimerRunning() {
        return TimeoutManager.getInstance().isRunning(getHelloTimeoutKey());
    }

    boolean isSdkHelloTimerRunning() {
        return TimeoutManager.getInstance().isRunning(getSdkTimeoutKey());
    }

    public abstract void onBeTimeout();

    public abstract void onSdkTimeout();

    public abstract void sendRequest(String requestId, int serviceID, byte[] data, NetworkCallback callback, int timeout);

    private void cancelHelloRequest() {
        if (heartbeatCallback != null) {
            cancelRequest(heartbeatCallback);

            // The callback is dropped after cancelling, so the next sendHeartbeat builds a fresh
            // one.
            heartbeatCallback = null;
        }
        TimeoutManager.getInstance().cancel(getHelloTimeoutKey());
    }

    private void startHelloTimer(int intervalSeconds) {
        // An unchanged interval with the timer already running is left alone, so a steady reply
        // period does not keep postponing the next heartbeat.
        if (helloInterval == intervalSeconds && isHelloTimerRunning()) {
            return;
        }
        helloInterval = intervalSeconds;

        if (!isHelloTimerRunning()) {
            Logger.log(3, tag, "start hello timer,intervel=" + intervalSeconds);
        } else {
            Logger.log(3, tag, "reset hello timer,intervel=" + intervalSeconds);
        }

        TimeoutManager.getInstance().startTimer(getHelloTimeoutKey(), intervalSeconds, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String timerID, long userData) {
                sendHeartbeat();
            }
        });
    }

    private void stopBeHelloTimeout() {
        if (isBeHelloTimerRunning()) {
            Logger.log(3, tag, "stop BE hello timeout");
            TimeoutManager.getInstance().cancel(getBeTimeoutKey());
        }
    }

    private void stopSdkHelloTimeout() {
        if (isSdkHelloTimerRunning()) {
            Logger.log(3, tag, "stop SDK hello timeout");
            TimeoutManager.getInstance().cancel(getSdkTimeoutKey());
        }
    }

    private void sendHeartbeat() {
        // Each heartbeat gets a new request id, which is both embedded in the message and passed
        // to sendRequest.
        String reqId = NetworkIds.nextRequestId();
        Cloudgame.CGMessage heartbeat = ProtoMessageBuilder.createHeartbeat(reqId);

        // The callback is built once and reused for every later heartbeat until cancelHelloRequest
        // clears it, so its handler reads the helper's current fields rather than values from one
        // send.
        if (heartbeatCallback == null) {
            heartbeatCallback = new NetworkCallback() {
                @Override
                public void onResponse(int cmd, Object data, NetworkError error) {
                    // The cast has no type check; a null response passes it and is then ignored by
                    // the test below.
                    Cloudgame.CGRspHeartbeat rspHeartbeat = (Cloudgame.CGRspHeartbeat) data;

                    if (helloEnabled && rspHeartbeat != null) {
                        int errcode = rspHeartbeat.result.errcode;
                        int interval = rspHeartbeat.period;
                        Logger.log(3, tag, "receive hello,reqID=" + error.requestId + ", intervel=" + interval + ",errcode=" + errcode);

                        // 如果心跳时间请求返回，要停掉超时
                        if (errcode == 0) {
                            // A successful reply re-arms the timers with the server's period.
                            updateHelloTimers(interval);
                            if (heartbeatStartTime > 0) {
                                if (networkType == NetworkApi.NetworkType.ACC) {
                                    TimeoutManager.getInstance().cancel(TimeoutConfig.HEARTBEAT_TIMEOUT_KEY);
                                    // Round trip from the latest send, with half reported as
                                    // one-way delay; e.g. sent at 1000 ms and answered at 1080 ms
                                    // gives 80 and a delay of 40.
                                    int time = (int) (System.currentTimeMillis() - heartbeatStartTime);

                                    Monitor monitor = LagMonitor.getInstance().getMonitor();
                                    monitor.updateDelay(time / 2);

                                    // 通知上上报
                                    CommandEvent cmdEvent = new CommandEvent(-1, time / 2, -1);
                                    EventBusManager.getInstance().postOnMainThread(cmdEvent);
                                }

                                // Resetting to 0 stops a further reply before the next send from
                                // reporting another delay. This also happens for non-ACC types,
                                // which never measure.
                                heartbeatStartTime = 0;
                            }
                        }
                    }
                }

                @Override
                public void onTimeout(NetworkError error) {
                    // A lost reply only logs here; the SDK and BE watchdogs decide when the
                    // connection counts as dead.
                    Logger.log(6, tag, "CB-> receive hello timeout, reqId:" + error.requestId);
                }
            };
        }

        sendRequest(reqId, 5, MessageNano.toByteArray(heartbeat), heartbeatCallback, NetworkApi.REQUEST_TIMEOUT);
        // The start time is taken at every send, so the measured delay runs from the latest
        // heartbeat.
        heartbeatStartTime = System.currentTimeMillis();
        if (networkType != NetworkApi.NetworkType.ACC)
            return;
        // This key is not built from the tag, so all instances share it, and every ACC send
        // restarts it. If no ACC reply cancels it in time, a fixed delay of 499 is reported instead.
        TimeoutManager.getInstance().startTimer(TimeoutConfig.HEARTBEAT_TIMEOUT_KEY, TimeoutConfig.HEARTBEAT_TIMEOUT, new TimeoutCallback() {
            @Override
            public void onTimeout(String timerID, long userData) {
                Logger.log(9, tag, "send heartBeat time out");
                LagMonitor.getInstance().getMonitor().updateDelay(499);
                /*通知上上报*/
                CommandEvent cmdEvent = new CommandEvent(-1, 499, -1);
                EventBusManager.getInstance().postOnMainThread(cmdEvent);
            }
        });
    }
}
