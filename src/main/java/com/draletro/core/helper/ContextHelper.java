/*
 * Holds one Context for the session. init keeps the application context when there is one, release
 * drops it, and getContext returns null before init or after release.
 */
package com.draletro.core.helper;

import android.content.Context;

/** The application context of the session. */
public class ContextHelper {
    private static final ContextHelper INSTANCE = new ContextHelper();
    private Context context;

    public static ContextHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public void release() {
        context = null;
    }
}
