/*
 * Keeps one process-wide holder of session data. The holder lazily creates each part (app config,
 * play state, retries, core store, debug, stream and system) on the first request and hands the
 * same object to every caller. Many alias getters route to the seven synchronized creators, so
 * every name reaches the same instance. reset clears each part in place. releaseInstance resets
 * the parts and then drops the holder, so the next getInstance builds a fresh one while old
 * references still point to the reset objects.
 */
package com.draletro.core.datacenter;

import com.draletro.core.common.log.Logger;

public class DataCenter {

    /**
     * Guarded by the class monitor through the two static synchronized methods. The instance
     * getters lock the DataCenter object instead, which is a separate monitor.
     */
    private static DataCenter instance = null;

    private AppConfig appInfo = null;
    private PlayState playState = null;
    private RetryState retryState = null;
    private CoreDataStore coreStore = null;
    private DebugInfo debugInfo = null;
    private StreamInfo streamInfo = null;
    private SystemInfo systemInfo = null;

    /**
     * Creates the holder on the first call only; later calls return the same object until
     * releaseInstance clears it.
     */
    public static synchronized DataCenter getInstance() {
        if (instance == null) {
            Logger.log(3, "DataCenter", "API-> createInstance");
            instance = new DataCenter();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        if (instance != null) {
            Logger.log(3, "DataCenter", "API-> releaseInstance");
            // Reset runs before the reference is cleared, so code still holding the old instance
            // or its parts sees cleared values; the part objects themselves are not replaced.
            instance.reset();
            instance = null;
        }
    }

    /**
     * Returns the same object as getAppConfig, typed as AppInfo, and creates it if it is absent.
     */
    public synchronized AppInfo getAppInfo() {
        return getAppConfig();
    }

    /** Drops the whole session data; the next getInstance starts empty. */
    public static void resetInstance() {
        releaseInstance();
    }

    // The settings of the app and the SDK (AppConfig is the AppInfo object itself).
    public synchronized AppConfig getAppConfig() {
        if (appInfo == null) {
            appInfo = new AppConfig();
        }
        return appInfo;
    }

    /**
     * These aliases are not synchronized themselves, but they delegate to the synchronized
     * creator, so creation still happens under the lock.
     */
    public AppConfig getConfig() { return getAppConfig(); }
    public AppConfig getSdkConfig() { return getAppConfig(); }
    public AppConfig getPlayConfig() { return getAppConfig(); }
    public AppConfig getUserConfig() { return getAppConfig(); }
    public AppConfig getDebugConfig() { return getAppConfig(); }
    public AppConfig getCodecConfig() { return getAppConfig(); }
    public AppConfig getConnectConfig() { return getAppConfig(); }
    public AppConfig getLaunchParams() { return getAppConfig(); }

    // The run-time state of the play.
    public synchronized PlayState getPlayState() {
        if (playState == null) {
            playState = new PlayState();
        }
        return playState;
    }

    public PlayState getPlayInfo() { return getPlayState(); }
    public PlayState getViewConfig() { return getPlayState(); }
    public PlayState getUiInfo() { return getPlayState(); }
    public PlayState getSessionState() { return getPlayState(); }
    public PlayState getAppStatus() { return getPlayState(); }
    public PlayState getStatus() { return getPlayState(); }
    public PlayState getDeviceState() { return getPlayState(); }
    public PlayState getStreamState() { return getPlayState(); }
    public PlayState getLaunchInfo() { return getPlayState(); }
    public PlayState getStats() { return getPlayState(); }
    public PlayState getTimeStats() { return getPlayState(); }
    public PlayState getServerConfig() { return getPlayState(); }
    public PlayState getUnionInfo() { return getPlayState(); }

    // The launch retries.
    public RetryState getLaunchState() { return getRetryState(); }

    // The game session: ids, addresses and resources from the servers.
    public CoreDataStore getGameInfo() { return getCoreDataStore(); }
    public CoreDataStore getCoreData() { return getCoreDataStore(); }
    public CoreDataStore getDomainData() { return getCoreDataStore(); }
    public CoreDataStore getGameSession() { return getCoreDataStore(); }
    public CoreDataStore getSession() { return getCoreDataStore(); }
    public CoreDataStore getSessionInfo() { return getCoreDataStore(); }
    public CoreDataStore getConnectionInfo() { return getCoreDataStore(); }
    public CoreDataStore getConnectInfo() { return getCoreDataStore(); }
    public CoreDataStore getLaunchData() { return getCoreDataStore(); }
    public CoreDataStore getControlInfo() { return getCoreDataStore(); }
    public CoreDataStore getGamePadConfig() { return getCoreDataStore(); }
    public CoreDataStore getRenderStatus() { return getCoreDataStore(); }

    // The stream settings.
    public StreamInfo getStreamConfig() { return getStreamInfo(); }
    public StreamInfo getVideoConfig() { return getStreamInfo(); }
    public StreamInfo getVideoInfo() { return getStreamInfo(); }
    public StreamInfo getScreenConfig() { return getStreamInfo(); }
    public StreamInfo getClientConfig() { return getStreamInfo(); }
    public StreamInfo getCloudDevice() { return getStreamInfo(); }
    public StreamInfo getDecoderInfo() { return getStreamInfo(); }

    // The device and the SDK build.
    public SystemInfo getDeviceInfo() { return getSystemInfo(); }
    public SystemInfo getDeviceConfig() { return getSystemInfo(); }
    public SystemInfo getSdkInfo() { return getSystemInfo(); }
    public SystemInfo getVersionInfo() { return getSystemInfo(); }
    public SystemInfo getClientInfo() { return getSystemInfo(); }
    public SystemInfo getInputInfo() { return getSystemInfo(); }
    public SystemInfo getAppState() { return getSystemInfo(); }

    /**
     * Same lazy pattern as the other creators: the null check and the assignment run under the
     * instance lock, so two threads cannot create two objects.
     */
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
     * Each getter creates its part if it was never requested, so reset on a fresh holder
     * instantiates all seven parts before clearing them. The core store is cleared with
     * resetSessionState rather than reset, and what each part keeps is decided by its own reset.
     */
    public synchronized void reset() {
        getCoreDataStore().resetSessionState();
        getSystemInfo().reset();
        getAppInfo().reset();
        getPlayState().reset();
        getRetryState().reset();
        getStreamInfo().reset();
        getDebugInfo().reset();
    }
}
