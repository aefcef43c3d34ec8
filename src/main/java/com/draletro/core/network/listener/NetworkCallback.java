package com.draletro.core.network.listener;

/** The same request callback under the launch code's name. */
public abstract class NetworkCallback extends com.draletro.core.network.callback.NetworkCallback {
}
