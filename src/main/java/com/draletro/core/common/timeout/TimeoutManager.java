/*
 * Each schedule cancels any timer with the same key, stores a new Timer in the concurrent map, and
 * hands it to a single-thread executor at a fixed rate. All callbacks therefore run one after
 * another on the lightplay-timer thread. A Timer removes itself from the map on its last firing;
 * any negative repeat never ends by itself and runs until cancel, reset or cancelAll. The map is
 * the record isRunning checks. All the start and startTimer variants route to schedule.
 */
package com.draletro.core.common.timeout;

import com.draletro.core.common.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keyed timers on one daemon thread. A timer fires every period ms; repeat is the number of
 * firings (1 for a one-shot timer, -1 for endless). Starting a key that runs replaces it.
 */
public class TimeoutManager {
    private static final String TAG = "TimeoutManager";
    private static volatile TimeoutManager instance;

    private final ScheduledExecutorService executor;
    private final Map<String, Timer> timers = new ConcurrentHashMap<>();

    private final class Timer implements Runnable {
        final String key;
        final TimeoutCallback callback;
        final int repeat;
        /**
         * startTime is taken when the Timer is built, just before it is submitted, so elapsed
         * counts from the schedule call.
         */
        final long startTime = System.currentTimeMillis();
        long lastTime = startTime;
        int fired;
        ScheduledFuture<?> future;

        Timer(String key, int repeat, TimeoutCallback callback) {
            this.key = key;
            this.repeat = repeat;
            this.callback = callback;
        }

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            fired++;
            // Example: repeat 3 with period 100 fires at about 100, 200 and 300 ms; the third run
            // sees fired 3 and ends the timer. Any repeat of 0 or less never makes last true here.
            boolean last = repeat > 0 && fired >= repeat;
            if (last) {
                // remove(key, this) removes only this Timer. If the key was scheduled again
                // meanwhile, the new timer's entry stays.
                timers.remove(key, this);
                // Passing false lets the firing in progress finish. The remove-on-cancel policy
                // drops the task from the queue.
                if (future != null) future.cancel(false);
            }
            // The callbacks run after the map update, so on a last firing isRunning(key) already
            // returns false. A callback may schedule the same key again. A RuntimeException is
            // logged and the schedule goes on; if it escaped, scheduleAtFixedRate would suppress
            // every later firing.
            try {
                callback.onTick(key, now - lastTime);
                callback.onTimeout(key, now - startTime);
            } catch (RuntimeException e) {
                Logger.log(6, TAG, "timer " + key + " failed: " + Logger.getStackTraceString(e));
            }
            // lastTime moves only after the callbacks, so onTick's gap is measured from firing to
            // firing: with period 100 it is about 100 each time.
            lastTime = now;
        }
    }

    private TimeoutManager() {
        // With one thread, a slow callback delays every other timer.
        ScheduledThreadPoolExecutor e = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = new Thread(r, "lightplay-timer");
            // Being a daemon, this thread doesn't keep the JVM alive.
            t.setDaemon(true);
            return t;
        });
        // Cancelled futures leave the work queue at once instead of staying until their due time.
        e.setRemoveOnCancelPolicy(true);
        executor = e;
    }

    public static TimeoutManager getInstance() {
        if (instance == null) {
            synchronized (TimeoutManager.class) {
                if (instance == null) {
                    instance = new TimeoutManager();
                }
            }
        }
        return instance;
    }

    public void schedule(String key, long periodMs, int repeat, TimeoutCallback callback) {
        if (key == null || callback == null) {
            return;
        }
        cancel(key);
        // repeat 0 is treated as a one-shot. A period below 1 becomes 1, because
        // scheduleAtFixedRate rejects a period of 0 or less.
        Timer timer = new Timer(key, repeat == 0 ? 1 : repeat, callback);
        long period = Math.max(1L, periodMs);
        // The map entry goes in before the task is submitted, so isRunning is already true when
        // schedule returns.
        timers.put(key, timer);
        synchronized (timer) {
            timer.future = executor.scheduleAtFixedRate(timer, period, period, TimeUnit.MILLISECONDS);
        }
    }

    public void schedule(String key, long delayMs, TimeoutCallback callback) {
        schedule(key, delayMs, 1, callback);
    }

    public void start(String key, long delayMs, TimeoutCallback callback) {
        schedule(key, delayMs, 1, callback);
    }

    public void start(String key, long periodMs, int repeat, TimeoutCallback callback) {
        schedule(key, periodMs, repeat, callback);
    }

    public void startTimer(String key, long delayMs, TimeoutCallback callback) {
        schedule(key, delayMs, 1, callback);
    }

    public void startTimer(String key, long periodMs, int repeat, TimeoutCallback callback) {
        schedule(key, periodMs, repeat, callback);
    }

    public void startRepeating(String key, long periodMs, int repeat, TimeoutCallback callback) {
        schedule(key, periodMs, repeat, callback);
    }

    public void startRepeatTimer(String key, long periodMs, int repeat, TimeoutCallback callback) {
        schedule(key, periodMs, repeat, callback);
    }

    /** Restarts a running timer with a new period, keeping its callback and repeat count. */
    public void reset(String key, long periodMs) {
        // A key with no running timer is left alone. A one-shot that has fired is already gone
        // from the map, so reset does nothing for it. The restarted timer counts firings and
        // elapsed time from zero.
        Timer timer = timers.get(key);
        if (timer != null) {
            schedule(key, periodMs, timer.repeat, timer.callback);
        }
    }

    public void cancel(String key) {
        if (key == null) {
            return;
        }
        Timer timer = timers.remove(key);
        if (timer != null && timer.future != null) {
            timer.future.cancel(false);
        }
    }

    public void cancelTimer(String key) {
        cancel(key);
    }

    public void cancelAll() {
        // A ConcurrentHashMap key set can be iterated while cancel removes entries without a
        // ConcurrentModificationException.
        for (String key : timers.keySet()) {
            cancel(key);
        }
    }

    public boolean isRunning(String key) {
        return key != null && timers.containsKey(key);
    }

    public boolean contains(String key) {
        return isRunning(key);
    }
}
