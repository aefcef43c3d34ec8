/** Stand-in for the vendor cast SDK (the real SDK is not available): facts about this device that the SDK keeps for the session. */
package com.hpplay.sdk.sink.store;

import android.os.Build;

public final class Session {
    private static final Session INSTANCE = new Session();
    /** The app secret the SDK was created with (LelinkCast). */
    public volatile String mAppSecret = "";

    private Session() {
    }

    public static Session getInstance() {
        return INSTANCE;
    }

    /** The device model (android.os.Build.MODEL). */
    public String getModel() {
        return Build.MODEL;
    }
}
