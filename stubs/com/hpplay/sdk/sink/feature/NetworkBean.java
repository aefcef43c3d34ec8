/** Stand-in for the vendor cast SDK (the real SDK is not available): a network description given by IServerConfig. */
package com.hpplay.sdk.sink.feature;

public class NetworkBean {
    public static final int NET_WIFI_24 = 1;
    public static final int NET_WIFI_5G = 2;

    public String ip;
    public String netName;
    public String wifiBSSID;
    public int netType;
}
