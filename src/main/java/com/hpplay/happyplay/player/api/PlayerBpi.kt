/*
 * Implements the PlayerApi entry for opening a cloud meeting: it sets App.sMeetingState to 1,
 * exits any cast player through LelinkImpl, then starts CloudActivity with the meeting id, desk
 * uid, type and send ability as intent extras.
 */
package com.hpplay.happyplay.player.api

import android.content.Intent
import com.hpplay.happyplay.lib.api.LelinkImpl
import com.hpplay.happyplay.lib.api.PlayerApi
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.player.app.CloudActivity

/*
 * 播放模块调大屏接口具体实现
 * 实现方法和声明在 library下 PlayerApi
 */
class PlayerBpi : PlayerApi {
    override fun startCloudActivity(
        meetingId: String?,
        deskUid: String?,
        type: Int,
        sendDesktopAbility: String?
    ) {
        App.sMeetingState = 1
        LelinkImpl.exitCastPlayer()
        val intent = Intent(App.sContext, CloudActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("meetingId", meetingId)
        intent.putExtra("deskUid", deskUid)
        intent.putExtra("sendDesktopAbility", sendDesktopAbility)
        // Lets the start succeed even when App.sContext is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        App.sContext.startActivity(intent)
    }
}
