/*
 * Each getter passes its default through to the preferences, which return it when the key is
 * absent. Each save edits one key and commits with apply, which updates the in-memory values at
 * once and writes to disk in the background, so a read right after sees the new value.
 */
package com.hpplay.happyplay.lib.utils;

/**
 * Reads and writes the app's default preferences (App.getPrefMgr()).
 */
public class PrefMgrUtil {

    public static String getString(String key, String defValue) {
        return App.getPrefMgr().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return App.getPrefMgr().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return App.getPrefMgr().getBoolean(key, defValue);
    }

    public static void savePrefMgr(String key, String value) {
        App.getPrefMgr().edit().putString(key, value).apply();
    }

    public static void savePrefMgr(String key, int value) {
        App.getPrefMgr().edit().putInt(key, value).apply();
    }

    public static void savePrefMgr(String key, boolean value) {
        App.getPrefMgr().edit().putBoolean(key, value).apply();
    }
}
