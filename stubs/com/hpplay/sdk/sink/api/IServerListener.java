/** Stand-in for the vendor cast SDK (the real SDK is not available): receiver life-cycle and connection events, called on the main looper. */
package com.hpplay.sdk.sink.api;

public interface IServerListener {
    void onStart(int id, ServerInfo info);

    void onStop(int id);

    void onError(int id, int what, int extra);

    void onAuthSDK(int id, int status);

    void onCast(int id, CastInfo info);

    void onAuthConnect(int id, String msg, int extra);

    void onConnect(int id, ClientInfo clientInfo);

    void onDisconnect(int id, ClientInfo clientInfo);
}
