package com.draletro.adapter.contract;

import android.app.Activity;

import com.draletro.adapter.ls.LsAdapter;
import com.draletro.adapter.ls.LsStreamView;

/** Makes the streaming stack of a session and hands out its media link. */
public class AdapterProvider {
    private static volatile LsAdapter current;

    public static void init() {
        AdapterConfig.setDirectConnect(false);
    }

    /** The session joins a host from a scanned code. */
    public static void enableDirectConnect() {
        AdapterConfig.setDirectConnect(true);
    }

    public static synchronized Adapter create() {
        if (current == null) {
            current = new LsAdapter();
        }
        return current;
    }

    public static AdapterCallback getCallback() {
        return current;
    }

    public static AdapterCallback getAdapter() {
        return current;
    }

    public static synchronized void release() {
        LsAdapter a = current;
        current = null;
        if (a != null) {
            a.release();
        }
    }

    public static StreamView createStreamView(Activity activity) {
        return new LsStreamView(activity);
    }
}
