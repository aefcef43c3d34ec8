/*
 * Watches connectivity broadcasts through one lazily created shared instance. Each real change
 * goes out to an app report and an event bus post on the main thread. On loss of connectivity it
 * also goes to the play listeners and the lag monitor. register must run before any change is
 * seen; it records the current state first so later broadcasts can be compared against it.
 * unregister and releaseInstance undo the registration, and register can then install a fresh
 * receiver.
 */
package com.draletro.core.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.draletro.core.api.NetStatusInfo;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.eventsystem.NetworkChangedEvent;
import com.draletro.core.network.api.NetworkApi.NetworkState;
import com.draletro.play.binding.monitor.LagMonitor;
import com.draletro.play.utils.NetUtils;

public class NetworkStatusHelper {
    Context context = null;
    /**
     * Last state seen. A broadcast that repeats it is ignored, so a WIFI to WIFI broadcast causes
     * no report, event or delay update.
     */
    NetworkState networkType = NetworkState.NETWORK_NONE;

    private static NetworkStatusHelper instance = null;
    private BroadcastReceiver networkReceiver;

    public static NetworkStatusHelper getInstance() {
        if (instance == null) {
            instance = new NetworkStatusHelper();
            Logger.log(Log.DEBUG, "NetworkStatusHelper", "API-> createInstance");
        }
        return instance;
    }

    /**
     * Unregisters before clearing the reference, so the receiver is removed from its context
     * first; the next getInstance builds a new helper.
     */
    public static void releaseInstance() {
        if (instance != null) {
            Logger.log(Log.DEBUG, "NetworkStatusHelper", "API-> releaseInstance");
            instance.unregister();
            instance = null;
        }
    }

    public void unregister() {
        // Needs both a receiver and a context. The fields are cleared only after a successful
        // unregister; an exception is swallowed and leaves them set, so a later call tries again.
        if (networkReceiver != null && context != null) {
            try {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
                context = null;
            } catch (Exception e) {

            }
        }
    }

    public void register(final Context context) {
        // A second call while a receiver exists does nothing, even with a different context.
        if (networkReceiver == null) {
            networkType = NetUtils.getNetworkState(context);
            networkReceiver = new BroadcastReceiver() {
                public void onReceive(Context receiverContext, Intent intent) {
                    if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                        // Reads the state through the context the broadcast arrives on, not the
                        // stored one.
                        NetworkState state = NetUtils.getNetworkState(receiverContext);
                        Logger.log(Log.DEBUG, "NetworkStatusHelper", "network changed: " + state.name());
                        if (state != networkType) {
                            networkType = state;
                            reportNetworkStatus(state);
                            EventBusManager.getInstance().postOnMainThread(new NetworkChangedEvent(state));

                            // Losing connectivity is reported as a fixed high delay
                            if (state == NetworkState.NETWORK_NONE) {
                                NetStatusInfo info = new NetStatusInfo();
                                // The same 499 goes into the listeners' NetStatusInfo and into the
                                // lag monitor, so both see one delay value.
                                info.delay = 499L;
                                PlayListenerHub.getInstance().dispatchNetStatus(info);
                                LagMonitor.getInstance().getDelayMonitor().updateDelay(499);
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(networkReceiver, intentFilter);
            // Kept so unregister removes the receiver from the same context it was registered on.
            this.context = context;
        }
    }

    private void reportNetworkStatus(NetworkState state) {
        // States other than these three post no report.
        switch (state) {
            case NETWORK_NONE:
                AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_APP_STATUS_NETWORK_NONE);
                break;
            case NETWORK_WIFI:
                AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_APP_STATUS_NEYWORK_WIFI);
                break;
            case NETWORK_MOBILE:
                AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_APP_STATUS_NETWORK_MOBILE);
                break;
        }
    }
}
