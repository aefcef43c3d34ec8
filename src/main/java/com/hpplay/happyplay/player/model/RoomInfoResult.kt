/*
 * Holds the reply of the meeting-info query, which is a result code, a success flag, a message and
 * a data block pairing the room's details with this device's member record. Almost every property
 * is a val with a default or has a private setter, so outside code can read it but not assign it.
 * The exceptions are cloudType, the ali* fields and useWrCloud in RoomInfoBean, which stay
 * publicly writable. Each nested class has its own toString, and the outer ones call the inner
 * ones so that a whole result logs as a single line.
 */
package com.hpplay.happyplay.player.model

//查询会议信息返回结果
class RoomInfoResult {
    /**
     * Values 1 and 2 tell the two desktop sources apart. RoomInfoBean.cloudType defaults to 1, the
     * same value as DESKTOP_TYPE_WELL.
     */
    companion object {

        /** 乐播投屏桌面  */
        const val DESKTOP_TYPE_WELL: Int = 1

        /** 阿里服务器桌面  */
        const val DESKTOP_TYPE_ALI: Int = 2
    }
    var code = 0
        private set
    var success = false
        private set
    var data: DataBean? = null
        private set
    val msg: String? = ""

    /**
     * Either record may be null when the reply leaves it out. String concatenation then prints
     * null for that part instead of throwing.
     */
    class DataBean {
        var roomInfo: RoomInfoBean? = null
            private set
        var roomMember: RoomMemberBean? = null
            private set

        override fun toString(): String {
            return "DataBean(roomInfo=" + roomInfo?.toString() +
                    ", roomMember=" + roomMember?.toString() +
                    ')'
        }

    }

    /**
     * Room-level details. String fields default to an empty string and most numbers default to 0,
     * but cloudType defaults to 1 and the ali* fields default to null.
     */
    class RoomInfoBean {
        val id: String? = ""
        val code: String? = ""
        val createTime: String? = ""
        val createUser: String? = ""
        val credential: String? = ""
        var cloudType: Int = 1
        var ispass: Int = 0
            private set
        val meetingId: String? = ""
        var minutes: Int = 0
            private set
        var muteStatus: Int = 0
            private set
        val name: String? = ""
        val pwd: String? = ""
        var status: Int = 0
            private set
        val token: String? = ""
        var type: Int = 0
            private set

        //阿里云相关
        var aliDesktopId: String? = null
        var aliUserId: String? = null
        var aliUserPwd: String? = null
        var aliRegionId: String? = null
        var aliRegionNumber: String? = null

        //互动云相关
        var useWrCloud: Int = 0 //是否使用互动云桌面


        /**
         * Lists every field except aliUserId and aliUserPwd.
         */
        override fun toString(): String {
            return "RoomInfoBean(id='" + id +
                    "', code='" + code +
                    "', createTime='" + createTime +
                    "', createUser='" + createUser +
                    "', credential='" + credential +
                    "', cloudType='" + cloudType +
                    "', ispass=" + ispass +
                    ", meetingId='" + meetingId +
                    "', minutes=" + minutes +
                    ", muteStatus=" + muteStatus +
                    ", name='" + name +
                    "', pwd='" + pwd +
                    "', status=" + status +
                    ", token='" + token +
                    "', type=" + type +
                    ", aliDesktopId=" + aliDesktopId +
                    ", aliRegionId=" + aliRegionId +
                    ", aliRegionNumber=" + aliRegionNumber +
                    ", useWrCloud=" + useWrCloud +
                    ')'
        }

    }

    /**
     * This device's entry in the room's member list. The flags iscast, ismain, isoper and isshare
     * are ints that default to 0 and can only be read from outside.
     */
    class RoomMemberBean {
        val id: String? = ""
        val createTime: String? = ""
        var dType: Int = 0
            private set
        val expireTime: String? = ""
        val icon: String? = ""
        var iscast: Int = 0
            private set
        var ismain: Int = 0
            private set
        var isoper: Int = 0
            private set
        var isshare: Int = 0
            private set
        val leaveTime: String? = ""
        val roomid: String? = ""
        var status: Int = 0
            private set
        val token: String? = ""
        val uid: String? = ""
        val userId: String? = ""
        val username: String? = ""

        override fun toString(): String {
            return "RoomMemberBean(id='" + id +
                    "', createTime='" + createTime +
                    "', dType=" + dType +
                    ", expireTime='" + expireTime +
                    "', icon='" + icon +
                    "', iscast=" + iscast +
                    ", ismain=" + ismain +
                    ", isoper=" + isoper +
                    ", isshare=" + isshare +
                    ", leaveTime='" + leaveTime +
                    "', roomid='" + roomid +
                    "', status=" + status +
                    ", token='" + token +
                    "', uid='" + uid +
                    "', userId='" + userId +
                    "', username='" + username +
                    "')"
        }

    }

    /**
     * Because the nested toString calls are chained, logging the result prints every level, and a
     * missing data block appears as null.
     */
    override fun toString(): String {
        return "RoomInfoResult(code=" + code +
                ", success=" + success +
                ", data=" + data?.toString() +
                ", msg='" + msg + "')"
    }

}
