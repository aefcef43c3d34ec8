/*
 * Lists engine result codes 0 through 6, with OK as 0. A table built when the class loads maps
 * each integer code back to its constant.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ErrorCode {
    OK(0),
    NOT_SUPPORTED(1),
    NOT_INITIALIZED(2),
    DUPLICATE_TRACK(3),
    NON_EXISTING_TRACK(4),
    BAD_PARAMETER(5),
    ERROR(6)
    ;

    private static final Map s_valueToEnum = new HashMap();

    static {
        for (ErrorCode value : EnumSet.allOf(ErrorCode.class))
            s_valueToEnum.put(value.getValue(), value);
    }

    private final int value;

     ErrorCode(int value) {
        this.value = value;
    }

    /**
     * Codes outside 0 to 6 return null rather than ERROR.
     */
    public static ErrorCode forValue(int value) {
        return (ErrorCode) s_valueToEnum.get(value);
    }

    public int getValue() {
        return value;
    }
}
