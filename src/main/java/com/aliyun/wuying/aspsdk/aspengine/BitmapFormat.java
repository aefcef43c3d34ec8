/*
 * Pairs the single bitmap format ARGB8888 with the integer code 0. A table filled when the class
 * loads turns codes back into the constant.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum BitmapFormat {
    ARGB8888(0)
    ;

    private static final Map s_valueToEnum = new HashMap();

    static {
        for (BitmapFormat value : EnumSet.allOf(BitmapFormat.class))
            s_valueToEnum.put(value.getValue(), value);
    }

    private final int value;

     BitmapFormat(int value) {
        this.value = value;
    }

    /**
     * Any code other than 0 returns null.
     */
    public static BitmapFormat forValue(int value) {
        return (BitmapFormat) s_valueToEnum.get(value);
    }

    public int getValue() {
        return value;
    }
}
