/** Stand-in for the vendor cast SDK (the real SDK is not available): the sender behind one connection of LelinkCast's receiver (session id and remote address). */
package com.hpplay.sdk.sink.api;

public class ClientInfo {
    private final String sessionId;
    private final String address;

    ClientInfo(String sessionId, String address) {
        this.sessionId = sessionId;
        this.address = address;
    }

    @Override
    public String toString() {
        return "ClientInfo{" + sessionId + " " + address + "}";
    }
}
