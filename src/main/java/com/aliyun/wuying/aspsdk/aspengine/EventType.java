/*
 * Names playback, decode and render events with integer codes 0 to 4, plus 999 for unknown. A
 * table built when the class loads converts codes back to constants.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum EventType {
    /** 播放结束 */
    PLAYBACK_FINISHED(0),
    /** 解码失败 */
    DECODE_ERROR(1),
    /** 解码完成 */
    DECODE_COMPLETE(2),
    /** 解码性能 */
    DECODE_PERF_INFO(3),
    /** 渲染性能 */
    RENDER_PERF_INFO(4),
    /** 未知 */
    UNKNOWN(999)
    ;

    private static final Map s_valueToEnum = new HashMap();

    static {
        for (EventType value : EnumSet.allOf(EventType.class))
            s_valueToEnum.put(value.getValue(), value);
    }

    private final int value;

     EventType(int value) {
        this.value = value;
    }

    /**
     * Only the six listed codes resolve. A code such as 5 returns null, not UNKNOWN, so callers
     * must handle null themselves.
     */
    public static EventType forValue(int value) {
        return (EventType) s_valueToEnum.get(value);
    }

    public int getValue() {
        return value;
    }
}
