package com.draletro.core.eventsystem;

import com.draletro.core.network.api.NetworkApi;

/** The device network changed (none, wifi, mobile ...). */
public class NetworkChangedEvent {
    public final NetworkApi.NetworkState state;

    public NetworkChangedEvent(NetworkApi.NetworkState state) {
        this.state = state;
    }
}
