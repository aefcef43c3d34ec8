/*
 * Holds integer codes passed between the play layer and its callers, grouped by numeric range. 0
 * is OK and -1 is a generic error, 1000–1999 are errors, 2000–2999 are status events, and 4000 and
 * up are WebSocket-related. Each field is a static final int with a constant initializer, so Java
 * inlines the value into every class that reads it, and changing a value means recompiling those
 * classes too. Some names share a value, so a switch cannot list both as case labels, and a
 * receiver cannot tell them apart by value.
 */
package com.draletro.play.config;

/**
 * Description: 错误码配置
 */
public class ErrorCode {
      /**
       * GAME_EXIT, NET_QUALITY_TIP and WEBSOCKET_BASE are all 4000.
       */
      public static final int GAME_EXIT = 4000;
      public static final int NET_QUALITY_TIP = 4000;
      /**
       * Shares 4001 with TOKEN_INVALID below.
       */
      public static final int NET_CONTROL_DELAY =  4001;
      public static final int SERVER_ERROR = 4002;
      public static final int KICK_OFF =  4003;
      public static final int IDLE_TIMEOUT =  4004;
      public static final int USER_LOGOUT = 4005;






      public static final int TOKEN_INVALID = 4001;

      //////////state////////////

      //reconnect   连接
      public static final int STATUS_BE_TERMINATE = 2044;
      /**
       * Status codes are not declared in numeric order; STATUS_BE_TERMINATE (2044) appears above
       * and 2019–2025 appear further down.
       */
      public static final int RESUME_STREAM_SUCCESS = 2017;
      public static final int RESUME_STREAM_FAILED = 2018;
      public static final int NETWORK_NONE = 2020;
      /**
       * STATUS_BASE and STATUS_BASE_END bound the status range, so a check from 2000 to 2999 takes
       * in all the 2400, 2500 and 2600 groups as well.
       */
      public static final int STATUS_BASE = 2000;
      /**
       * 游戏开始
       */
      public static final int STATUS_GAME_START_RENDER = 2001;
      public static final int STATUS_SERVER_PREALLOCATE = 2003;

      /**
       * 等待排队
       */
      public static final int STATUS_SERVER_INQUEUE = 2002;

      public static final int STATUS_SERVER_ALLOCATE_SUCCESS = 2004;
      public static final int STATUS_SERVER_ALLOCATE_FAILED = 2005;
      public static final int STATUS_SERVER_GAME_INACTIVE = 2006;
      public static final int STATUS_GAME_KILLED = 2007;
      public static final int STATUS_SERVER_UPEATE_QUEUE_RANK = 2008;


      public static final int STATUS_SERVER_GAME_KICKOFF = 2009;
      public static final int STATUS_BALANCE_LOW = 2010;
      public static final int STATUS_BALANCE_LOW_GAME_KILLED = 2011;
      public static final int STATUS_IDLE_TIMEOUT_GAME_KILLED = 2012;
      public static final int STATUS_HOLD_TIMEOUT_GAME_KILLED = 2013;
      public static final int STATUS_START_BUTTON_TIMEOUT = 2014;


      public static final int STATUS_TRANS_INFO = 2015;

      public static final int STATUS_GAME_UPDATING = 2016;


      /**
       * Despite sitting among status codes, 1012 falls in the 1000–1999 error range.
       */
      public static final int ERROR_RESOURCE_RECYLING = 1012;

      public static final int STATUS_INPUT_METHOD = 2025;

      public static final int STATUS_GAMEPAD_CONNECT = 2023;
      public static final int STATUS_GAMEPAD_DISCONNECT = 2024;

      public static final int STATUS_STREAM_ERROR_ONBACK = 2022;
      public static final int STATUS_START_X = 2019;

      public static final int STATUS_F8_DOWN = 2021;

      /**
       * Upper bound of the status range; no status code here is above 2603.
       */
      public static final int STATUS_BASE_END = 2999;
      /**
       * OK and ERROR lie outside both the error and the status ranges, so a range check treats
       * them as neither.
       */
      public static final int OK = 0;
      /**
       * ERROR_BASE and ERROR_BASE_END bound the error range; the codes used here run from 1001 to
       * 1019.
       */
      public static final int ERROR_BASE = 1000;
      public static final int ERROR_BASE_END = 1999;
      public static final int ERROR = -1;
      public static final int ERROR_SERVER_BUSY = 1001;
      public static final int ERROR_GAME_LAUNCH_GAME_FAILED = 1002;
      public static final int ERROR_PB_PROTOCOL = 1003;
      public static final int ERROR_HARD_WARE = 1004;
      public static final int ERROR_TIMEOUT = 1005;
      public static final int ERROR_TOKEN_EXPIRED = 1006;
      public static final int ERROR_GAME_ID = 1007;
      public static final int ERROR_AUTH = 1009;
      public static final int ERROR_BALANCE_LOW = 1010;
      /**
       * Error codes are also out of order (1016 before 1011), and 1008 and 1013 are not assigned
       * here.
       */
      public static final int ERROR_GAME_LAUNCH_APP_TOKEN_FAILED = 1016;
      public static final int ERROR_GAME_RUNNING = 1011;

      public static final int ERROR_PARAMS_INVALID = 1017;

      public static final int ERROR_GAME_LAUNCH_GAME_STREAM_FAILED = 1015;
      public static final int ERROR_GAME_LAUNCH_GAME_CDKEY_FAILED = 1014;
      public static final int ERROR_AUTH_FAILED = 1018;

      public static final int FLOW_ERROR = 1019;

      /**
       * Codes from 2050 to 2064 are spread out in the order below; 2058 and 2059 are not assigned.
       */
      public static final int STATUS_GAMEPAD_MOUSE_EXIT = 2064;
      public static final int STATUS_GAMEPAD_KEY_Y_KETBOARD = 2063;
      public static final int STATUS_DEVICE_RENDER_LOW = 2050;
      public static final int STATUS_MAX_COUNT_NUMBER = 2051;
      public static final int STATUS_STREAM_DISCONNECTED = 2052;
      public static final int STATUS_STREAM_RESUME = 2053;
      public static final int STATUS_LONG_SELECT = 2062;
      public static final int STATUS_NET_BAD_ERROR = 2060;
      public static final int STATUS_ARCHIVE_ERROR = 2061;//存档错误

      public static final int STATUS_STREAM_ROTATE = 2054;
      public static final int STATUS_RANK_ESTIMATE_TIME = 2055;
      public static final int STATUS_RANK_OUT = 2056;
      public static final int STATUS_SERVER_GAME_JUMP_KICK = 2057;
      /**
       * 2200 equals STATUS_BASE_SCAN_PHONE_CODE and 2100 equals STATUS_BASE_SCAN_TV_CODE, so the
       * control results 2100–2102 and 2200–2201 start exactly at those bases.
       */
      public static final int STATUS_CONTROL_SUCCESS = 2200;
      public static final int STATUS_CONTROL_FAILED = 2201;
      public static final int STATUS_CONTROL_TV_SUCCESS = 2100;
      public static final int STATUS_CONTROL_TV_FAILED = 2101;
      public static final int STATUS_CONTROL_TV_DISABLE = 2102;

      /**
       * 扫码申请TV
       */
      public static final int STATUS_BASE_SCAN_TV_CODE = 2100;
      /**
       * 扫码申请手机控制码
       */
      public static final int STATUS_BASE_SCAN_PHONE_CODE = 2200;
      /**
       * 申请权限
       */
      public static final int STATUS_BASE_PERMISSION_CODE = 2300;
      /**
       * 救援流程
       */
      public static final int STATUS_ASSIST_START = 2026;
      /**
       * The assist group continues 2026 upward, immediately after STATUS_INPUT_METHOD (2025).
       */
      public static final int STATUS_ASSIST_STOP = 2027;
      public static final int STATUS_ASSIST_INTERRUPT = 2028;
      public static final int STATUS_ASSIST_STOP_GAME = 2029;


      /**
       * The battle, screen-cut and join-failure codes take 2030–2039 in sequence.
       */
      public static final int STATUS_BATTLE_JOIN = 2030;
      public static final int STATUS_BATTLE_LEAVE = 2031;
      public static final int STATUS_BATTLE_INTERRUPT = 2032;
      public static final int STATUS_BATTLE_STOP_GAME = 2033;
      public static final int STATUS_SCREEN_CUT_SUCCESS = 2034;
      public static final int STATUS_SCREEN_CUT_FAILED = 2035;
      public static final int STATUS_BATTLE_JOIN_FAILED = 2036;
      public static final int STATUS_ASSIST_JOIN_FAILED = 2037;
      public static final int STATUS_BATTLE_ASSIST_FAILED_HOST = 2038;
      public static final int STATUS_ASSIST_ASSIST_FAILED_HOST_OTHER = 2039;

      /**
       * Codes 2040–2043 are declared out of order; 2044 is STATUS_BE_TERMINATE near the top.
       */
      public static final int STATUS_GAME_FRAME = 2040;
      public static final int STATUS_PARAMS_FAILED = 2042;
      public static final int STATUS_OWNER_REASON = 2043;
      public static final int STATUS_NOT_H265 = 2041;


      /**
       * 免费模式
       */
      public static final int STATUS_FREE_MODE_JOIN = 2080;
      /**
       * The free-mode group runs 2080–2086 with no gaps.
       */
      public static final int STATUS_FREE_MODE_LEAVE = 2081;
      public static final int STATUS_FREE_JOIN_FAILED = 2082;
      public static final int STATUS_FREE_JOIN_CONTROL = 2083;
      public static final int STATUS_FREE_LEAVE_CONTROL = 2084;
      public static final int STATUS_FREE_DISABLE_CONTROL = 2085;
      public static final int STATUS_FREE_DISABLE_CONTROL_EXIT = 2086;

      //混合模式 编码配置通知
      public static final int STATUS_CODEC_CONFIG = 2600;
      /**
       * The codec-config group takes 2600–2603; 2603 marks a failure that also exits the game.
       */
      public static final int STATUS_CHANGED_SUCCESS = 2601;
      public static final int STATUS_CHANGED_FAILED = 2602;
      public static final int STATUS_CHANGED_FAILED_EXIT_GAME = 2603;

      //开启f12
      public static final int STATUS_START_F12 = 2090;
      /**
       * The 2090–2099 block has no 2094 assigned.
       */
      public static final int STATUS_START_F10_ALT = 2091;
      //评估码率
      public static final int STATUS_ESTIMATE_LEVEL = 2092;
      //丢帧提醒
      public static final int STATUS_LOSS_TIPS = 2093;
      //第一帧渲染
      public static final int STATUS_RENDER_FIRST_FRAME = 2095;

      //第一次操作触屏
      public static final int STATUS_RECEIVE_FIRST_CMD = 2096;
      //剪切板
      public static final int STATUS_RECEIVE_CLIP_BOARD = 2097;
      //收起键盘
      public static final int STATUS_RECEIVE_HIDE_KEYBOARD = 2098;
      //声音大小通知
      public static final int STATUS_RECEIVE_VOLUME_NOTIFY = 2099;


      /**
       * 云同步基础事件 2400 - 2499
       */
      public static final int STATUS_BASE_CLOUD_FENFA = 2400;
      /**
       * The cloud-sync group only uses 2400 and 2401 of its 2400–2499 range.
       */
      public static final int STATUS_CLOUD_FENFA_FETCH_ARCHIVES_FAIL = 2401;

      /**
       * 会议事件 2500 - 2599
       */
      public static final int STATUS_BASE_MEETING = 2500;
      /**
       * The meeting group uses 2501–2504 after its 2500 base.
       */
      public static final int STATUS_MEETING_JOIN_SUCCESS = 2501;
      public static final int STATUS_MEETING_EXIT = 2502;
      public static final int STATUS_MEETING_STOP = 2503;
      public static final int STATUS_MEETING_JOIN_FAILED = 2504;

      /**
       * Equal to GAME_EXIT and NET_QUALITY_TIP, so the first WebSocket code is also the base.
       */
      public static final int WEBSOCKET_BASE = 4000;
   /**
    * Equal to STATUS_BASE_PERMISSION_CODE; BASE_RECORD_PERMISSION takes the next value, 2301.
    */
   public static final int BASE_PERMISSION = 2300;

   public static final int BASE_RECORD_PERMISSION = 2301;



}
