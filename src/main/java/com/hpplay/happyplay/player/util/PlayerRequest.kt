/*
 * Builds and posts the five meeting requests: create, look up, join, quit and close. Each function
 * puts the app key and the request fields into a string-to-string map, logs the map and hands it
 * to BaseHttpRequest.doPost with a URL from Urls. The outcome reaches the caller only through the
 * AsyncHttpRequestListener it passes in. Wherever the device identifies itself, it uses "TV_" plus
 * Device.getUid().
 */
package com.hpplay.happyplay.player.util

import android.os.Build
import android.text.TextUtils
import com.hpplay.common.asyncmanager.AsyncHttpRequestListener
import com.hpplay.happyplay.lib.manager.UserManager
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.BaseHttpRequest
import com.hpplay.happyplay.lib.utils.ChannelUtil
import com.hpplay.happyplay.lib.utils.Device
import com.hpplay.happyplay.lib.utils.DeviceNameUtil
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.Res
import com.hpplay.happyplay.lib.utils.Urls
import com.hpplay.happyplay.player.R
import com.hpplay.sdk.sink.common.util.Utils

class PlayerRequest {
    companion object {
        const val TAG = "PlayerRequest"

        /**
         * Times are in milliseconds, so the connect timeout is 30 000 and the read timeout is 10
         * 000. Only createRoom and joinRoom pass them; the other requests use doPost's defaults.
         */
        private val connectTimeout = 30 * 1000
        private val readTimeout = 10 * 1000

        /** 大屏端Web桌面默认使用乐播提供桌面  */
        const val WEB_DESKTOP_DEFAULT_WELLER = "1"


        //创建会议
        fun createRoom(
            listener: AsyncHttpRequestListener,
            bestRegion: String, sendDesktopAbility: String?
        ) {
            // The map holds only strings, so numbers such as SDK_INT and the pin code are turned
            // into text before they go in.
            val params = HashMap<String, String>()
            params["appId"] = ChannelUtil.APP_KEY
            params["sdkVersion"] = "1" // 值为“1”

            params["deviceName"] = Build.DEVICE
            params["osVersion"] = "" + Build.VERSION.SDK_INT
            params["model"] = "" + Build.MODEL
            params["createUser"] = ("TV_" + Device.getUid())

            params["dType"] = "2"  //终端类型 大屏:2 手机:1
            params["ispass"] = "0"  //是否不需要密码  0 不需要 1 需要
            params["muteStatus"] = "0"  //是否关闭投屏声音 默认0  0 开启 1关闭 （手机端可配置）
            params["name"] = ( //会议名称
                DeviceNameUtil.getShownDeviceName() + Res.get(R.string.the_metting)
            )
            params["pwd"] = ""
            params["type"] = "1" //默认1 1被投屏者
            params["receiveAbility"] = Utils.getDesktopAbility()  //接收桌面能力
            // isEmpty counts both null and "" as empty, so either one falls back to "1". The !! in
            // the else branch is never reached with null.
            if (TextUtils.isEmpty(sendDesktopAbility)) {  //发送到服务器的屏幕能力，可修改
                params["sendAbility"] = WEB_DESKTOP_DEFAULT_WELLER
            } else {
                params["sendAbility"] = sendDesktopAbility!!
            }

            // Maps the provider code to the value sent as useWrCloud: -1 gives 99, 1 gives 1 and 0
            // gives 2, while any other code keeps -1. For example, provider 0 is sent as "2".
            val server = Utils.getDesktopServerProvider()
            var useWrCloud = -1
            when (server) {
                -1 -> useWrCloud = 99
                1 -> useWrCloud = 1
                0 -> useWrCloud = 2
            }
            params["useWrCloud"] = "" + useWrCloud  //是否使用互动云桌面

            params["bestArea"] = bestRegion // 当前设备最佳区域码
            params["userIsMain"] = "0" //是否为主持人 默认0  1 主持人（手机端可配置）0 不是主持人
            params["username"] = DeviceNameUtil.getShownDeviceName()
            params["castCode"] = App.sPinCode.toString()
            params["leboUid"] = UserManager.getInstance().leboUid

            LePlayLog.i(TAG, "createRoom params: $params")

            val url = Urls.getCreateRoomUrl()
            BaseHttpRequest.doPost(url, params, listener, connectTimeout, readTimeout)
        }


        //获取会议信息
        fun getRoomInfo(code: String, listener: AsyncHttpRequestListener) {
            // The code and appId are sent twice, once appended raw to the URL's query string and
            // once in the posted map.
            val params = HashMap<String, String>()
            params["appId"] = ChannelUtil.APP_KEY
            params["code"] = code
            LePlayLog.i(TAG, "getRoomInfo params: $params")
            BaseHttpRequest.doPost(
                (Urls.getRoomInfoUrl() + "?code=" + code + "&appId=" + ChannelUtil.APP_KEY),
                params,
                listener
            )
        }


        /**
         * 加入房间
         * @param code 会议码
         * @param pwd  会议密码
         * @param listener
         */
        fun joinRoom(
            code: String, pwd: String,
            listener: AsyncHttpRequestListener
        ) {
            // deviceName here is the manufacturer, while createRoom sends Build.DEVICE. uid
            // carries the same "TV_" identifier that createRoom sends as createUser.
            val params = HashMap<String, String>()
            params["appId"] = ChannelUtil.APP_KEY
            params["osVersion"] = "" + Build.VERSION.SDK_INT
            params["model"] = "" + Build.MODEL
            params["deviceName"] = "" + Build.MANUFACTURER
            params["receiveAbility"] = Utils.getDesktopAbility()
            params["code"] = code
            params["pwd"] = pwd
            params["uid"] = ("TV_" + Device.getUid())
            params["dType"] = "2"
            params["username"] = DeviceNameUtil.getShownDeviceName()
            params["castCode"] = App.sPinCode.toString()
            params["leboUid"] = UserManager.getInstance().leboUid

            // 日志中不输出会议密码
            LePlayLog.i(TAG, "joinRoom params: " + (params - "pwd"))
            BaseHttpRequest.doPost(Urls.joinRoomUrl(), params, listener, connectTimeout, readTimeout)
        }

        //退出会议
        fun quitRoom(roomid: String, listener: AsyncHttpRequestListener) {
            // The argument named roomid is sent under the key code, and the device's "TV_"
            // identifier fills both quid and uid.
            val params = HashMap<String, String>()
            params["appId"] = ChannelUtil.APP_KEY
            params["isForbidAdd"] = "0"  //0 退出房间不加入黑名单  1退出房间 加入黑名单（手机端）
            params["quid"] = "TV_" + Device.getUid() //退出者ID
            params["dType"] = "2"
            params["code"] = roomid
            params["uid"] = "TV_" + Device.getUid()
            LePlayLog.i(TAG, "quitRoom params: $params")
            val url = Urls.quitRoomUrl()
            BaseHttpRequest.doPost(url, params, listener)
        }

        //关闭会议
        fun closeMeeting(roomid: String, listener: AsyncHttpRequestListener) {
            // As in quitRoom, roomid is sent as code, but here no dType is sent and the
            // manufacturer, model and OS version are added.
            val params = HashMap<String, String>()
            params["appId"] = ChannelUtil.APP_KEY
            params["code"] = roomid
            params["deviceName"] = "" + Build.MANUFACTURER
            params["model"] = "" + Build.MODEL
            params["osVersion"] = "" + Build.VERSION.SDK_INT
            params["sdkVersion"] = "1"
            params["uid"] = "TV_" + Device.getUid()
            LePlayLog.i(TAG, "closeMeeting params: $params")
            val url = Urls.closeMeetingUrl()
            BaseHttpRequest.doPost(url, params, listener)
        }

    }

}
