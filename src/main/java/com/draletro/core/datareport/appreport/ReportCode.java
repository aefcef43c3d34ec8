/*
 * Keeps a fixed table of report events as shared constants, plus a lookup from an int event code
 * back to the same constant object. Each constant registers itself in BY_CODE while the class
 * initializes. The static block then closes the table, so events that getEnum builds later for
 * unknown codes are never registered and each call makes a fresh one. The errCode ranges drive
 * isInError and isInStatus, and reportCodeMsg and toString give the log forms. Known codes resolve
 * to one shared instance, so every holder of a constant shares its public mutable fields.
 */
package com.draletro.core.datareport.appreport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's report events. Each has an event code (reportCode, sent in the event reports), the
 * code the app is told (errCode: 0 none, 1000-1999 an error, 2000-2999 a status, 4000 an exit)
 * and whether it ends the play (bExitApp). The public fields carry the values of the report being
 * posted.
 */
public class ReportCode {
    /**
     * Must stay declared above the constants: static fields initialize in textual order, so a
     * constant built before this map existed would call putIfAbsent on a null map in its
     * constructor and fail class initialization.
     */
    private static final Map<Integer, ReportCode> BY_CODE = new ConcurrentHashMap<>();
    /**
     * Holds its default false while the constants are built and turns true in the static block
     * after the last one, so only the named constants enter BY_CODE.
     */
    private static boolean sNamedDone;

    /**
     * The four final values are the identity of the event and never change after construction,
     * unlike the public fields below.
     */
    private final int reportCode;
    private final int errCode;
    private final boolean exitApp;
    private final String msg;

    /**
     * These start empty (mAppExParams starts null). For a known code they live on the one shared
     * constant, so a value written for one report stays there until something overwrites it.
     */
    public String mReportCodeParams = "";
    public String mReportCodeDebugMsg = "";
    public String mAppExParams;
    public int mAppValue1;
    public int mAppValue2;
    public long mStartTimeMS;

    /**
     * Code 0 is excluded by the constructor's registration check, so getEnum(0, ...) never returns
     * NONE but builds a new event each time.
     */
    public static final ReportCode NONE = new ReportCode(0, 0, false, "none");
    /**
     * An error-range code with bExitApp true: isInError() gives true and the event ends the play.
     */
    public static final ReportCode CODE_APLY_AREA_FINAL_FAIL = new ReportCode(100001, 1006, true, "area apply failed");
    public static final ReportCode CODE_APP_LAUNCH_ABANDON = new ReportCode(100002, 0, false, "app launch abandon");
    public static final ReportCode CODE_APP_LAUNCH_FAILED = new ReportCode(100003, 0, false, "app launch failed");
    public static final ReportCode CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW = new ReportCode(100004, 0, false, "app launch success show view");
    /**
     * 2001 is in the status range: isInStatus() is true and isInError() is false.
     */
    public static final ReportCode CODE_APP_LAUNCH_SUCCRSS = new ReportCode(100005, 2001, false, "game started");
    public static final ReportCode CODE_APP_RELEASE = new ReportCode(100006, 0, false, "app release");
    public static final ReportCode CODE_APP_STATUS_NETWORK_MOBILE = new ReportCode(100007, 0, false, "app status network mobile");
    public static final ReportCode CODE_APP_STATUS_NETWORK_NONE = new ReportCode(100008, 2020, false, "no network");
    public static final ReportCode CODE_APP_STATUS_NEYWORK_WIFI = new ReportCode(100009, 0, false, "app status neywork wifi");
    public static final ReportCode CODE_APP_STATUS_ON_RESUME = new ReportCode(100010, 0, false, "app status on resume");
    public static final ReportCode CODE_APP_STATUS_ON_STOP = new ReportCode(100011, 0, false, "app status on stop");
    /**
     * errCode 1015 is shared with several other constants. Only reportCode keys BY_CODE, so
     * errCode need not be unique.
     */
    public static final ReportCode CODE_APP_STATUS_ON_STOP_ERROR = new ReportCode(100012, 1015, true, "stream failed while in background");
    public static final ReportCode CODE_APP_TRY_RESUME_STREAM = new ReportCode(100013, 0, false, "app try resume stream");
    public static final ReportCode CODE_CHANGE_CODEC_FAILED = new ReportCode(100014, 1003, false, "codec change failed");
    public static final ReportCode CODE_CHANGE_CODEC_SUCCESS = new ReportCode(100015, 0, false, "change codec success");
    public static final ReportCode CODE_CONFIG_CACHE_FILE_SUCCESS = new ReportCode(100016, 0, false, "config cache file success");
    public static final ReportCode CODE_CONFIG_LOCAL_FILE_FAILED = new ReportCode(100017, 0, false, "config local file failed");
    public static final ReportCode CODE_CONFIG_LOCAL_FILE_SUCCESS = new ReportCode(100018, 0, false, "config local file success");
    public static final ReportCode CODE_CONFIG_MAPPING_FILE_EXIST = new ReportCode(100019, 0, false, "config mapping file exist");
    public static final ReportCode CODE_CONFIG_MAPPING_FILE_NOT_EXIST = new ReportCode(100020, 0, false, "config mapping file not exist");
    public static final ReportCode CODE_CONFIG_NEW_FILE_SUCCESS = new ReportCode(100021, 0, false, "config new file success");
    public static final ReportCode CODE_CONTROL_WINDOW_READY_RENDER = new ReportCode(100022, 0, false, "control window ready render");
    public static final ReportCode CODE_DELAY_LOSS_REPORT = new ReportCode(100023, 0, false, "delay loss report");
    public static final ReportCode CODE_END_STREAM_BE = new ReportCode(100024, 0, false, "end stream be");
    public static final ReportCode CODE_END_STREAM_GSM = new ReportCode(100025, 0, false, "end stream gsm");
    public static final ReportCode CODE_END_STREAM_GSM_BE = new ReportCode(100026, 0, false, "end stream gsm be");
    public static final ReportCode CODE_END_STREAM_NONE = new ReportCode(100027, 0, false, "end stream none");
    public static final ReportCode CODE_ESTIMATE_LEVEL = new ReportCode(100028, 0, false, "estimate level");
    public static final ReportCode CODE_ESTIMATE_LOSS_TIP = new ReportCode(100029, 0, false, "estimate loss tip");
    public static final ReportCode CODE_FRAME_DISPLAY = new ReportCode(100030, 0, false, "frame display");
    public static final ReportCode CODE_GAME_FRAME_DISPLAY = new ReportCode(100031, 0, false, "game frame display");
    public static final ReportCode CODE_GSM_NOTIFY_CONTROL_END_STREAM = new ReportCode(100032, 0, false, "gsm notify control end stream");
    public static final ReportCode CODE_GSM_NOTIFY_CONTROL_RENDER = new ReportCode(100033, 0, false, "gsm notify control render");
    public static final ReportCode CODE_GSM_NOTIFY_CONTROL_RENDER_2 = new ReportCode(100034, 0, false, "gsm notify control render 2");
    public static final ReportCode CODE_GSM_NOTIFY_END_STREAM_NO_RENDER = new ReportCode(100035, 0, false, "gsm notify end stream no render");
    /**
     * Several timeouts share errCode 1005 but keep distinct report codes, so getEnum still tells
     * them apart.
     */
    public static final ReportCode CODE_GSM_NOTIFY_RSP_TIMEOUT = new ReportCode(100036, 1005, true, "no render notice");
    public static final ReportCode CODE_GSM_NOTIFY_TIMER_RENDER_2 = new ReportCode(100037, 0, false, "gsm notify timer render 2");
    /**
     * In the error range but with bExitApp false: an error code alone does not mean the play ends.
     */
    public static final ReportCode CODE_INIT_AUTH_FAILED = new ReportCode(100038, 1009, false, "init required");
    public static final ReportCode CODE_INIT_RECONNECT_SUCCESS = new ReportCode(100039, 0, false, "init reconnect success");
    public static final ReportCode CODE_INIT_RECONNECT_TIMEOUT_NOCONNECT = new ReportCode(100040, 0, false, "init reconnect timeout noconnect");
    public static final ReportCode CODE_INIT_RECONNECT_TIMEOUT_TIMEOUT = new ReportCode(100041, 0, false, "init reconnect timeout timeout");
    public static final ReportCode CODE_INIT_START = new ReportCode(100042, 0, false, "init start");
    public static final ReportCode CODE_INIT_WAITING_LASTGAME_RELEASED = new ReportCode(100043, 0, false, "init waiting lastgame released");
    public static final ReportCode CODE_INTERFACE_PAUSESTREAM = new ReportCode(100044, 0, false, "interface pausestream");
    public static final ReportCode CODE_INTERFACE_RECOVERSTREAM = new ReportCode(100045, 0, false, "interface recoverstream");
    public static final ReportCode CODE_IPUT_FIRST_FRAME = new ReportCode(100046, 0, false, "iput first frame");
    public static final ReportCode CODE_IPUT_FIRST_FRAME_AFTER_RENDER_NOTIFY_TIMEOUT = new ReportCode(100047, 1005, true, "first frame timeout after render notice");
    public static final ReportCode CODE_IPUT_FIRST_FRAME_SHORT_TIMEOUT = new ReportCode(100048, 0, false, "iput first frame short timeout");
    public static final ReportCode CODE_IPUT_FIRST_FRAME_TIMEOUT = new ReportCode(100049, 1005, true, "first frame timeout");
    public static final ReportCode CODE_IPV4_DOMAIN_NOT_EXIST_IPV6 = new ReportCode(100050, 0, false, "ipv4 domain not exist ipv6");
    public static final ReportCode CODE_IPV4_DOMAIN_PARSE_FAILED = new ReportCode(100051, 0, false, "ipv4 domain parse failed");
    public static final ReportCode CODE_IPV4_IPV6_NOT_CONNECT = new ReportCode(100052, 0, false, "ipv4 ipv6 not connect");
    public static final ReportCode CODE_IPV4_IPV6_NOT_EXIST = new ReportCode(100053, 0, false, "ipv4 ipv6 not exist");
    public static final ReportCode CODE_IPV4_NOT_OPEN_PRIORITY = new ReportCode(100054, 0, false, "ipv4 not open priority");
    public static final ReportCode CODE_IPV6_STREAM = new ReportCode(100055, 0, false, "ipv6 stream");
    public static final ReportCode CODE_LAUNCH_RESPONSE_LEVEL_INVALID = new ReportCode(100056, 0, false, "launch response level invalid");
    public static final ReportCode CODE_NOTIFY_CODEC_H264 = new ReportCode(100057, 0, false, "notify codec h264");
    public static final ReportCode CODE_NOTIFY_CODEC_H265 = new ReportCode(100058, 0, false, "notify codec h265");
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_ALLOC_GFE = new ReportCode(100059, 0, false, "notify game status alloc gfe");
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_ALLOC_LS = new ReportCode(100060, 2004, false, "resource allocated");
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_ALLOC_PREPARE = new ReportCode(100061, 2003, false, "preallocated");
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_ALLOC_TIMEOUT = new ReportCode(100062, 1005, true, "allocation timeout");
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_ALLOC_TIMEOUT_LAUNCH_FAILED = new ReportCode(100063, 1002, true, "allocation timeout, launch failed");
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_ALLOC_TIMEOUT_NOT_CONNECT = new ReportCode(100064, 1001, true, "allocation timeout, not connected");
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_QUEUE_OUT = new ReportCode(100065, 2056, false, "out of queue");
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_QUEUING = new ReportCode(100066, 2002, false, "in queue");
    public static final ReportCode CODE_NOTIFY_GAME_STATUS_REALLOC_TIMEOUT = new ReportCode(100067, 1005, true, "reallocation timeout");
    /**
     * 1017 is shared with the next constant; only the report code and message differ.
     */
    public static final ReportCode CODE_PARAMS_AREATYPE_INVALID = new ReportCode(100068, 1017, false, "invalid area type");
    public static final ReportCode CODE_PARAMS_JSON_INVALID = new ReportCode(100069, 1017, false, "invalid extra params");
    public static final ReportCode CODE_PLAYER_CODEC_BLOCK = new ReportCode(100070, 0, false, "player codec block");
    public static final ReportCode CODE_PLAYER_NOT_SUPPORT_ERROR = new ReportCode(100071, 1004, true, "decoder not supported");
    public static final ReportCode CODE_PLAYER_SUPPORT_ERROR = new ReportCode(100072, 0, false, "player support error");
    public static final ReportCode CODE_QUEUE_INFO_REQ_FAILED = new ReportCode(100073, 0, false, "queue info req failed");
    public static final ReportCode CODE_QUEUE_INFO_REQ_TIMEOUT = new ReportCode(100074, 0, false, "queue info req timeout");
    public static final ReportCode CODE_READY_RENDER_BE = new ReportCode(100075, 0, false, "ready render be");
    public static final ReportCode CODE_READY_RENDER_GSM = new ReportCode(100076, 0, false, "ready render gsm");
    public static final ReportCode CODE_READY_RENDER_GSM_BE = new ReportCode(100077, 0, false, "ready render gsm be");
    public static final ReportCode CODE_READY_RENDER_NONE = new ReportCode(100078, 0, false, "ready render none");
    public static final ReportCode CODE_REALLOC_NOTIFY_GAME_STATUS_ALLOC_LS = new ReportCode(100079, 0, false, "realloc notify game status alloc ls");
    public static final ReportCode CODE_RELAUNCH_GAME_SEND_FAIL = new ReportCode(100080, 0, false, "relaunch game send fail");
    public static final ReportCode CODE_RELAUNCH_GAME_SEND_TIMEOUT = new ReportCode(100081, 0, false, "relaunch game send timeout");
    public static final ReportCode CODE_RELEASE_AREA_FAIL = new ReportCode(100082, 0, false, "release area fail");
    public static final ReportCode CODE_RELEASE_AREA_SUCCESS = new ReportCode(100083, 0, false, "release area success");
    public static final ReportCode CODE_RELEASE_BE_EXIT_REQ_FAIL = new ReportCode(100084, 0, false, "release be exit req fail");
    public static final ReportCode CODE_RELEASE_BE_EXIT_REQ_TIMEOUT = new ReportCode(100085, 0, false, "release be exit req timeout");
    public static final ReportCode CODE_RELOCATE_RENDER_SUCC = new ReportCode(100086, 0, false, "relocate render succ");
    public static final ReportCode CODE_RENDER_AFTER_RENDER_NOTIFY_TIMEOUT = new ReportCode(100087, 1005, true, "render timeout after render notice");
    public static final ReportCode CODE_RENDER_SUCC = new ReportCode(100088, 0, false, "render succ");
    public static final ReportCode CODE_RENDER_TIMEOUT = new ReportCode(100089, 1005, true, "render timeout");
    public static final ReportCode CODE_REQ_CODEC_H264 = new ReportCode(100090, 0, false, "req codec h264");
    public static final ReportCode CODE_REQ_CODEC_H265 = new ReportCode(100091, 0, false, "req codec h265");
    public static final ReportCode CODE_REQ_GAME_ID_INVAID = new ReportCode(100092, 1007, false, "invalid game id");
    public static final ReportCode CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL = new ReportCode(100093, 0, false, "req launch game parse msg fail");
    public static final ReportCode CODE_REQ_LAUNCH_GAME_SEND_FAILED = new ReportCode(100094, 0, false, "req launch game send failed");
    public static final ReportCode CODE_REQ_LAUNCH_GAME_SUCC = new ReportCode(100095, 0, false, "req launch game succ");
    public static final ReportCode CODE_RESUME_FRAME_DISPLAY = new ReportCode(100096, 2017, false, "stream resumed");
    /**
     * Unlike the other constants, whose report codes run 100001 to 100120, this one uses 1011 for
     * both codes, so getEnum(1011, ...) returns it.
     */
    public static final ReportCode CODE_RSP_LAUNCH_GAME_OTHER_GAME_RUNNING = new ReportCode(1011, 1011, false, "another game is running");
    public static final ReportCode CODE_RSP_LAUNCH_GAME_SEND_TIMEOUT = new ReportCode(100097, 0, false, "rsp launch game send timeout");
    public static final ReportCode CODE_RTC_PEER_ONERROR = new ReportCode(100098, 0, false, "rtc peer onerror");
    public static final ReportCode CODE_RTC_RENDER_TYPE = new ReportCode(100099, 0, false, "rtc render type");
    public static final ReportCode CODE_SETUP_PRE_PLAYER_FAILED = new ReportCode(100100, 0, false, "setup pre player failed");
    public static final ReportCode CODE_SETUP_PRE_PLAYER_SUCC = new ReportCode(100101, 0, false, "setup pre player succ");
    public static final ReportCode CODE_START_STREAM_CANCEL_SUCCESS = new ReportCode(100102, 0, false, "start stream cancel success");
    public static final ReportCode CODE_START_STREAM_FAILED_AFTER_REALLOC = new ReportCode(100103, 1015, true, "stream failed after resource change");
    public static final ReportCode CODE_START_STREAM_LAUNCH_RESPONSE_NULL_FAILED = new ReportCode(100104, 0, false, "start stream launch response null failed");
    public static final ReportCode CODE_START_STREAM_LAUNCH_RETRY_SUCC = new ReportCode(100105, 0, false, "start stream launch retry succ");
    public static final ReportCode CODE_START_STREAM_LAUNCH_SUCC = new ReportCode(100106, 0, false, "start stream launch succ");
    public static final ReportCode CODE_START_STREAM_RELAUNCH_RENDERED = new ReportCode(100107, 0, false, "start stream relaunch rendered");
    public static final ReportCode CODE_START_STREAM_RELAUNCH_SUCC = new ReportCode(100108, 0, false, "start stream relaunch succ");
    public static final ReportCode CODE_START_STREAM_SUCC = new ReportCode(100109, 0, false, "start stream succ");
    public static final ReportCode CODE_STREAM_CHANGE_ROTATE = new ReportCode(100110, 2054, false, "stream rotated");
    public static final ReportCode CODE_STREAM_END_NO_NETWORK = new ReportCode(100111, 1015, true, "stream ended, no network");
    /**
     * 4000 is outside both ranges, so isInError() and isInStatus() are both false even though
     * bExitApp is true.
     */
    public static final ReportCode CODE_STREAM_END_STREAM_AFTER_RENDER = new ReportCode(100112, 4000, true, "game exited");
    public static final ReportCode CODE_STREAM_IPV4_NOT_EXISTS = new ReportCode(100113, 0, false, "stream ipv4 not exists");
    public static final ReportCode CODE_STREAM_TERMINATE_ALL = new ReportCode(100114, 2052, false, "stream disconnected");
    public static final ReportCode CODE_STREAM_TERMINATE_CONNECT_FAILED = new ReportCode(100115, 0, false, "stream terminate connect failed");
    public static final ReportCode CODE_STREAM_TERMINATE_NO_NETWORK = new ReportCode(100116, 0, false, "stream terminate no network");
    public static final ReportCode CODE_STREAM_TERMINATE_OTHER_CASES = new ReportCode(100117, 1015, true, "stream connection not started");
    public static final ReportCode CODE_STREAM_TERMINATE_RESUME_FAILED = new ReportCode(100118, 2018, false, "stream resume failed");
    public static final ReportCode CODE_WEBSOCKET_CLOSE_RESUME_TOKENVALID = new ReportCode(100119, 1006, true, "token invalid");
    public static final ReportCode CODE_WEBSOCKET_CLOSE_TOKENVALID = new ReportCode(100120, 0, false, "websocket close tokenvalid");

    static {
        // Must stay after the last constant: a constant declared below this block would be built
        // with sNamedDone true, never enter BY_CODE, and getEnum would then make new objects for
        // its code.
        sNamedDone = true;
    }

    /**
     * Private, so the named constants and getEnum are the only places events come from.
     */
    private ReportCode(int reportCode, int errCode, boolean exitApp, String msg) {
        this.reportCode = reportCode;
        this.errCode = errCode;
        this.exitApp = exitApp;
        this.msg = msg;
        // Only nonzero codes registered during class initialization enter the table, which
        // afterwards is only read.
        if (reportCode != 0 && !sNamedDone) {
            // putIfAbsent keeps the first constant for a code; a later constant reusing that code
            // would still exist as a field, but getEnum would return the earlier one.
            BY_CODE.putIfAbsent(reportCode, this);
        }
    }

    /** The event of this code, or a new event with these values for a code the SDK does not name. */
    public static ReportCode getEnum(int code, int errCode, boolean exitApp, String msg) {
        // For a known code the other arguments are ignored: getEnum(100008, 1234, true, "x")
        // returns CODE_APP_STATUS_NETWORK_NONE with errCode 2020 and bExitApp false.
        ReportCode known = BY_CODE.get(code);
        if (known != null) {
            return known;
        }
        // For an unknown code, errCode 0 falls back to the code itself and a null msg becomes
        // empty. For example, getEnum(1500, 0, false, null) gives errCode 1500, msg "" and
        // isInError() true, while getEnum(555, 0, false, "x") lands in neither range. Each call
        // builds a new object that is not registered.
        return new ReportCode(code, errCode != 0 ? errCode : code, exitApp, msg == null ? "" : msg);
    }

    /**
     * Ignores this entirely and leaves it unchanged; callers must use the returned event, which
     * for a known code is the shared constant.
     */
    public ReportCode set(int reportCode, int errCode, boolean exitApp, String msg) {
        return getEnum(reportCode, errCode, exitApp, msg);
    }

    public int reportCode() {
        return reportCode;
    }

    /**
     * Code, colon, message, then a comma and the debug text when it is set. For example,
     * "100008:no network", or "100008:no network,wifi off" after setCodeDebugMsg("wifi off").
     */
    public String reportCodeMsg() {
        // A null or empty debug message adds nothing, so setCodeDebugMsg(null) is the way to drop
        // it from this text.
        return reportCode + ":" + msg + (mReportCodeDebugMsg == null || mReportCodeDebugMsg.isEmpty() ? "" : "," + mReportCodeDebugMsg);
    }

    public int errCode() {
        return errCode;
    }

    /**
     * Only the message text, without the code or the debug text that reportCodeMsg adds.
     */
    public String errCodeMsg() {
        return msg;
    }

    public boolean bExitApp() {
        return exitApp;
    }

    /**
     * Half-open range: 1000 and 1999 count as errors, while 2000 does not.
     */
    public boolean isInError() {
        return errCode >= 1000 && errCode < 2000;
    }

    /**
     * 2000 to 2999 only; 0 (no code) and 4000 (exit) fall in neither this range nor the error one.
     */
    public boolean isInStatus() {
        return errCode >= 2000 && errCode < 3000;
    }

    /**
     * On a known code this writes the shared constant, so later reportCodeMsg calls on it show
     * this text until it is set again.
     */
    public void setCodeDebugMsg(String msg) {
        mReportCodeDebugMsg = msg;
    }

    @Override
    public String toString() {
        // Leaves out the debug message and bExitApp, which only reportCodeMsg and bExitApp() give.
        return "ReportCode(" + reportCode + "," + errCode + "," + msg + ")";
    }
}
