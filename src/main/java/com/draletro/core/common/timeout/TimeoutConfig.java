/*
 * Holds only constants: timer keys to pass to TimeoutManager, and durations in ms. The three build
 * methods give the same result; e.g. buildTimerId("x") and buildKey("x") both give "key_x". Keys
 * built by different methods therefore share one entry in TimeoutManager's map.
 */
package com.draletro.core.common.timeout;

/** Timer keys and durations (ms) of the SDK. */
public class TimeoutConfig {
    public static final String GAME_FLOW_TIMER = "game_flow_timer";
    public static final String LAUNCH = "launch_timeout";
    public static final String FIRST_FRAME = "first_frame_timeout";
    public static final String ALLOCATE_KEY = "allocate_timeout";
    public static final String SESSION_TIMER_KEY = "session_timer";
    public static final String RECONNECT_TIMEOUT_KEY = "reconnect_timeout";
    public static final String HEARTBEAT_TIMEOUT_KEY = "heartbeat_timeout";
    public static final String DEBUG_INFO_TIMER_ID = "debug_info_timer";

    public static final long GAME_FLOW_INTERVAL = 100L;
    public static final long ALLOCATE_TIMEOUT = 60_000L;
    /**
     * This one is an int, unlike the other durations, which are long.
     */
    public static final int ALLOC_VPAD_TIMEOUT = 10_000;
    public static final long SESSION_TIMER_DURATION = 60_000L;
    public static final long RECONNECT_TIMEOUT = 10_000L;
    public static final long HEARTBEAT_TIMEOUT = 15_000L;
    public static final long DEBUG_INFO_INTERVAL = 1_000L;
    /** First-frame wait after the launch connection, per game type. */
    public static final long PRIMARY_TYPE_ONE = 15_000L;
    /**
     * Type two gets twice the first-frame wait of type one (30 s against 15 s). For the whole
     * launch the split is 90 s against 60 s.
     */
    public static final long PRIMARY_TYPE_TWO = 30_000L;
    /** Whole launch (start of streaming to playing), per game type. */
    public static final long SECONDARY_TYPE_ONE = 60_000L;
    public static final long SECONDARY_TYPE_TWO = 90_000L;

    public static String buildKey(String name) {
        return "key_" + name;
    }

    /**
     * Same result as buildKey.
     */
    public static String buildIdentity(String name) {
        return buildKey(name);
    }

    public static String buildTimerId(String name) {
        return buildKey(name);
    }
}
