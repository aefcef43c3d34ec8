/**
 * Stand-in for the vendor cast SDK (the real SDK is not available): the SDK's own settings store. Values live in memory until the SDK
 * gets a Context (LeTalkSinkSDK.setContext or new LelinkCast), then in a SharedPreferences file.
 */
package com.hpplay.sdk.sink.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class Preference {
    private static final Preference INSTANCE = new Preference();
    private final Map<String, Integer> mMemory = new HashMap<>();
    private SharedPreferences mPrefs;

    private Preference() {
    }

    public static Preference getInstance() {
        return INSTANCE;
    }

    /** Called by the SDK entry points; moves values written so far into the file. */
    public synchronized void attach(Context context) {
        if (mPrefs != null || context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = app.getSharedPreferences("sink_sdk_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Map.Entry<String, Integer> e : mMemory.entrySet()) {
            editor.putInt(e.getKey(), e.getValue());
        }
        editor.apply();
        mMemory.clear();
    }

    public synchronized int getInt(String key, int def) {
        if (mPrefs != null) {
            return mPrefs.getInt(key, def);
        }
        Integer v = mMemory.get(key);
        return v == null ? def : v;
    }

    public synchronized void putInt(String key, int value) {
        if (mPrefs != null) {
            mPrefs.edit().putInt(key, value).apply();
        } else {
            mMemory.put(key, value);
        }
    }
}
