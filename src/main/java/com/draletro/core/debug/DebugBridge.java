package com.draletro.core.debug;

import com.draletro.core.common.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Named debug switches that an app sets and reads through ILightPlay.debug_set / debug_get. */
public class DebugBridge {
    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    public static Object get(String key) {
        return key == null ? null : values.get(key);
    }

    /** Stores the first argument under the key (null removes it); true when the key is known to the SDK. */
    public static boolean set(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
        if (key == null) {
            return false;
        }
        if (arg1 == null) {
            values.remove(key);
        } else {
            values.put(key, arg1);
        }
        Logger.log(9, "DebugBridge", "set " + key + "=" + arg1);
        return true;
    }
}
