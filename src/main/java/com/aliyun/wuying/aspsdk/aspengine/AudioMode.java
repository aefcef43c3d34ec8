/*
 * Maps each audio mode to a fixed integer code and back. A static table, built once when the class
 * loads, lets forValue turn a code into its constant.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum AudioMode {
    INVALID(0),
    RAW(1),
    OPUS(3)
    ;

    private static final Map s_valueToEnum = new HashMap();

    static {
        for (AudioMode value : EnumSet.allOf(AudioMode.class))
            s_valueToEnum.put(value.getValue(), value);
    }

    private final int value;

     AudioMode(int value) {
        this.value = value;
    }

    /**
     * Unknown codes, such as 2, yield null because the table has no entry for them.
     */
    public static AudioMode forValue(int value) {
        return (AudioMode) s_valueToEnum.get(value);
    }

    public int getValue() {
        return value;
    }
}
