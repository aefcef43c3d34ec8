/*
 * Runs one load in three steps: prepare is queued on the main-thread executor, load runs on the
 * disk I/O executor, and store receives load's result on the main thread.
 */
package com.draletro.estimate.util;

import com.draletro.play.utils.ThreadPools;

/**
 * 异步加载器
 *
 */
public abstract class AsyncLoader<T> {

    /**
     * 要执行的异步操作的入口函数，在主线程执行。
     */
    protected abstract void prepare();

    /**
     * 要异步加载数据的具体操作，在异步线程执行。
     * @return 要在主线程执行的操作所需要的数据
     */
    protected abstract T load();

    /**
     * 异步加载结束后对加载的数据进行处理的步骤，在主线程执行。
     *
     * @param data 异步加载中返回的数据
     */
    protected abstract void store(T data);

    /**
     * 启动所封装的异步加载操作。
     */
    public void start() {
        ThreadPools.getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                prepare();
            }
        });
        // Submitted right after prepare is queued, without waiting for it to run, so load must not
        // rely on anything prepare does.
        ThreadPools.getDiskIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final T data = load();
                ThreadPools.getMainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        store(data);
                    }
                });
            }
        });
    }
}
