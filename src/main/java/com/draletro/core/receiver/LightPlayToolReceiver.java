/*
 * Registers a broadcast receiver that flips debug switches while the app runs. register keeps the
 * application context, builds a filter for six actions in open/close pairs, and registers one new
 * instance that only senders holding the "ToolReceiver" permission can reach. unregister uses the
 * same static context and clears the static instance. onReceive turns each pair into a true/false
 * write on a DebugFlags field, or into a debug_set call on the object from APIFactory.
 */
package com.draletro.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.draletro.core.api.APIFactory;
import com.draletro.core.common.DebugFlags;

public class LightPlayToolReceiver extends BroadcastReceiver {
    static LightPlayToolReceiver receiverInstance;
    static Context appContext;

    /**
     * Does nothing when nothing is registered, so calling it twice is harmless.
     */
    public static void unregister() {
        if (receiverInstance != null) {
            appContext.unregisterReceiver(receiverInstance);
            receiverInstance = null;
        }
    }

    public static void register(Context context) {
        if (context == null) {
            return;
        }
        // The application context is kept, not the caller's, so unregister later works on the same
        // context that registered the receiver.
        appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.lightplay.writeToLocalLog_open");
        filter.addAction("android.lightplay.writeToLocalLog_close");
        filter.addAction("android.lightplay.showOnTerminate_open");
        filter.addAction("android.lightplay.showOnTerminate_close");
        filter.addAction("android.lightplay.showStreamInfo_open");
        filter.addAction("android.lightplay.showStreamInfo_close");
        receiverInstance = new LightPlayToolReceiver();
        // Only broadcasts from senders holding the "ToolReceiver" permission are delivered; with a
        // null handler onReceive runs on the main thread.
        appContext.registerReceiver(receiverInstance, filter,
                "ToolReceiver", null);

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions are matched ignoring case, and any action not listed is ignored.
        if ("android.lightplay.writeToLocalLog_open".equalsIgnoreCase(action)) {
            DebugFlags.writeToLocalLog = true;
        } else if ("android.lightplay.writeToLocalLog_close".equalsIgnoreCase(action)) {
            DebugFlags.writeToLocalLog = false;
        } else if ("android.lightplay.showOnTerminate_open".equalsIgnoreCase(action)) {
            DebugFlags.showOnTerminate = true;
        } else if ("android.lightplay.showOnTerminate_close".equalsIgnoreCase(action)) {
            DebugFlags.showOnTerminate = false;
        } else if ("android.lightplay.showStreamInfo_open".equalsIgnoreCase(action)) {
            // Stream-info display is not a DebugFlags field; it is switched through debug_set with
            // a fixed key string, the flag, and null for the other three arguments.
            APIFactory.createILightPlay().debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2005", true, null, null, null);
        } else if ("android.lightplay.showStreamInfo_close".equalsIgnoreCase(action)) {
            APIFactory.createILightPlay().debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2005", false, null, null, null);
        }
    }
}
