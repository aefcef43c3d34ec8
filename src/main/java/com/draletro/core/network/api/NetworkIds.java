package com.draletro.core.network.api;

import java.util.UUID;

/** Request ids of the ACC protocol. */
public class NetworkIds {
    public static String newRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String nextRequestId() {
        return newRequestId();
    }
}
