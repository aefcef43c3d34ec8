/*
 * Owns one HandlerThread and its Handler. start creates them once, getHandler returns null until
 * start or after stop, and releaseInstance stops the thread and drops the singleton, so the next
 * getInstance begins fresh.
 */
package com.draletro.core.helper;

import android.os.Handler;
import android.os.HandlerThread;

/** The SDK's worker thread of a session (a looper thread for work that needs one). */
public class ThreadHelper {
    private static ThreadHelper instance;
    private HandlerThread thread;
    private Handler handler;

    public static synchronized ThreadHelper getInstance() {
        if (instance == null) {
            instance = new ThreadHelper();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new HandlerThread("lightplay-worker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public synchronized Handler getHandler() {
        return handler;
    }

    public synchronized void stop() {
        if (thread != null) {
            // quitSafely lets messages that are already due run before the looper ends; later
            // posts to the old handler return false.
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }
}
