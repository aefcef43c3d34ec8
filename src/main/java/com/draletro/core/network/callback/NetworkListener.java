package com.draletro.core.network.callback;

import com.draletro.core.network.api.NetworkApi;

/** Receives the ACC messages that answer no request (notifications). */
public interface NetworkListener {
    void onMessage(NetworkApi.NetworkType type, int cmd, Object msg);
}
