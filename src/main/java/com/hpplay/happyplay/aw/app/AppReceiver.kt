/*
 * Reacts to app-wide broadcasts: a connectivity change becomes a NetworkEvent on the LeboEvent bus
 * plus a gateway refresh, and a com_lebo_state intent carries a numeric state that either starts
 * the player through ParseHelper or, for state 20, is parsed into a LeboData event. The companion
 * init builds one IntentFilter and registers a new instance against App.sContext, so it has to run
 * after that context is set.
 */
package com.hpplay.happyplay.aw.app

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build

import com.hpplay.happyplay.lib.event.LeboData
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.event.NetworkEvent
import com.hpplay.happyplay.lib.manager.ParseHelper
import com.hpplay.happyplay.lib.manager.QualityCollection
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.LePlayLog

class AppReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val act = intent.action
        LePlayLog.i(TAG, "action: $act")
        if (ConnectivityManager.CONNECTIVITY_ACTION == act) {
            //网络状态改变广播
            LeboEvent.getDefault().post(NetworkEvent())
            QualityCollection.getInstance().updateGateway(App.sContext)
        } else if (COM_LEBO_STATE == act) {
            // A missing state extra reads as 0, which matches no branch below, so such an intent
            // is only logged.
            val state = intent.getIntExtra("state", 0)
            val msg = intent.getStringExtra("msg")
            LePlayLog.i(TAG, "state: $state -- msg: $msg")
            when (state) {
                1 -> {
                    ParseHelper.startPlayer(0)
                }
                2 -> {
                    ParseHelper.startPlayer(msg, 1)
                }
                20 -> {
                    // msg 格式：code1,msg1,code2,msg2
                    if (!msg.isNullOrEmpty() && msg.contains(",")) {
                        // Example: "5,fail,7,retry" gives code1 5, msg1 "fail", code2 7 and msg2
                        // "retry"; "5,fail,x" leaves code2 unset because "x" is not a number, and
                        // "abc,def" posts nothing because code1 does not parse.
                        val split = msg.split(",")
                        val code1 = split[0].toIntOrNull()
                        if (split.isNotEmpty() && code1 != null) {
                            val leboData = LeboData(201)
                            leboData.code1 = code1
                            if (split.size > 1) {
                                leboData.msg1 = split[1]
                            }
                            if (split.size > 2) {
                                val code2 = split[2].toIntOrNull()
                                if (code2 != null) {
                                    leboData.code2 = code2
                                }
                            }
                            if (split.size > 3) {
                                leboData.msg2 = split[3]
                            }
                            LeboEvent.getDefault().post(leboData)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val COM_LEBO_STATE = "com_lebo_state"//状态通知广播
        private const val TAG = "TalkReceiver"

        /**
         * 初始化广播
         */
        @JvmStatic
        fun init() {
            LePlayLog.i(TAG, "init...")
            val filter = IntentFilter()
            filter.addAction(COM_LEBO_STATE)
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // onReceive acts only on connectivity and com_lebo_state, so the Wi-Fi P2P and
            // Bluetooth state actions are just logged there.
            filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            // With no App.sContext nothing is registered and no error is raised; each successful
            // call registers another receiver instance, and every registered instance handles each
            // matching broadcast.
            if (App.sContext != null) {
                // From API 33 the not-exported flag limits delivery to this app and the system,
                // which covers the custom com_lebo_state action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    App.sContext!!.registerReceiver(AppReceiver(), filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    App.sContext!!.registerReceiver(AppReceiver(), filter)
                }
            }
        }
    }
}
