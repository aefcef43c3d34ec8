package com.hpplay.happyplay.lib.manager

import com.hpplay.happyplay.lib.callback.UpdateStatusListener
import com.hpplay.happyplay.lib.model.UpdateBean
import com.hpplay.happyplay.lib.utils.TalkRequest
import com.hpplay.happyplay.lib.utils.Util

/**
 * Asks the update server for a newer apk; the listener gets its data, or null.
 */
object UpdateHelper {
    @JvmStatic
    fun checkApkUpdate(listener: UpdateStatusListener) {
        TalkRequest.checkUpdate { parameter ->
            val bean = Util.parseResult(parameter, UpdateBean::class.java)
            listener.update(bean?.data)
        }
    }
}
