/*
 * Once given a PlayInfo, polls cumulative counters from LelinkImpl.getFps once a second on the
 * main looper and turns the difference between consecutive readings into per-second rates. Each
 * tick then pushes those rates, together with RTT, loss, touch RTT and CPU figures, into
 * QualityCollection. When the "key_show_fps" preference is on, it also writes a slash-separated
 * debug line into one TextView, coloured by output frame rate. RTT, loss and CPU values come from
 * MsgEvent events received while attached. Detaching unregisters from events, drops queued polls
 * and clears the PlayInfo, so polling restarts only through another setPlayInfo.
 */
package com.hpplay.happyplay.player.view

import android.content.Context
import android.net.TrafficStats
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.LinearLayout
import android.widget.TextView

import com.hpplay.happyplay.lib.api.LelinkImpl
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.event.LeboSubscribe
import com.hpplay.happyplay.lib.event.MsgEvent
import com.hpplay.happyplay.lib.manager.QualityCollection
import com.hpplay.happyplay.lib.manager.TalkReportHelper
import com.hpplay.happyplay.lib.utils.CpuUsageUtil
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.GsonUtil
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.PrefMgrUtil
import com.hpplay.happyplay.lib.utils.Util
import com.hpplay.happyplay.lib.utils.VHelper
import com.hpplay.sdk.sink.common.player.PlayInfo

import org.json.JSONObject

class FpsView(context: Context) : LinearLayout(context) {
    private val mCpuUsageMeasurer = CpuUsageUtil()
    /**
     * Device-wide received-byte total from the previous sample, used as the baseline for the
     * system download rate.
     */
    private var sys_net: Long = 0
    /**
     * -1 means no previous sample yet, so the first updateFps call only records baselines.
     */
    private var preRefreshTime = -1L
    /**
     * Latches true at the first positive output rate; from then on a zero output rate is shown in
     * red rather than grey.
     */
    private var hasOut = false
    private var mFpsTxt: TextView
    private var mPlayInfo: PlayInfo? = null
    /**
     * Cumulative counters from the previous sample; every rate is computed from the difference to
     * these.
     */
    private var fps_out = 0L
    private var fps_in = 0L
    private var fps_de = 0L
    private var fps_bitrate = 0L
    private var rtt = 0
    private var touchRtt = 0
    private var firstShowDeWeakTip = true
    private var loss = 0f
    private var mFpsUpdateCount = 0
    /**
     * Counts consecutive samples in which input frames outran decoded frames by at least
     * FPS_WEAK_INTERVAL, and resets on any sample that does not.
     */
    private var mWeakCount = 0
    private var calculateInFps = 0
    private var calculateOutFps = 0
    private var calculateSystemRate = 0
    private var calculateInRate = 0
    private var cpuInfo = intArrayOf(0, 0)
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Returning without rescheduling when mPlayInfo is null is what ends the
                // one-second loop after detach.
                1 -> {
                    if (mPlayInfo == null) {
                        return
                    }
                    updateFps(LelinkImpl.getFps(mPlayInfo))
                    // Reschedules before reporting, and the values reported below are the ones
                    // this tick's updateFps just computed.
                    sendEmptyMessageDelayed(1, 1000)
                    QualityCollection.getInstance().setFeedFps(calculateInFps)
                    QualityCollection.getInstance().setOutFps(calculateOutFps)
                    QualityCollection.getInstance().setFeedRate(calculateInRate)
                    QualityCollection.getInstance().setDeviceDownRate(calculateSystemRate)
                    QualityCollection.getInstance().setCloudRtt(rtt)
                    QualityCollection.getInstance().setLoss(loss)
                    QualityCollection.getInstance().setTouchRtt(touchRtt)
                    QualityCollection.getInstance().setCpu(cpuInfo[0])
                    QualityCollection.getInstance().setCpuTotal(cpuInfo[1])
                }
            }
        }
    }

    fun setPlayInfo(playInfo: PlayInfo) {
        mPlayInfo = playInfo
        mHandler.sendEmptyMessage(1)
    }

    /**
     * Expects at least four cumulative entries, read as output, input and decoded frame counts and
     * a byte count. Returns -1 for null or empty input, 0 for a shorter array or the first sample,
     * and otherwise the output frames per second.
     */
    fun updateFps(currentFps: LongArray?): Int {
        var out_fps = -1
        if (currentFps == null || currentFps.isEmpty()) {
            return out_fps
        }
        if (currentFps.size > 3) {
            val fps_out_current = currentFps[0]
            val fps_in_current = currentFps[1]
            val fps_de_current = currentFps[2]
            val fps_bitrate_current = currentFps[3]
            val sys_net_current = networkRxBytes
            if (preRefreshTime > 0) {
                // Elapsed seconds since the last sample, as a double so that rates over a 1.2 s
                // interval are not truncated.
                val interval =
                    ((System.currentTimeMillis() - preRefreshTime).toDouble() / 1000).toDouble()
                preRefreshTime = System.currentTimeMillis()
                // Example: fps_out 300, current 330, interval 1.5 s gives (330 - 300) / 1.5 = 20.
                out_fps = ((fps_out_current - fps_out) / interval).toInt()
                val in_fps = ((fps_in_current - fps_in) / interval).toInt()
                // Byte difference per second in KB; for example, 2,048,000 bytes over 2 s gives
                // 1000.
                val bitrate = ((fps_bitrate_current - fps_bitrate) / interval / 1024).toInt()
                val system_bitrate = ((sys_net_current - sys_net) / interval / 1024).toInt()
                val de_fps = ((fps_de_current - fps_de) / interval).toInt()
                // Example: in_fps 30 and de_fps 18 leave a gap of 12, which counts as weak; a gap
                // under 10, or no decoding progress at all, resets the count to zero.
                if (de_fps > 0 && in_fps > de_fps) {
                    if (in_fps - de_fps >= FPS_WEAK_INTERVAL) {
                        mWeakCount++
                        if (mWeakCount >= FPS_THRESHOLD) {
                            if (firstShowDeWeakTip) {
                                firstShowDeWeakTip = false
                            }
                        }
                    } else {
                        mWeakCount = 0
                    }
                } else {
                    mWeakCount = 0
                }
                if (PrefMgrUtil.getBoolean("key_show_fps", false)) {
                    val cloudRtt = QualityCollection.getInstance().getGatewayRtt()
                    val memory = QualityCollection.getInstance().getMemory()
                    // Grey until any positive output has been seen; after that, red at zero or
                    // below, yellow from 1 to 4, and grey from 5 up.
                    var fpsColor = LeColor.GRAY9
                    if (out_fps > 0) {
                        hasOut = true
                    }
                    if (hasOut) {
                        if (out_fps <= 0) {
                            fpsColor = LeColor.RED
                        } else {
                            if (out_fps < 5) {
                                fpsColor = LeColor.YELLOW
                            }
                        }
                    }
                    // The fields in order are output fps, input fps, stream KB/s, system KB/s,
                    // gateway RTT, rtt, loss percent, touch RTT, memory and the two CPU values in
                    // brackets. Gateway RTT and loss are rounded by adding 0.5 and truncating.
                    val debugInfo = format(out_fps, 2) +
                            "/" +
                            format(in_fps, 2) +
                            "/" +
                            format(bitrate, 3) +
                            "K/" +
                            format(system_bitrate, 3) +
                            "K/" +
                            format((cloudRtt + 0.5f).toInt(), 2) +
                            "/" +
                            format(rtt, 2) +
                            "/" +
                            format((loss + 0.5f).toInt(), 2) +
                            "%/" +
                            touchRtt.toString() +
                            "/" +
                            Util.format(memory) +
                            "/[" +
                            cpuInfo[0] +
                            "/" +
                            cpuInfo[1] +
                            "]"
                    // touchRtt is cleared only on this display path, so with the overlay hidden
                    // QualityCollection keeps receiving the last touch RTT.
                    touchRtt = 0
                    mFpsTxt.text = debugInfo
                    mFpsTxt.setTextColor(fpsColor)
                }
                // Kept in fields so the handler can hand them to QualityCollection after this call
                // returns.
                calculateInFps = in_fps
                calculateOutFps = out_fps
                calculateInRate = bitrate
                calculateSystemRate = system_bitrate
            } else {
                preRefreshTime = System.currentTimeMillis()
                out_fps = 0 // 初始化上一次更新时间;
            }
            // Baselines are replaced on the first sample and on later ones alike, so the next
            // interval is measured from here.
            fps_out = fps_out_current
            fps_in = fps_in_current
            fps_bitrate = fps_bitrate_current
            sys_net = sys_net_current
            fps_de = fps_de_current
        } else {
            // A short array leaves the baselines and preRefreshTime untouched.
            out_fps = 0
        }
        return out_fps
    }

    // Left-pads the number with zeros up to the given length
    private fun format(
        number: Int,
        digit: Int
    ): String {
        // Prepends "0" until the length is reached, so 7 with digit 2 gives "07", while longer
        // numbers such as 1234 with digit 3 stay as they are.
        var number = number
        var str = number.toString()
        while (str.length < digit) {
            number = 0
            str = "$number$str"
        }
        return str
    }

    @LeboSubscribe
    fun onEvent(event: MsgEvent) {
        when (event.type) {
            6 -> try {
                // A null msg throws here and is caught below like a parse error.
                val jsonObject = JSONObject(event.msg!!)
                rtt = GsonUtil.getInt(jsonObject, "rtt")
                // loss_rate is divided by 100; for example, 250 becomes 2.5, which the debug line
                // rounds to 3.
                loss = GsonUtil.getInt(jsonObject, "loss_rate") / 100f
                // CPU usage is sampled only when this event arrives, not on each one-second tick.
                cpuInfo = mCpuUsageMeasurer.cpuUsage
            } catch (e: Exception) {
                TalkReportHelper.reportAppError(
                    TAG,
                    10030191,
                    "解析json异常"
                )
                LePlayLog.w(TAG, e)
            }
            7 -> touchRtt = event.code
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LeboEvent.getDefault().unRegister(this)
        // Passing null removes every pending message, including the queued poll.
        mHandler.removeCallbacksAndMessages(null)
        mPlayInfo = null
    }

    override fun onAttachedToWindow() {
        LeboEvent.getDefault().register(this)
        super.onAttachedToWindow()
    }

    /**
     * TrafficStats total counts bytes received by the whole device, not just by this app.
     */
    private val networkRxBytes: Long
        get() = TrafficStats.getTotalRxBytes()

    companion object {
        private const val TAG = "FpsView"
        private const val FPS_THRESHOLD = 5
        private const val FPS_WEAK_INTERVAL = 10
    }

    init {
        orientation = VERTICAL
        val lp = VHelper.createLinearWrapParams()
        mFpsTxt = VHelper.createTextView(context, LeColor.GRAY9, Dimen.PX_24)
        // Placeholder in the same slash layout until the first displayed sample replaces it.
        mFpsTxt.text = "00/00/000K/000K/00/00/00%/0"
        addView(mFpsTxt, lp)
    }
}
