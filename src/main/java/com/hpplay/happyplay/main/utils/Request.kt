/*
 * Sends a verification cancel as a GET to the verify URL, with the fixed action "cancel" and an
 * empty verifyValue.
 */
package com.hpplay.happyplay.main.utils

import com.hpplay.happyplay.lib.utils.BaseHttpRequest
import com.hpplay.happyplay.lib.utils.Device
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.Urls

class Request {
    companion object {
        private const val TAG = "Request"
        fun cancelVerify(sender: String?) {
            // The given sender goes under "receiver" and this device's uid under "sender"; with a
            // null sender nothing is sent.
            if (sender != null) {
                val hashMap: HashMap<String, String> = hashMapOf()
                hashMap["action"] = "cancel"
                hashMap["receiver"] = sender
                hashMap["sender"] = Device.getUid()
                hashMap["verifyValue"] = ""
                LePlayLog.i(TAG, "cancelVerify params: $hashMap")
                BaseHttpRequest.doGet(Urls.getVerifyUrl(), hashMap) {
                    LePlayLog.i(TAG, "cancelVerify result: ${it.out.result}")
                }
            }
        }
    }
}
