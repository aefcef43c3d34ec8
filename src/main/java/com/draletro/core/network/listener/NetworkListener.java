package com.draletro.core.network.listener;

import com.draletro.core.network.api.NetworkApi;

/** A notification listener that takes the game status notifications (and the others) by this name. */
public interface NetworkListener extends com.draletro.core.network.callback.NetworkListener {
    void onGameStatusNtf(NetworkApi.NetworkType type, int cmd, Object msg);

    @Override
    default void onMessage(NetworkApi.NetworkType type, int cmd, Object msg) {
        onGameStatusNtf(type, cmd, msg);
    }
}
