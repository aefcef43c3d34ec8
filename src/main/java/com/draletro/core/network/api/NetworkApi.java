package com.draletro.core.network.api;

/** Network kinds, device network states and the timing constants of the ACC protocol. */
public class NetworkApi {
    /** ACC: the access (allocation) server, reached by a websocket. */
    public enum NetworkType {ACC}

    public enum NetworkState {NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE, NETWORK_ETHERNET}

    public static final int protocolVersion = 1;
    /** Request timeouts in ms. */
    public static final int REQUEST_TIMEOUT = 10_000;
    public static final int LONG_TIMEOUT = 20_000;
    /** Heartbeat interval (s) and the factors of its watchdogs. */
    public static final int HELLO_INTERVAL = 5;
    public static final int SDK_HELLO_FACTOR_PLAYING = 3;
    public static final int SDK_HELLO_FACTOR_IDLE = 6;
    public static final int BE_HELLO_FACTOR = 3;
    /** Waits (s) between reconnect attempts: the n-th attempt takes the n-th entry, then the last. */
    public static final long[] RECONNECT_PERIODS = {1, 2, 4, 8, 15};
    public static final long[] reconnectIntervals = RECONNECT_PERIODS;
}
