/*
 * Holds integer codes for the outcome of an operation, for the reason a session ended, and for
 * login failure types.
 */
package com.hpplay.happyplay.lib.utils

class State {
    companion object {
        const val STATE_SUCCESS: Int = 1
        const val STATE_FAILED: Int = 0

        // 正常退出
        const val END_FOR_USER: Int = 1

        const val END_FOR_OWNER: Int = 2

        const val END_FOR_LEBO_SERVER: Int = 3
        /**
         * Shares the value 3 with END_FOR_LEBO_SERVER, and TYPE_LOGIN_OCCUPY shares 4 with
         * END_FOR_ERROR, so a bare value only makes sense in a known context.
         */
        const val TYPE_LOGIN_TIMEOUT: Int = 3 // 登录超时

        // 异常退出
        const val END_FOR_ERROR: Int = 4
        const val TYPE_LOGIN_OCCUPY: Int = 4 // 登录被挤占

        const val END_FOR_OCCUPY: Int = 5

        const val END_FOR_SENDER: Int = 6

        const val END_FOR_KICK_OUT: Int = 7
    }
}
