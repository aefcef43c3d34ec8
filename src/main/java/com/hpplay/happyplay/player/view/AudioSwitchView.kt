/*
 * Builds a horizontal row of two white-tinted icon toggles, one for the microphone and one for
 * playing the incoming stream, and routes their clicks to TalkImpl. The mic state lives in this
 * view's isMicOpen and isPushMeetingStream fields. The voice state lives in the "key_voice_open"
 * preference, which init resets to false so that both icons start closed. The first mic open
 * starts pushing a stream named by getStreamId, and later mic clicks only switch the mic on or
 * off.
 */
package com.hpplay.happyplay.player.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.hpplay.happyplay.cast.MeetingHelper as TalkImpl
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.Device
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.PrefMgrUtil
import com.hpplay.happyplay.lib.utils.VHelper
import com.hpplay.happyplay.player.R

class AudioSwitchView(context: Context) : LinearLayout(context),
    View.OnClickListener {
    var mMic: ImageView
    var mVoice: ImageView
    /**
     * Set once by the first mic open and never cleared in this view, so each instance starts the
     * stream push at most once.
     */
    var isPushMeetingStream = false
    var isMicOpen = false

    init {
        // The voice icon starts closed, so the preference is reset to match it; a stale true would
        // make the first voice click stop playback instead of starting it.
        PrefMgrUtil.savePrefMgr("key_voice_open", false)
        orientation = HORIZONTAL
        // Both icons are equal squares with equal padding, and FIT_XY stretches the image to fill
        // the padded area.
        val lp = VHelper.createLinearCustomParams(Dimen.PX_72, Dimen.PX_72)
        mMic = ImageView(context)
        mMic.setPadding(Dimen.PX_15, Dimen.PX_15, Dimen.PX_15, Dimen.PX_15)
        mMic.setColorFilter(LeColor.WHITE)
        // These fixed ids are what onClick compares against to tell the two icons apart.
        mMic.id = ID_MIC_SWITCH
        mMic.scaleType = ImageView.ScaleType.FIT_XY
        mMic.setImageResource(R.mipmap.icon_mic_close)
        mMic.setOnClickListener(this)
        addView(mMic, lp)
        val voiceLp = VHelper.createLinearCustomParams(Dimen.PX_72, Dimen.PX_72)
        // Only the voice icon gets a left margin, which opens the gap between the two icons.
        voiceLp.leftMargin = Dimen.PX_60
        mVoice = ImageView(context)
        mVoice.setPadding(Dimen.PX_15, Dimen.PX_15, Dimen.PX_15, Dimen.PX_15)
        mVoice.setColorFilter(LeColor.WHITE)
        mVoice.id = ID_VOICE_SWITCH
        mVoice.scaleType = ImageView.ScaleType.FIT_XY
        mVoice.setImageResource(R.mipmap.icon_voice_close)
        mVoice.setOnClickListener(this)
        addView(mVoice, voiceLp)
    }

    /**
     * Each branch changes state, calls TalkImpl and swaps the icon, so the icon always follows the
     * last click.
     */
    override fun onClick(v: View) {
        when (v.id) {
            ID_MIC_SWITCH -> if (!isMicOpen) {
                // The first open starts pushing the stream; later opens only unmute the mic
                if (!isPushMeetingStream) {
                    isPushMeetingStream = true
                    TalkImpl.startPushMeetingStream(getStreamId())
                } else {
                    TalkImpl.openMic(true)
                }
                isMicOpen = true
                mMic.setImageResource(R.mipmap.icon_mic_open)
            } else {
                // Closing only mutes through openMic(false) and leaves the push running, so the
                // next open takes the openMic(true) path.
                isMicOpen = false
                TalkImpl.openMic(false)
                mMic.setImageResource(R.mipmap.icon_mic_close)
            }
            // The voice state is read from the preference rather than a field, so anything else
            // that writes "key_voice_open" changes what the next click does.
            ID_VOICE_SWITCH -> if (PrefMgrUtil.getBoolean("key_voice_open", false)) {
                PrefMgrUtil.savePrefMgr("key_voice_open", false)
                TalkImpl.stopPlayStream()
                mVoice.setImageResource(R.mipmap.icon_voice_close)
            } else {
                PrefMgrUtil.savePrefMgr("key_voice_open", true)
                TalkImpl.startPlayStream()
                mVoice.setImageResource(R.mipmap.icon_voice_open)
            }
        }
    }

    /**
     * Plain concatenation with no separator between uid and meeting id; for example, uid "abc" and
     * meeting id "123" give "0_abc123".
     */
    fun getStreamId(): String {
        return "0_" + Device.getUid() + App.sMeetingId
    }

    companion object {
        private const val TAG = "AudioSwitchView"
        private const val ID_MIC_SWITCH = 10000401
        private const val ID_VOICE_SWITCH = 10000402
    }
}
