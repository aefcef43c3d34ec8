/*
 * Builds flat string maps that describe app events and hands each map as a ReportBean to
 * LeTalkSinkSDK's data report. The events covered are page views and leaves, init results, the
 * before and after steps of meeting, RTC, ZIM and desktop joins, cast timers, cast events and
 * errors. On first use the singleton registers itself with LeboEvent and seeds the SDK's common
 * report params with UserManager's uid. A cast session id is kept in mCastSessionId, replaced by
 * PassMsgBean events, and stamped into app_cast reports as cssid beside a connect sid (cnsid)
 * derived from a uid. Shared helpers add optional fields only when they are non-empty, so missing
 * values are left out rather than sent blank.
 */
package com.hpplay.happyplay.lib.manager

import android.os.Build
import android.text.TextUtils
import com.hpplay.common.utils.DeviceUtil
import com.hpplay.happyplay.lib.event.LeboEvent
import com.hpplay.happyplay.lib.event.LeboSubscribe
import com.hpplay.happyplay.lib.model.PassMsgBean
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.Util
import com.hpplay.sdk.sink.common.datareport.ReportBean
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK
import java.util.HashMap
import java.util.Locale

object TalkReportHelper {
    private const val TAG = "TalkReportHelper"
    /**
     * Stays empty until the first pass-type-2000 event with a non-empty session id arrives, so any
     * app_cast report sent before then carries cssid as "".
     */
    private var mCastSessionId: String = "";

    /**
     * A Kotlin object's init runs once, on first access, so event registration and the
     * common-param setup both finish before the body of the first report method runs.
     */
    init {
        LeboEvent.getDefault().register(this)
        setLeboUserID(UserManager.getInstance().leboUid)
    }

    @JvmStatic
    fun setLeboUserID(uuid: String) {
        LeTalkSinkSDK.getInstance().initDataReportCommonParams(uuid)
    }

    /**
     * This overload sends only pid and st, with none of the btid, sta or launcher id ("as") fields
     * that the eight-argument overload adds.
     */
    fun reportPageView(pid: String) {
        val params = HashMap<String, String>()
        params["pid"] = pid
        params["st"] = "page_view"
        LePlayLog.i(TAG, "reportPageView params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * Forwards null for the three page-source values, so addParams leaves those keys out of the
     * report.
     */
    @JvmStatic
    fun reportPageView(pid: String, btid: String, sta: Int, et: String, ec: String) {
        reportPageView(pid, btid, sta, et, ec, null, null, null)
    }

    @JvmStatic
    fun reportPageView(
        pid: String,
        btid: String,
        sta: Int,
        et: String,
        ec: String,
        pst: String?,
        psi: String?,
        psbi: String?
    ) {
        // btid and sta are always put, but et, ec and the three page-source values go through
        // addParams and are dropped when null or empty. For example, ("p1", "b1", 1, "", "")
        // yields only st, pid, btid, sta="1" and as.
        val params = HashMap<String, String>()
        params["st"] = "page_view"
        params["pid"] = pid
        params["btid"] = btid
        params["sta"] = sta.toString()
        addParams(params, "et", et)
        addParams(params, "ec", ec)
        addParams(params, "page_source_type", pst)
        addParams(params, "page_source_id", psi)
        addParams(params, "page_source_button_id", psbi)
        params["as"] = App.sLauncherId
        LePlayLog.i(TAG, "reportPageView params: $params")
        addDataReport(ReportBean(params))
    }

    fun reportPageLeave(pid: String, vdu: Long) {
        val params = HashMap<String, String?>()
        params["pid"] = pid
        params["st"] = "page_leave"
        params["vdu"] = vdu.toString()
        LePlayLog.i(TAG, "reportPageLeave params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * The init result for inpe "1" always has sta fixed at "1" and carries device facts
     * (uppercased MAC, Android ID, SDK level, locale, hardware) instead of the token fields that
     * the other init reports add.
     */
    fun reportAppInit(lt: Long) {
        val params = HashMap<String, String>()
        params["inpe"] = "1"
        params["st"] = "app_init_result"
        params["lt"] = lt.toString()
        params["mc"] = Util.getMacUpperCase(DeviceUtil.getUniqueMac(App.sContext))
        params["aid"] = DeviceUtil.getAndroidID(App.sContext)
        params["sve"] = Build.VERSION.SDK_INT.toString()
        params["sla"] = Locale.getDefault().language
        params["sre"] = Locale.getDefault().country
        params["dan"] = Build.HARDWARE
        params["sta"] = "1"
        LePlayLog.i(TAG, "reportAppInit params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * inpe tells the init stage apart inside the shared app_init_result event: "1" app, "2" here,
     * "3" in reportZimInit and "4" in reportDeskInit. Only the "4" report also adds the ali
     * params.
     */
    fun reportRtcInit(sta: Int) {
        val params = HashMap<String, String>()
        params["inpe"] = "2"
        params["st"] = "app_init_result"
        params["sta"] = sta.toString()
        addAllParams(params)
        LePlayLog.i(TAG, "reportRtcInit params: $params")
        addDataReport(ReportBean(params))
    }

    fun reportZimInit(sta: Int) {
        val params = HashMap<String, String>()
        params["inpe"] = "3"
        params["st"] = "app_init_result"
        params["sta"] = sta.toString()
        addAllParams(params)
        LePlayLog.i(TAG, "reportZimInit params: $params")
        addDataReport(ReportBean(params))
    }

    fun reportDeskInit(sta: Int) {
        val params = HashMap<String, String>()
        params["inpe"] = "4"
        params["st"] = "app_init_result"
        params["sta"] = sta.toString()
        addAllParams(params)
        addAliParams(params)
        LePlayLog.i(TAG, "reportDeskInit params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * Derives cnsid from the cusid argument instead of App.sSenderUid, and sends no cssid.
     */
    fun reportResponseMeetinting(cusid: String) {
        val params = HashMap<String, String>()
        params["cnsid"] = getConnectSid(cusid)
        params["st"] = "app_cast"
        params["sn"] = "response_receiver_live_status"
        params["sta"] = "1"
        params["cusid"] = cusid
        LePlayLog.i(TAG, "reportResponseMeetinting params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * The before reports fix sta at "1" and carry no lt, while the matching after reports take the
     * caller's sta, optional et and ec, and lt. This create step sends gt but no gnu.
     */
    fun reportCreateMeetingBefore(gt: Int) {
        val params = HashMap<String, String?>()
        params["cnsid"] = getConnectSid()
        params["cssid"] = getCastSessionId()
        params["st"] = "app_cast"
        params["sn"] = "request_lebocloud_create_group_before"
        params["sta"] = "1"
        params["gt"] = gt.toString()
        LePlayLog.i(TAG, "reportCreateMeetingBefore params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * pin_code falls back to "" when App.sPinCode is null, so the key is always present. Tokens
     * and ali params are merged in before gnu, pin_code, gt and lt are written.
     */
    fun reportCreateMeetingAfter(
        sta: Int,
        et: String?,
        ec: String?,
        gnu: String,
        gt: Int,
        lt: Long
    ) {
        val params = HashMap<String, String>()
        params["cnsid"] = getConnectSid()
        params["cssid"] = getCastSessionId()
        params["st"] = "app_cast"
        params["sn"] = "request_lebocloud_create_group_after"
        params["sta"] = sta.toString()
        addParams(params, "et", et)
        addParams(params, "ec", ec)
        addAllParams(params)
        addAliParams(params)
        params["gnu"] = gnu
        params["pin_code"] = App.sPinCode ?: ""
        params["gt"] = gt.toString()
        params["lt"] = lt.toString()
        LePlayLog.i(TAG, "reportCreateMeetingAfter params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * Unlike the create-before report, this one includes the group number gnu.
     */
    fun reportJoinMeetingBefore(gt: Int, gnu: String) {
        val params = HashMap<String, String?>()
        params["cnsid"] = getConnectSid()
        params["cssid"] = getCastSessionId()
        params["st"] = "app_cast"
        params["sn"] = "request_lebocloud_join_group_before"
        params["sta"] = "1"
        params["gnu"] = gnu
        params["gt"] = gt.toString()
        LePlayLog.i(TAG, "reportJoinMeetingBefore params: $params")
        addDataReport(ReportBean(params))
    }

    fun reportJoinMeetingAfter(
        sta: Int,
        et: String?,
        ec: String?,
        gnu: String,
        gt: Int,
        lt: Long
    ) {
        val params = HashMap<String, String>()
        params["cnsid"] = getConnectSid()
        params["cssid"] = getCastSessionId()
        params["st"] = "app_cast"
        params["sn"] = "request_lebocloud_join_group_after"
        params["sta"] = sta.toString()
        addParams(params, "et", et)
        addParams(params, "ec", ec)
        addAllParams(params)
        addAliParams(params)
        params["gnu"] = gnu
        params["pin_code"] = App.sPinCode ?: ""
        params["gt"] = gt.toString()
        params["lt"] = lt.toString()
        LePlayLog.i(TAG, "reportJoinMeetingAfter params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * The RTC and ZIM steps add only the tokens through addAllParams, while the desktop steps
     * below also call addAliParams.
     */
    fun reportJoinRtcBefore(gt: Int, gnu: String) {
        val params = HashMap<String, String>()
        params["cnsid"] = getConnectSid()
        params["cssid"] = getCastSessionId()
        params["st"] = "app_cast"
        params["sn"] = "request_zego_join_rtc_before"
        params["sta"] = "1"
        addAllParams(params)
        params["gnu"] = gnu
        params["gt"] = gt.toString()
        LePlayLog.i(TAG, "reportJoinRtcBefore params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * Same shape as reportJoinRtcBefore plus the caller's sta, optional et and ec, and lt. No ali
     * params and no pin_code are sent.
     */
    fun reportJoinRtcAfter(sta: Int, et: String?, ec: String?, gnu: String, gt: Int, lt: Long) {
        val params = HashMap<String, String>()
        params["cnsid"] = getConnectSid()
        params["cssid"] = getCastSessionId()
        params["st"] = "app_cast"
        params["sn"] = "request_zego_join_rtc_after"
        params["sta"] = sta.toString()
        addParams(params, "et", et)
        addParams(params, "ec", ec)
        addAllParams(params)
        params["gnu"] = gnu
        params["gt"] = gt.toString()
        params["lt"] = lt.toString()
        LePlayLog.i(TAG, "reportJoinRtcAfter params: $params")
        addDataReport(ReportBean(params))
    }

    fun reportJoinZimBefore(gt: Int, gnu: String) {
        val params = HashMap<String, String>()
        params["cnsid"] = getConnectSid()
        params["cssid"] = getCastSessionId()
        params["st"] = "app_cast"
        params["sn"] = "request_zego_join_zim_before"
        params["sta"] = "1"
        addAllParams(params)
        params["gnu"] = gnu
        params["gt"] = gt.toString()
        LePlayLog.i(TAG, "reportJoinZimBefore params: $params")
        addDataReport(ReportBean(params))
    }

    fun reportJoinZimAfter(sta: Int, et: String?, ec: String?, gnu: String, gt: Int, lt: Long) {
        val params = HashMap<String, String>()
        params["cnsid"] = getConnectSid()
        params["cssid"] = getCastSessionId()
        params["st"] = "app_cast"
        params["sn"] = "request_zego_join_zim_after"
        params["sta"] = sta.toString()
        addParams(params, "et", et)
        addParams(params, "ec", ec)
        addAllParams(params)
        params["gnu"] = gnu
        params["gt"] = gt.toString()
        params["lt"] = lt.toString()
        LePlayLog.i(TAG, "reportJoinZimAfter params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * The desktop-join before report is the only before report that also carries the cdt and ali
     * identifiers.
     */
    fun reportJoinDeskBefore(gt: Int, gnu: String) {
        val params = HashMap<String, String>()
        params["cnsid"] = getConnectSid()
        params["cssid"] = getCastSessionId()
        params["st"] = "app_cast"
        params["sn"] = "request_vrviu_join_desktop_before"
        params["sta"] = "1"
        addAllParams(params)
        addAliParams(params)
        params["gnu"] = gnu
        params["gt"] = gt.toString()
        LePlayLog.i(TAG, "reportJoinDeskBefore params: $params")
        addDataReport(ReportBean(params))
    }

    fun reportJoinDeskAfter(sta: Int, et: String?, ec: String?, gnu: String, gt: Int, lt: Long) {
        val params = HashMap<String, String>()
        params["cnsid"] = getConnectSid()
        params["cssid"] = getCastSessionId()
        params["st"] = "app_cast"
        params["sn"] = "request_vrviu_join_desktop_after"
        params["sta"] = sta.toString()
        addParams(params, "et", et)
        addParams(params, "ec", ec)
        addAllParams(params)
        addAliParams(params)
        params["gnu"] = gnu
        params["gt"] = gt.toString()
        params["lt"] = lt.toString()
        LePlayLog.i(TAG, "reportJoinDeskAfter params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * Sends no et or ec; etp comes from the caller while eur is fixed at "2".
     */
    fun reportCastLeaveAfter(sta: Int, gnu: String, gt: Int, lt: Long, etp: Int) {
        val params = HashMap<String, String>()
        params["cnsid"] = getConnectSid()
        params["cssid"] = getCastSessionId()
        params["st"] = "app_cast"
        params["sn"] = "cast_leave_after"
        params["sta"] = sta.toString()
        addAllParams(params)
        addAliParams(params)
        params["gnu"] = gnu
        params["gt"] = gt.toString()
        params["lt"] = lt.toString()
        params["etp"] = etp.toString()
        params["eur"] = "2"
        LePlayLog.i(TAG, "reportCastLeaveAfter params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * This is the only report method here that does not log its params. cast_quality is read from
     * QualityCollection at the moment of the call, and mirrorData is sent as vrbc.
     */
    fun reportCastOnTimer(
        sta: Int,
        et: String?,
        ec: String?,
        gnu: String,
        gt: Int,
        lt: Long,
        tix: Int,
        mirrorData: Long
    ) {
        val params = HashMap<String, String>()
        params["cnsid"] = getConnectSid()
        params["cssid"] = getCastSessionId()
        params["st"] = "app_cast"
        params["sn"] = "cast_on_timer"
        params["sta"] = sta.toString()
        addParams(params, "et", et)
        addParams(params, "ec", ec)
        addAllParams(params)
        addAliParams(params)
        params["gnu"] = gnu
        params["gt"] = gt.toString()
        params["lt"] = lt.toString()
        params["tix"] = tix.toString()
        params["cast_quality"] = QualityCollection.getInstance().reportMsg
        params["vrbc"] = mirrorData.toString()
        addDataReport(ReportBean(params))
    }

    /**
     * gnu comes from App.sMeetingId or "" when that is null. local_timestamp is the device wall
     * clock in milliseconds at the time of the call.
     */
    @JvmStatic
    fun reportCastEvent(msg: String) {
        val params = HashMap<String, String>()
        params["st"] = "cast_event"
        params["sn"] = "cast_event_msg"
        params["gnu"] = App.sMeetingId ?: ""
        params["msg"] = msg
        params["local_timestamp"] = System.currentTimeMillis().toString()
        LePlayLog.i(TAG, "reportCastEvent params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * The int error code is sent as its decimal string under error_code; no session ids are
     * attached.
     */
    @JvmStatic
    fun reportAppError(et: String, ec: Int, em: String) {
        val params = HashMap<String, String?>()
        params["st"] = "app_error"
        params["error_type"] = et
        params["error_code"] = ec.toString()
        params["error_message"] = em
        LePlayLog.i(TAG, "reportAppError params: $params")
        addDataReport(ReportBean(params))
    }

    /**
     * Despite the name, this adds only the two tokens (zgtid and vrtid); callers that need the ali
     * fields call addAliParams separately.
     */
    fun addAllParams(params: HashMap<String, String>) {
        addZegoToken(params)
        addDeskToken(params)
    }

    /**
     * The token is read from App at each call, so a report carries whatever token is set at that
     * moment, or no zgtid key if the token is null or empty.
     */
    fun addZegoToken(params: HashMap<String, String>) {
        if (!App.sZegoToken.isNullOrEmpty()) {
            params["zgtid"] = App.sZegoToken!!
        }
    }

    fun addDeskToken(params: HashMap<String, String>) {
        if (!App.sDeskToken.isNullOrEmpty()) {
            params["vrtid"] = App.sDeskToken!!
        }
    }

    /**
     * cdt is written unconditionally, while ali_desk_id and ali_user_id are added only when their
     * App values are non-empty.
     */
    fun addAliParams(params: HashMap<String, String>) {
        params["cdt"] = App.sCdt.toString()
        if (!App.sAdi.isNullOrEmpty()) {
            params["ali_desk_id"] = App.sAdi!!
        }
        if (!App.sAui.isNullOrEmpty()) {
            params["ali_user_id"] = App.sAui!!
        }
    }

    /**
     * Null or empty values are skipped without touching the map, so addParams(p, "et", "") leaves
     * p unchanged and keeps any earlier value for that key.
     */
    fun addParams(params: java.util.HashMap<String, String>, key: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            params[key] = value
        }
    }

    /**
     * LeboEvent delivers this because init registered the object. Events of any other pass type,
     * or with an empty passSessionID, are logged and leave the current session id as it was.
     */
    @LeboSubscribe
    fun onEvent(event: PassMsgBean) {
        LePlayLog.i(TAG, "onEvent passtype:" + event.passtype)
        // pass type 2000 carries the session id of the new cast
        if (event.passtype == 2000) {
            if (!event.passSessionID.isNullOrEmpty())
                // The raw id goes through Util.createCastSid before it is stored, and each new
                // event overwrites the previous value.
                mCastSessionId = Util.createCastSid(event.passSessionID)
        }
    }

    fun getCastSessionId(): String {
        return mCastSessionId
    }

    /**
     * Uses the current App.sSenderUid, so cnsid follows whichever sender uid App holds when the
     * report is built.
     */
    fun getConnectSid(): String {
        return getConnectSid(App.sSenderUid)
    }

    /**
     * An empty uid returns "" without calling the SDK, and a null SDK result also becomes "", so
     * cnsid is always put as a string, possibly empty.
     */
    fun getConnectSid(uid: String): String {
        return if (TextUtils.isEmpty(uid)) {
            ""
        } else {
            LeTalkSinkSDK.getInstance().getConnectSid(uid) ?: ""
        }
    }

    /**
     * Every report method sends its bean through this single call into LeTalkSinkSDK.
     */
    private fun addDataReport(bean: ReportBean) {
        LeTalkSinkSDK.getInstance().addDataReport(bean)
    }
}
