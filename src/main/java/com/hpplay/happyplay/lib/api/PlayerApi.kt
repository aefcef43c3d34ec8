/*
 * Declares one call that starts the cloud activity for a meeting.
 */
package com.hpplay.happyplay.lib.api

interface PlayerApi {
    fun startCloudActivity(meetingId: String?, deskUid: String?, type: Int, sendDesktopAbility: String?)
}
