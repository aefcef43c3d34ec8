package com.draletro.play.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.network.api.NetworkApi;

/** The device network: connected or not, and its kind. */
public class NetUtils {
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static NetworkApi.NetworkState getNetworkState(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkApi.NetworkState.NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkApi.NetworkState.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkApi.NetworkState.NETWORK_MOBILE;
            default:
                return NetworkApi.NetworkState.NETWORK_ETHERNET;
        }
    }

    /** Whether the session's context has a connected network. */
    public static boolean isNetworkAvailable() {
        return getNetworkState(DataCenter.getInstance().getAppInfo().context) != NetworkApi.NetworkState.NETWORK_NONE;
    }

    /** The network kind as sent to the servers: "wifi", "mobile", "ethernet" or "none". */
    public static String getNetworkType(Context context) {
        switch (getNetworkState(context)) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_MOBILE:
                return "mobile";
            case NETWORK_ETHERNET:
                return "ethernet";
            default:
                return "none";
        }
    }

    /** The network kind as a number: 0 none, 1 wifi, 2 mobile, 3 ethernet. */
    public static int getNetType(Context context) {
        return getNetworkState(context).ordinal();
    }
}
