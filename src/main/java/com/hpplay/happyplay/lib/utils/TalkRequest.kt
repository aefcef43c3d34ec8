/*
 * Sends the app-update check. It gathers device, build and app identifiers into a parameter map.
 * It then builds the update URL from that map and issues a GET through BaseHttpRequest, which
 * delivers the outcome to the caller's listener.
 */
package com.hpplay.happyplay.lib.utils

import android.os.Build

import com.hpplay.common.asyncmanager.AsyncHttpRequestListener
import com.hpplay.common.utils.DeviceUtil

import java.util.HashMap

class TalkRequest {
    companion object {
        private const val TAG = "UpdateHelper"

        /**
         * 检查服务端是否有版本更新
         */
        fun checkUpdate(listener: AsyncHttpRequestListener) {
            val params = HashMap<String,String>()
            val mac = DeviceUtil.getMac(App.sContext)
            params["uid"] = Device.getUid()
            // The MAC is sent only after passing through Util.getMacMd5, never as the raw value.
            params["mac"] = Util.getMacMd5(mac)
            params["appid"] = ChannelUtil.APP_KEY
            params["ismd5"] = "1"
            params["api_version"] = "" + LeboConfig.VERSION_CODE
            params["bu_version"] = ""
            params["update_source"] = "2"
            params["version"] = "2.1"
            params["model"] = Build.MODEL
            params["tid"] = AppConst.TID
            val avcName = Device.getAVCName()
            params["av"] = avcName
            params["sv"] = "" + Build.VERSION.SDK_INT
            params["mf"] = Build.MANUFACTURER
            params["br"] = Build.BRAND
            params["bo"] = Build.BOARD

            // The same map is used twice: serialized by getMapParams into the URL's query string,
            // and passed to doGet.
            val url = Urls.getUpdateUrl(BaseHttpRequest.getMapParams(params))
            BaseHttpRequest.doGet(url, params, listener)
        }
    }
}
