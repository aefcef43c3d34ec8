/*
 * Hands out process-wide executors, each built lazily on its first request and then reused: an
 * unbounded cached pool, a bounded disk pool, an elastic network pool and a main-thread executor.
 * The getters are synchronized, and each pool also has an AtomicBoolean flag, so creation happens
 * once. uiExecutor, getFileExecutor, getBackgroundExecutor and getExecutor simply forward to those
 * getters.
 */
package com.draletro.play.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    private static AtomicBoolean poolInitialized = new AtomicBoolean(false);
    private static AtomicBoolean cachedPoolInitialized = new AtomicBoolean(false);
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int maxPoolSize = cpuCount * 2 + 1;
    /**
     * Core size is the CPU count minus one, clamped to 2..4: 8 CPUs give 4 core and 17 maximum
     * threads, and 2 CPUs give 2 and 5.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));

    private static Executor diskIoExecutor;
    private static AtomicBoolean networkPoolInitialized = new AtomicBoolean(false);
    private static Executor networkExecutor = null;
    private static Executor cachedExecutor = null;

    /**
     * 无上限的缓存线程池
     */
    public static synchronized Executor getCachedExecutor() {
        if (cachedPoolInitialized.compareAndSet(false, true)) {
            // No core threads and a hand-off queue, so every task without an idle thread gets a
            // new one; idle threads exit after 60 seconds.
            cachedExecutor = new ThreadPoolExecutor(
                    0,
                    Integer.MAX_VALUE,
                    60L,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>()
            );
        }
        return cachedExecutor;
    }

    /**
     * IO池
     */
    public static synchronized Executor getDiskIoExecutor() {
        if (poolInitialized.compareAndSet(false, true)) {
            // Tasks beyond the core threads wait in a queue of 64; only when it is full do extra
            // threads start, up to maxPoolSize, after which the default policy rejects the task.
            diskIoExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(64), new ThreadFactory() {
                private final AtomicInteger  threadNumber = new AtomicInteger(1);
                public Thread newThread(Runnable r) {
                    return new Thread(r, "Disk IO #" + threadNumber.getAndIncrement());
                }
            });
            ((ThreadPoolExecutor) diskIoExecutor).allowCoreThreadTimeOut(true);
        }
        return diskIoExecutor;
    }

    /**
     * UI线程池
     */
    private static MainThreadExecutor mainThreadExecutor;

    public static class MainThreadExecutor implements Executor {

        private Handler mainHandler;

        public MainThreadExecutor() {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * delay is in milliseconds, and the runnable always goes through the queue, even when
         * posted from the main thread.
         */
        public void postDelayed(Runnable runnable, int delay) {
            mainHandler.postDelayed(runnable, delay);
        }

        @Override
        public void execute(Runnable command) {
            // Calls already on the main thread run inline and synchronously; other threads post to
            // the main looper's queue.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                mainHandler.post(command);
            }
        }
    }

    public static synchronized MainThreadExecutor getMainThreadExecutor() {
        if (mainThreadExecutor == null) {
            mainThreadExecutor = new MainThreadExecutor();
        }
        return mainThreadExecutor;
    }

    /**
     * 网络IO池
     */
    public static synchronized Executor getNetworkExecutor() {
        if (networkPoolInitialized.compareAndSet(false, true)) {
            // Core size follows the same formula, but the SynchronousQueue and the uncapped
            // maximum mean tasks never wait in a queue: each runs at once on an idle or a new
            // thread. Core threads may also time out after 15 idle seconds.
            networkExecutor = new ThreadPoolExecutor(corePoolSize, Integer.MAX_VALUE, 15, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                public Thread newThread(Runnable r) {
                    return new Thread(r, "NetWork IO #" + threadNumber.getAndIncrement());
                }
            });
            ((ThreadPoolExecutor) networkExecutor).allowCoreThreadTimeOut(true);
        }
        return networkExecutor;
    }


    public static Executor uiExecutor() {
        return getMainThreadExecutor();
    }

    public static Executor getFileExecutor() {
        return getDiskIoExecutor();
    }

    public static Executor getBackgroundExecutor() {
        return getCachedExecutor();
    }

    public static Executor getExecutor() {
        return getCachedExecutor();
    }
}
