/**
 * Stand-in for the vendor common library's NetworkUtil (the real library is not available): the
 * active network's kind from ConnectivityManager, and the Wi-Fi band from WifiManager.
 */
package com.hpplay.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

    /** Returns the label given for the active network's kind; err when there is none or it is another kind. */
    @SuppressWarnings("deprecation")
    public static String getNetWorkName(Context context, String wired, String wireless, String mobile, String err) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return err;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return wired;
            case ConnectivityManager.TYPE_WIFI:
                return wireless;
            case ConnectivityManager.TYPE_MOBILE:
                return mobile;
            default:
                return err;
        }
    }

    /** 1 when the active network is Wi-Fi on 5 GHz or above, 2 for Wi-Fi below that, 0 for no Wi-Fi. */
    @SuppressWarnings("deprecation")
    public static int getWifiType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI) {
            return 0;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
        if (wifi == null) {
            return 0;
        }
        return wifi.getFrequency() >= 4900 ? 1 : 2;
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
