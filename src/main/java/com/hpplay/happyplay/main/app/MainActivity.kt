/*
 * Builds and drives the home screen. onCreate records startup time, registers for bus events,
 * builds the view tree in code and then starts the server and first-run setup. The fixed ID_
 * constants tie each clickable view to a branch in onClick. The join dialog sends the typed code
 * to a room lookup and starts playback only on a success reply. Lifecycle callbacks pair up:
 * keep-screen-on is set in onResume and cleared in onStop, and event registration is undone in
 * onDestroy.
 */
package com.hpplay.happyplay.main.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.hpplay.happyplay.aw.app.HotelTopActivity
import com.hpplay.happyplay.aw.app.SwitchActivity
import com.hpplay.happyplay.main.manager.SourceManager
import com.hpplay.happyplay.lib.api.DataReportImpl
import com.hpplay.happyplay.lib.api.LelinkImpl
import com.hpplay.happyplay.lib.app.TalkBaseActivity
import com.hpplay.happyplay.lib.event.FunctionEvent
import com.hpplay.happyplay.lib.event.InfoEvent
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.event.LeboSubscribe
import com.hpplay.happyplay.lib.event.ServerStateEvent
import com.hpplay.happyplay.lib.manager.ModuleHelper
import com.hpplay.happyplay.lib.manager.ParseHelper
import com.hpplay.happyplay.lib.manager.TalkReportHelper
import com.hpplay.happyplay.lib.manager.UserManager
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.ChannelUtil
import com.hpplay.happyplay.lib.utils.DeviceNameUtil
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.DrawableUtil
import com.hpplay.happyplay.lib.utils.GsonUtil
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.PrefMgrUtil
import com.hpplay.happyplay.lib.utils.ToastUtil
import com.hpplay.happyplay.lib.utils.Util
import com.hpplay.happyplay.lib.utils.VHelper
import com.hpplay.happyplay.lib.view.DialogFactory
import com.hpplay.happyplay.main.R
import com.hpplay.happyplay.main.view.CourseButton
import com.hpplay.happyplay.main.view.CourseLayout
import com.hpplay.happyplay.main.view.DateView
import com.hpplay.happyplay.main.view.DeviceLayout
import com.hpplay.happyplay.main.view.LoginButton
import com.hpplay.happyplay.main.view.PinCodeLayout
import com.hpplay.happyplay.main.view.QrLayout
import com.hpplay.happyplay.main.view.SettingButton
import com.hpplay.happyplay.main.view.TalkDialogView
import com.hpplay.happyplay.main.view.WifiButton
import com.hpplay.happyplay.player.model.RoomInfoResult
import com.hpplay.happyplay.player.util.PlayerRequest

class MainActivity : TalkBaseActivity(), View.OnClickListener {

    companion object {
        /**
         * The ID_ values are assigned as view ids in addContentView and matched in onClick, so
         * each one must stay unique among this screen's clickable views.
         */
        private val TAG = "MainActivity"
        private val ID_TO_SETTING = 10000301
        private val ID_TO_MEMBER = 10000302
        private val ID_TO_DEVICE_NAME = 10000303
        private val ID_WIFI = 10000304
        private val ID_JOIN_MEETING = 10000305
    }

    private lateinit var mRootView: FrameLayout
    private var deviceLayout: DeviceLayout? = null
    private var joinBtn: CourseButton? = null
    private var pinCodeLayout: PinCodeLayout? = null
    /**
     * Stays false until the first onResume with no pin code, so that first resume does not trigger
     * a pin check.
     */
    private var isOnResumed = false
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private var lastBackTime = 0L
    override var which: Int = 1
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A negative sStartTime means no start time has been recorded yet, so timing starts here.
        if (App.sStartTime < 0) App.sStartTime = System.currentTimeMillis()
        LePlayLog.i(TAG, "onCreate...")
        LeboEvent.getDefault().register(this)
        setContentView(creatRootView())
        // Reports the time from the recorded start to a built layout, then sets sStartTime to -1
        // so the next creation measures afresh.
        TalkReportHelper.reportAppInit(System.currentTimeMillis() - App.sStartTime)
        App.sStartTime = -1
        init()
    }

    private fun init() {
        LePlayLog.i(TAG, "init...")
        checkFirstBoot()
        // The server is started under the current device name on every creation of this activity.
        LelinkImpl.startServer(DeviceNameUtil.getDeviceName())
        // The overlay prompt appears only on Android 10 or newer, when the permission is missing
        // and the KEY_OVERLAY_PERMISSION_FAILED preference has not been set to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            && !Settings.canDrawOverlays(this) && !PrefMgrUtil.getBoolean("KEY_OVERLAY_PERMISSION_FAILED", false)
        ) {
            DialogFactory.showFloatingDialog(this)
        }
    }

    private fun checkFirstBoot() {
        // The preference defaults to true, so this branch runs only on the first launch; writing
        // false first keeps later launches from enabling key_show_fps again.
        if (PrefMgrUtil.getBoolean("first_boot_setting", true)) {
            PrefMgrUtil.savePrefMgr("first_boot_setting", false)
            PrefMgrUtil.savePrefMgr("key_show_fps", true)
        }
    }

    @LeboSubscribe
    fun onEvent(event: ServerStateEvent) {
        LePlayLog.i(TAG, "onEvent ServerStateEvent: ${event.serverState}")
    }

    @LeboSubscribe
    fun onEvent(event: InfoEvent) {
        LePlayLog.i(TAG, "onEvent InfoEvent: ${event.type}")
    }

    @LeboSubscribe
    fun onEvent(event: FunctionEvent) {
        LePlayLog.i(TAG, "onEvent FunctionEvent: ${event.type}")
        // Only events of type 0 rebuild the course row; other types are just logged.
        if (event.type == 0) {
            refreshWr()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        LePlayLog.i(TAG, "dispatchKeyEvent event: $event")
        // While finishing, every key is consumed so nothing reaches views that are being torn
        // down.
        if (isFinishing) return true
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key-down events are consumed without acting, so one physical press is counted
            // once, on release.
            return if (event.action == KeyEvent.ACTION_UP) back() else true
        }
        // Exceptions from the default dispatch are swallowed and the key is reported as unhandled.
        return try {
            super.dispatchKeyEvent(event)
        } catch (e: Exception) {
            false
        }
    }

    // A second back press within two seconds closes the activity
    private fun back(): Boolean {
        // Example: a press at 0 ms shows the toast and records 0; a press at 1500 ms finishes; a
        // first press at 2500 ms instead shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackTime < 2000) {
            finish()
        } else {
            ToastUtil.show(R.string.press_again_to_exit)
            lastBackTime = System.currentTimeMillis()
        }
        return true
    }

    private fun creatRootView(): View {
        mRootView = VHelper.createRootFrameLayout(this)
        mRootView.clipChildren = false

        mRootView.setBackgroundResource(R.mipmap.bg)
        addContentView()
        return mRootView
    }

    /**
     * Builds a top bar of login, setting and WiFi buttons, a date at top right, a middle row with
     * the QR panel next to device, join and pin-code panels, and a course row along the bottom.
     */
    private fun addContentView() {
        var lp = VHelper.createFrameParams()
        val subLayout = VHelper.createLinearLayout(this)
        subLayout.orientation = LinearLayout.HORIZONTAL
        lp.gravity = Gravity.LEFT or Gravity.TOP
        lp.leftMargin = Dimen.PX_80
        lp.topMargin = Dimen.PX_40
        mRootView.addView(subLayout, lp)
        var xStart = 0
        // The login button is added only when this channel check is false; xStart then gives the
        // setting button a gap of PX_24, and otherwise it starts flush at the left.
        if (!ChannelUtil.isXiaomiEnt()) {
            xStart = Dimen.PX_24
            lp = VHelper.createFrameCustomParams(Dimen.PX_72, Dimen.PX_72)
            val loginBtn = LoginButton(this)
            loginBtn.isFocusable = true
            loginBtn.setOnClickListener(this)
            loginBtn.id = ID_TO_MEMBER
            loginBtn.setIcon(R.mipmap.icon_btn_login)
            loginBtn.setBtnText(R.string.btn_label_unlogin)
            subLayout.addView(loginBtn, lp)
        }
        lp = VHelper.createFrameCustomParams(Dimen.PX_72, Dimen.PX_72)
        lp.leftMargin = xStart
        val button = SettingButton(this)
        button.isFocusable = true
        button.setOnClickListener(this)
        button.id = ID_TO_SETTING
        button.setIcon(R.mipmap.icon_btn_setting)
        button.setBtnText(R.string.btn_label_setting)
        subLayout.addView(button, lp)
        lp = VHelper.createFrameCustomParams(Dimen.PX_230, Dimen.PX_72)
        val wifiBtn = WifiButton(this)
        lp.leftMargin = Dimen.PX_22
        wifiBtn.id = ID_WIFI
        // The WiFi button still has a click listener but cannot receive focus, so it is skipped in
        // key navigation.
        wifiBtn.isFocusable = false
        wifiBtn.setOnClickListener(this)
        subLayout.addView(wifiBtn, lp)
        lp = VHelper.createFrameWrapParams()
        lp.gravity = Gravity.RIGHT
        lp.topMargin = Dimen.PX_24
        lp.rightMargin = Dimen.PX_60
        val dateView = DateView(this)
        mRootView.addView(dateView, lp)
        lp = VHelper.createFrameWrapParams()
        lp.topMargin = Dimen.PX_280
        val params = LinearLayout(this)
        params.clipChildren = false
        params.orientation = LinearLayout.HORIZONTAL
        mRootView.addView(params, lp)
        val lpLinear = VHelper.createLinearCustomParams(Dimen.PX_616, Dimen.PX_440)
        lpLinear.gravity = Gravity.CENTER_VERTICAL
        lpLinear.leftMargin = Dimen.PX_77
        qrLayout = QrLayout(this)
        qrLayout?.isFocusable = false
        params.addView(qrLayout, lpLinear)
        val lpLinearx = VHelper.createLinearWWrapParams()
        lpLinearx.leftMargin = Dimen.PX_32
        val frameLayout = VHelper.createFrameLayout(this)
        frameLayout.clipChildren = false
        params.addView(frameLayout, lpLinearx)
        // A WRAP_CONTENT by PX_204 strip at the top of frameLayout holds the device panel and join
        // button, and the pin-code panel sits at the bottom of the same frame.
        lp = VHelper.createFrameCustomParams(ViewGroup.LayoutParams.WRAP_CONTENT, Dimen.PX_204)
        lp.gravity = Gravity.TOP
        var linearLayout = VHelper.createLinearLayout(this)
        linearLayout.clipChildren = false
        frameLayout.addView(linearLayout, lp)
        var lpLinear2 = VHelper.createLinearCustomParams(Dimen.PX_616, Dimen.PX_204)
        deviceLayout = DeviceLayout(this)
        deviceLayout?.id = ID_TO_DEVICE_NAME
        deviceLayout?.isFocusable = true
        deviceLayout?.setOnClickListener(this)
        linearLayout.addView(deviceLayout, lpLinear2)
        lpLinear2 = VHelper.createLinearCustomParams(Dimen.PX_370, Dimen.PX_204)
        lpLinear2.leftMargin = Dimen.PX_32
        joinBtn = CourseButton(this)
        joinBtn?.id = ID_JOIN_MEETING
        joinBtn?.isFocusable = true
        joinBtn?.setIconAndTxt(R.mipmap.icon_btn_join_talk, R.string.btn_join)
        joinBtn?.setIconSize(Dimen.PX_64)
        joinBtn?.setTextSize(Dimen.PX_24)
        joinBtn?.setTextTop(Dimen.PX_5)
        joinBtn?.setRadius(Dimen.PX_32)
        joinBtn?.setOnClickListener(this)
        joinBtn?.setBackgroundResource(R.mipmap.bg_join_talk2)
        // The join button starts hidden, so ID_JOIN_MEETING cannot be clicked until it is made
        // visible.
        joinBtn?.visibility = View.GONE
        linearLayout.addView(joinBtn, lpLinear2)
        lp = VHelper.createFrameCustomParams(Dimen.PX_616, Dimen.PX_204)
        lp.gravity = Gravity.BOTTOM
        pinCodeLayout = PinCodeLayout(this)
        frameLayout.addView(pinCodeLayout, lp)
        lp = VHelper.createFrameCustomParams(Dimen.PX_1264, Dimen.PX_180)
        lp.gravity = Gravity.BOTTOM or Gravity.LEFT
        lp.bottomMargin = Dimen.PX_40
        lp.leftMargin = Dimen.PX_80
        courseLayout = CourseLayout(this)
        mRootView.addView(courseLayout, lp)
        // Fills the course row once right after courseLayout is created; later refreshes come from
        // FunctionEvent type 0.
        refreshWr()
    }

    /**
     * Property initializers run when the object is constructed, before onCreate, so these are null
     * until addContentView sets them, and refreshWr does nothing before then.
     */
    private var courseLayout: CourseLayout? = null
    private var qrLayout: QrLayout? = null
    fun refreshWr() {
        courseLayout?.refreshWr()
    }

    override fun onResume() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Example with no pin code: the first resume only sets isOnResumed; every later resume,
        // such as returning from settings, calls checkPincode.
        if (App.sPinCode.isNullOrEmpty()) {
            LePlayLog.i(TAG, "onResume pin code is null, isOnResumed: $isOnResumed")
            if (isOnResumed) {
                LePlayLog.i(TAG, "checkPincode...")
                LelinkImpl.checkPincode()
            } else {
                isOnResumed = true
            }
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Clears the keep-screen-on flag set in onResume, so the screen may sleep while this
        // activity is not visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        LePlayLog.i(TAG, "onDestroy...")
        Util.removeFocuseReference(window.decorView.windowToken)
        // Unregistering stops the bus from delivering events to this destroyed activity.
        LeboEvent.getDefault().unRegister(this)
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            ID_TO_SETTING -> startActivity(Intent(this, HotelTopActivity::class.java))
            ID_TO_MEMBER -> SourceManager.goToMemberCenter(20)
            ID_TO_DEVICE_NAME -> {
                val intent = Intent(this, SwitchActivity::class.java)
                intent.putExtra("type", 2)
                // The report fires before the switch screen opens, once per click.
                DataReportImpl.report("23009", "109")
                startActivity(intent)
            }
            ID_JOIN_MEETING -> {
                // Logged-in users get the join dialog in mode 1; others are sent to the plugin
                // login, and nothing happens if getPluginApi returns null.
                if (UserManager.getInstance().isLogin) {
                    showJoinDialog(1)
                } else {
                    ModuleHelper.getPluginApi()?.goToLogin(null)
                }
            }
        }
    }

    /**
     * The type argument is passed unchanged to ParseHelper.startPlayer when the room lookup
     * succeeds.
     */
    fun showJoinDialog(type: Int) {
        var lp = VHelper.createGroupCustomParams(Dimen.PX_940, Dimen.PX_448)
        val talkDialogView = TalkDialogView(this)
        talkDialogView.layoutParams = lp
        talkDialogView.setPadding(Dimen.PX_60, Dimen.PX_60, Dimen.PX_60, Dimen.PX_60)
        talkDialogView.setBackgroundDrawable(DrawableUtil.getCornerRadiusDrawable(LeColor.WHITE, Dimen.PX_32))
        val dialog = DialogFactory.createCustomDialog(this, talkDialogView)
        talkDialogView.buttons.setButtonOnClickListener { v ->
            when (v.id) {
                4002101 -> dialog.dismiss()
                4002102 -> {
                    var edtMeetingId = talkDialogView.deskUid.text.toString()
                    // The empty check runs on the raw text, and spaces are removed afterwards, so
                    // "123 456" is looked up as "123456".
                    if (!TextUtils.isEmpty(edtMeetingId)) {
                        edtMeetingId = edtMeetingId.replace(" ", "")
                        // The loading view stays visible until the lookup callback runs, and the
                        // dialog remains open meanwhile.
                        talkDialogView.loadingView.visibility = View.VISIBLE
                        PlayerRequest.getRoomInfo(edtMeetingId) { para ->
                            talkDialogView.loadingView.visibility = View.GONE
                            val result = para?.out?.result
                            LePlayLog.i(TAG, "getRoomInfo result: $result")
                            // A response with no result, or JSON that does not parse, gives a null
                            // roomInfo and leads to the generic retry toast.
                            val roomInfo = GsonUtil.fromJson(para?.out?.result, RoomInfoResult::class.java)
                            // Only code 200 starts playback and closes the dialog; any other
                            // parsed code shows the server's msg and leaves the dialog open for
                            // another try.
                            if (roomInfo?.code == 200) {
                                ParseHelper.startPlayer(edtMeetingId, null, type, null)
                                dialog.dismiss()
                            } else if (roomInfo != null) {
                                ToastUtil.show(roomInfo.msg)
                            } else {
                                ToastUtil.show(R.string.server_failed_retry)
                            }
                        }
                    } else ToastUtil.show(R.string.metting_code_empty_hint)
                }
            }
        }
        dialog.show()
    }

}
