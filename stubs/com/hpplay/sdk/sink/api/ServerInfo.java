/** Stand-in for the vendor cast SDK (the real SDK is not available): a snapshot of the receiver's state, built by LelinkCast from its options and its socket. */
package com.hpplay.sdk.sink.api;

public class ServerInfo {
    public String deviceName;
    public String uid;
    public String hid;
    /** 1 = running, 0 = stopped. */
    public int serviceStatus;
    /** 0 = unknown. */
    public long netDelay;
    public int remotePort;
    public int playerType;
    public int surfaceType;
    public String resolution;
    public boolean showFps;
    public int maxFps;
    public int forceResetMirrorPlayer;
    /** Harass mode for the WAN (uid 100) and LAN (uid 101) scopes: 0 = closed, 2 = open. */
    public int cloudPreemptModel;
    public int localPreemptModel;

    @Override
    public String toString() {
        return "ServerInfo{" + deviceName + ", uid=" + uid + ", hid=" + hid + ", status=" + serviceStatus
                + ", port=" + remotePort + "}";
    }
}
