package com.hpplay.happyplay.aw.listener;

/**
 * Answer of UpdateManager.checkUpdate.
 */
public interface UpdateStatusListener {
    /** url of the newer apk, or "" when there is no update or the check failed. */
    void update(String url);

    /** The update apk was handed to the installer. */
    void updateFinish();
}
