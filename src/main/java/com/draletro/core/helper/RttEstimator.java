/*
 * Measures round-trip time by sending timestamped heartbeats through the player's input sender
 * from a private handler thread. Delays reported back through postDelay are matched against those
 * heartbeats. Each heartbeat stays in pendingMap until its delay arrives or timeoutMs passes,
 * whichever the handler sees first, and a timeout is recorded as a 0 sample. getResult reduces the
 * collected samples to a percentile RTT and a loss rate, then clears them. start() replaces any
 * earlier thread, stop() ends it, and configure() values apply only to messages scheduled
 * afterward.
 */
package com.draletro.core.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.draletro.core.common.log.Logger;
import com.draletro.core.controlstreamer.ControlStreamCodec;
import com.draletro.play.binding.monitor.LagMonitor;
import com.draletro.play.binding.video.VideoClock;
import com.draletro.player.PlayerController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RttEstimator {
    private static RttEstimator instance;

    /**
     * Defaults used until configure() is called: a heartbeat every 3000 ms, a 1000 ms timeout and
     * the 99th percentile.
     */
    private int periodMs = 3000;
    private int timeoutMs = 1000;
    private float percentValid = 0.99f;

    private EstimateListener listener;
    /**
     * Keyed by heartbeat timestamp; only the presence of a key matters, and marker is a shared
     * placeholder value. The map is touched only on the handler thread, so it is not synchronized.
     * Two heartbeats with the same timestamp share one entry.
     */
    private Map<Long, Object> pendingMap = new HashMap<>();
    private Object marker = new Object();
    private Handler handler;

    private static final int MSG_HEARTBEAT = 200;
    private static final int MSG_HEARTBEAT_ACK = 201;
    private static final int MSG_POST_DELAY = 202;

    /**
     * Written on the handler thread but read and cleared by getResult and stop from callers'
     * threads, so every access locks the list.
     */
    private final List<Integer> rttSamples = new ArrayList<>();

    private Handler.Callback callback =
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    long timestamp = -1;

                    switch (msg.what) {
                        case MSG_HEARTBEAT:
                            timestamp = VideoClock.getClockTime();
                            PlayerController.getInstance()
                                    .getInputSender()
                                    .send(ControlStreamCodec.encodeHeartbeat(timestamp));

                            pendingMap.put(timestamp, marker);
                            // Read once into a local so that a stop() nulling the field from
                            // another thread cannot cause a NullPointerException between the check
                            // and the sends.
                            Handler currentHandler = handler;
                            if (currentHandler != null) {
                                Message timeoutMsg = Message.obtain();
                                timeoutMsg.what = MSG_HEARTBEAT_ACK;
                                timeoutMsg.obj = timestamp;
                                // Schedules this heartbeat's timeout check and the next heartbeat.
                                // Once stop() has cleared handler, nothing is rescheduled and the
                                // loop ends.
                                currentHandler.sendMessageDelayed(timeoutMsg, timeoutMs);
                                currentHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT, periodMs);
                            }
                            return true;

                        // Timeout path: if no delay has been matched yet, the heartbeat counts as
                        // lost and a 0 sample is recorded.
                        case MSG_HEARTBEAT_ACK:
                            timestamp = (long) msg.obj;
                            if (pendingMap.containsKey(timestamp)) {
                                reportSample(0);
                            } else {
                                return true;
                            }

                            break;

                        case MSG_POST_DELAY:
                            Bundle bundle = (Bundle) msg.obj;
                            timestamp = bundle.getLong("ts");
                            int delay = bundle.getInt("delay");

                            if (pendingMap.containsKey(timestamp)) {
                                // A delay above the timeout is also recorded as loss: with
                                // timeoutMs 1000, a delay of 1200 becomes a 0 sample.
                                if (delay > timeoutMs) {
                                    delay = 0;
                                }

                                reportSample(delay);
                            } else {
                                return true;
                            }

                            break;

                        default:
                            return true;
                    }

                    // Removing the key makes whichever of the timeout or the delay report comes
                    // second find nothing and return.
                    pendingMap.remove(timestamp);
                    return true;
                }
            };

    /**
     * Feeds each sample to the listener if one is set, to LagMonitor's stats and to the sample
     * list.
     */
    private void reportSample(int delay) {
        if (listener != null) {
            listener.onUpdate(delay);
        }

        LagMonitor.getInstance().getStats().reportRtt(delay);
        synchronized (rttSamples) {
            rttSamples.add(delay);
        }
    }

    private RttEstimator() {}

    public static synchronized RttEstimator getInstance() {
        if (instance == null) {
            instance = new RttEstimator();
        }
        return instance;
    }

    public interface EstimateListener {
        void onUpdate(int delay);
    }

    public static class RttResult {
        public int rtt;
        public int lossRate;

        /**
         * rtt holds the percentile value chosen in getResult.
         */
        RttResult(int max99Rtt, int lossRate) {
            this.rtt = max99Rtt;
            this.lossRate = lossRate;
        }
    }

    public RttResult getResult() {
        int lossRate = 0;
        int Max99RTT = 0;
        synchronized (rttSamples) {
            Collections.sort(rttSamples);

            // Percentile index after sorting: 200 samples with 0.99 gives (int)198.0 - 1 = 197.
            // The index is then clamped into the list's bounds.
            int index = (int) (rttSamples.size() * percentValid) - 1;

            if (index < 0) {
                index = 0;
            } else if (index > rttSamples.size() - 1) {
                index = rttSamples.size() - 1;
            }

            Max99RTT = rttSamples.get(index);

            int lossCount = 0;
            for (int i = 0; i < rttSamples.size(); i++) {
                if (rttSamples.get(i) == 0) {
                    lossCount++;
                }
            }
            if (rttSamples.size() > 0) {
                // Loss rate in units of 1/10000, counting 0 samples as losses: 3 zeros among 200
                // samples gives 3 * 10000 / 200 = 150.
                lossRate = lossCount * 10000 / rttSamples.size();
            }
            // Clearing the list makes each call cover only the samples gathered since the previous
            // call.
            rttSamples.clear();
        }
        Logger.log(
                3,
                "RTTEstimator",
                "RTTEstimator lossRate=" + lossRate + ", Max99RTT=" + Max99RTT);

        return new RttResult(Max99RTT, lossRate);
    }

    /**
     * Values are stored without checks. The running loop reads periodMs and timeoutMs when it next
     * schedules, and getResult reads percentValid when next called.
     */
    public void configure(int periodMs, int timeoutMs, float percentValid) {
        Logger.log(
                3,
                "RTTEstimator",
                "init: " + "periodMs=" + periodMs + ", timeoutMs=" + timeoutMs + ", percentValid=" + percentValid);
        this.periodMs = periodMs;
        this.timeoutMs = timeoutMs;
        this.percentValid = percentValid;
    }

    /**
     * ts must equal a heartbeat's timestamp for the delay to be used. The message is dropped when
     * no handler exists, either before start() or after stop().
     */
    public void postDelay(long ts, int delay) {
        Message msg = Message.obtain();
        msg.what = MSG_POST_DELAY;
        Bundle bundle = new Bundle();
        bundle.putLong("ts", ts);
        bundle.putInt("delay", delay);
        msg.obj = bundle;
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.sendMessage(msg);
        }
    }

    /**
     * Calling stop() first quits any previous thread and clears old samples and the listener
     * before a new thread starts sending heartbeats.
     */
    public void start() {
        Logger.log(3, "RTTEstimator", "START->");
        stop();

        HandlerThread handlerThread = new HandlerThread("RTTEstimator thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), callback);
        handler.sendEmptyMessage(MSG_HEARTBEAT);
    }

    /**
     * Removing pending heartbeats and quitting the looper ends the loop. Nulling handler makes
     * postDelay and the callback skip scheduling afterward.
     */
    public void stop() {
        if (handler != null) {
            handler.removeMessages(MSG_HEARTBEAT);
            handler.getLooper().quit();
            handler = null;
        }

        listener = null;
        synchronized (rttSamples) {
            rttSamples.clear();
        }
    }
}
