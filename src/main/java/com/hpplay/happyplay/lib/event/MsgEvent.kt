/*
 * Carries an event type plus an optional message and code, which default to an empty string and
 * zero. The companion holds the numeric type values.
 */
package com.hpplay.happyplay.lib.event

class MsgEvent(var type: Int, var msg: String = "", var code: Int = 0) {

    companion object {
        const val EVENT_FINISH_LOGIN = 101
        const val TYPE_START_SERVER = 1
        const val TYPE_CHANGE_NAME = 2
        const val TYPE_SENSETIME_MSG = 3
        const val TYPE_EXIT_ROOM = 4
        const val TYPE_REFRESH_DES= 5
        //码率变更设置
        const val TYPE_DESK_STREAM_PARAMS=6
        const val TYPE_DESK_TOUCH_RTT=7
    }
}
