/*
 * Orders log severities from DEBUG as 0 to FATAL as 4. A table filled when the class loads lets
 * forValue map a code back to its level.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LogLevel {
    LOG_LEVEL_DEBUG(0),
    LOG_LEVEL_INFO(1),
    LOG_LEVEL_WARNING(2),
    LOG_LEVEL_ERROR(3),
    LOG_LEVEL_FATAL(4)
    ;

    private static final Map s_valueToEnum = new HashMap();

    static {
        for (LogLevel value : EnumSet.allOf(LogLevel.class))
            s_valueToEnum.put(value.getValue(), value);
    }

    private final int value;

     LogLevel(int value) {
        this.value = value;
    }

    /**
     * Codes outside 0 to 4 return null.
     */
    public static LogLevel forValue(int value) {
        return (LogLevel) s_valueToEnum.get(value);
    }

    public int getValue() {
        return value;
    }
}
