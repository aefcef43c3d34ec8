package com.draletro.core.network.api;

/** What a request callback learns about its request: its id, when it was sent and why it failed. */
public class NetworkError {
    public String requestId;
    public long sendTime;
    public int code;
    public String message = "";

    public NetworkError(String requestId, long sendTime) {
        this.requestId = requestId;
        this.sendTime = sendTime;
    }
}
