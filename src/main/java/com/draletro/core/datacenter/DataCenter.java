package com.draletro.core.datacenter;

import com.draletro.core.common.log.Logger;

/**
 * Process-wide holder for the session data objects. Each one is created lazily on first access and
 * kept until releaseInstance.
 */
public class DataCenter {

    private static DataCenter instance = null;

    private AppInfo appInfo = null;
    private RetryState retryState = null;
    private CoreDataStore coreStore = null;
    private DebugInfo debugInfo = null;
    private StreamInfo streamInfo = null;
    private SystemInfo systemInfo = null;

    public static synchronized DataCenter getInstance() {
        if (instance == null) {
            Logger.log(3, "DataCenter", "API-> createInstance");
            instance = new DataCenter();
        }
        return instance;
    }

    /**
     * Resets every held object before dropping the singleton, so callers still holding old
     * references see reset values. The next getInstance builds a fresh DataCenter.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            Logger.log(3, "DataCenter", "API-> releaseInstance");
            instance.reset();
            instance = null;
        }
    }

    public synchronized AppInfo getAppInfo() {
        if (appInfo == null) {
            appInfo = new AppInfo();
        }
        return appInfo;
    }

    public synchronized RetryState getRetryState() {
        if (retryState == null) {
            retryState = new RetryState();
        }
        return retryState;
    }

    public synchronized CoreDataStore getCoreDataStore() {
        if (coreStore == null) {
            coreStore = new CoreDataStore();
        }

        return coreStore;
    }

    public synchronized DebugInfo getDebugInfo() {
        if (debugInfo == null) {
            debugInfo = new DebugInfo();
        }

        return debugInfo;
    }

    public synchronized StreamInfo getStreamInfo() {
        if (streamInfo == null) {
            streamInfo = new StreamInfo();
        }

        return streamInfo;
    }

    public synchronized SystemInfo getSystemInfo() {
        if (systemInfo == null) {
            systemInfo = new SystemInfo();
        }

        return systemInfo;
    }

    /**
     * Goes through the getters, so any object not yet created is created here just to be reset.
     */
    public synchronized void reset() {
        getCoreDataStore().resetSessionState();
        getSystemInfo().reset();
        getAppInfo().reset();
        getRetryState().reset();
        getStreamInfo().reset();
        getDebugInfo().reset();
    }
}
