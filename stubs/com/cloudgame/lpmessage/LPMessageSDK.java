/**
 * Stand-in for the cloud-game messaging SDK (not available): one client per app and channel
 * name, connected until lpDisconnect; it carries no messages.
 */
package com.cloudgame.lpmessage;

import android.content.Context;

public class LPMessageSDK {
    private static LPMessageSDK instance;
    private final String channel;
    private boolean connected = true;

    private LPMessageSDK(String channel) {
        this.channel = channel;
    }

    public static synchronized LPMessageSDK getInstance(Context context, String channel) {
        if (instance == null || !instance.channel.equals(channel == null ? "" : channel)) {
            instance = new LPMessageSDK(channel == null ? "" : channel);
        }
        return instance;
    }

    public synchronized void lpDisconnect() {
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }
}
