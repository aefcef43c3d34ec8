/**
 * Stand-in for the vendor common library's callback of AsyncManager.exeRunnable (the real library
 * is not available): called on the main thread after the runnable has run, with 0 when it
 * finished and 1 when it threw.
 */
package com.hpplay.common.asyncmanager;

public interface AsyncRunnableListener {
    void onRunResult(int result);
}
