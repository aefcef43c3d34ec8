package com.draletro.core.network.callback;

import com.draletro.core.network.api.NetworkError;

/** The answer to one ACC request: its response, or an error or timeout. */
public abstract class NetworkCallback {
    public abstract void onResponse(int cmd, Object payload, NetworkError error);

    public void onError(NetworkError error) {
    }

    /** A request not answered in time; by default an error. */
    public void onTimeout(NetworkError error) {
        onError(error);
    }
}
