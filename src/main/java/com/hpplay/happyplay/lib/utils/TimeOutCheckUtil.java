/*
 * A lazily created singleton keeps, per key, the Runnable last posted to a main-looper Handler. A
 * task fires onTimeOut only if it is still the map entry for its key when it runs. onComplete and
 * onCancel are never called in this class.
 */
package com.hpplay.happyplay.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a listener's onTimeOut once a task's time has passed, on the main thread. Adding a task
 * under a key that is still waiting replaces the earlier one.
 */
public class TimeOutCheckUtil {
    private static TimeOutCheckUtil sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> mTasks = new HashMap<>();

    public interface OnTimeOutListener {
        void onTimeOut(String key);

        void onComplete(String key);

        void onCancel(String key);
    }

    public static synchronized TimeOutCheckUtil getInstance() {
        if (sInstance == null) {
            sInstance = new TimeOutCheckUtil();
        }
        return sInstance;
    }

    public synchronized void addTask(final String key, long timeMs, final OnTimeOutListener listener) {
        // Removing the old task both from the map and from the Handler keeps a replaced task from
        // firing.
        Runnable old = mTasks.remove(key);
        if (old != null) {
            mHandler.removeCallbacks(old);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (TimeOutCheckUtil.this) {
                    // Covers a task the Handler had already dequeued when addTask replaced it; the
                    // map now holds the newer task, so this one returns silently.
                    if (mTasks.get(key) != this) {
                        return;
                    }
                    mTasks.remove(key);
                }
                // Called outside the lock, so the listener may call addTask again for the same
                // key.
                listener.onTimeOut(key);
            }
        };
        mTasks.put(key, task);
        mHandler.postDelayed(task, timeMs);
    }
}
