package com.draletro.play.utils;

import android.os.Bundle;

import org.json.JSONObject;

/** Parameters as strings: a Bundle as JSON, a string as itself, anything else by toString. */
public class ParamsUtils {
    public static String stringify(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Bundle) {
            Bundle b = (Bundle) value;
            JSONObject json = new JSONObject();
            for (String key : b.keySet()) {
                try {
                    Object v = b.get(key);
                    json.put(key, v instanceof Bundle ? new JSONObject(stringify(v)) : JSONObject.wrap(v));
                } catch (Exception ignored) {
                }
            }
            return json.toString();
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return String.valueOf(value);
    }
}
