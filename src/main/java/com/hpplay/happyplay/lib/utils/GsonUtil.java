/*
 * Wraps one shared Gson and org.json parsing so that text which does not parse is logged as a
 * warning, not thrown. The string form of getInt goes through createJson, so bad text, a null
 * object and a missing key all end as 0.
 */
package com.hpplay.happyplay.lib.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON to objects and back; parse failures give null (or 0) instead of throwing.
 */
public class GsonUtil {
    private static final String TAG = "GsonUtil";
    /**
     * Shared by toJson and fromJson; a Gson instance holds no per-call state.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
            return null;
        }
    }

    public static JSONObject createJson(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
            return null;
        }
    }

    public static int getInt(JSONObject json, String key) {
        // optInt also gives 0 for a value it cannot read as a number, e.g. {"a":"x"} with key "a".
        return json == null ? 0 : json.optInt(key);
    }

    public static int getInt(String json, String key) {
        return getInt(createJson(json), key);
    }
}
