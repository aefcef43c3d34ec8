/*
 * Fetches a set of server-configured source entries in one HTTP request, caches the parsed result,
 * and hands each entry's URL to the listeners waiting for it. Callers go through getUrl: a cached
 * entry answers at once. Otherwise the listener is queued per source id in listenerPool, and one
 * request starts unless mIsGeting shows that one is already running. When the response arrives,
 * getResource passes URLs to the queued listeners through callbackValue, which empties each queue,
 * and records the app-store image URL. goToMemberCenter and goToAboutUs build on this to open the
 * URL in H5Activity, or show a retry toast when it comes back empty.
 */
package com.hpplay.happyplay.main.manager

import android.content.Intent
import android.text.TextUtils

import com.hpplay.common.asyncmanager.AsyncHttpParameter
import com.hpplay.common.asyncmanager.AsyncManager
import com.hpplay.happyplay.aw.app.H5Activity
import com.hpplay.happyplay.lib.api.DataReportImpl
import com.hpplay.happyplay.lib.model.SourceBean
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.GsonUtil
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.ToastUtil
import com.hpplay.happyplay.lib.utils.Url
import com.hpplay.happyplay.main.R
import com.hpplay.happyplay.main.listener.AsyncGetValueListener

object SourceManager {
    private const val TAG = "SourceManager"
    private const val SOURCE_ID_GLASSDAY_APK_VIP = "GLASSDAY_APK_VIP"
    private const val SOURCE_ID_ABOUT_US_URL = "TV_ABOUTUS"
    private const val SOURCE_ID_APPSTORE = "TV_YLZYW_TZSCSB"
    private var sSourceBean: SourceBean? = null
    /**
     * Only the ids given a list in init, the member-center and about-us ids, can have listeners
     * queued. getUrl does not queue listeners for any other id.
     */
    private val listenerPool = HashMap<String, ArrayList<AsyncGetValueListener>>()
    /**
     * Set at the start of getResource and cleared at the end of its response callback. While it is
     * true, getUrl queues listeners without starting another request.
     */
    private var mIsGeting = false

    /**
     * Taken from the app-store entry's imageUrl when a response contains that entry, and empty
     * until then.
     */
    private var mAppMarketImgUrl = ""

    init {
        listenerPool[SOURCE_ID_ABOUT_US_URL] = ArrayList()
        listenerPool[SOURCE_ID_GLASSDAY_APK_VIP] = ArrayList()
    }

    @JvmStatic
    fun goToMemberCenter(entryType: Int) {
        getUrl(SOURCE_ID_GLASSDAY_APK_VIP, object : AsyncGetValueListener {
            override fun valueBack(url: String) {
                LePlayLog.i(TAG, "============$url")
                if (!TextUtils.isEmpty(url)) {
                    toMemberCenterH5(url, entryType)
                    // A report is sent only when a URL was obtained; report decides which entry
                    // types send an event.
                    report(entryType)
                } else {
                    ToastUtil.show(R.string.server_failed_retry)
                }
            }
        })
    }

    @JvmStatic
    fun goToAboutUs() {
        getUrl(SOURCE_ID_ABOUT_US_URL, object : AsyncGetValueListener {
            override fun valueBack(url: String) {
                LePlayLog.i(TAG, "goToAboutUs url: $url")
                if (!TextUtils.isEmpty(url)) {
                    // Reuses the member-center launcher with entry type 0 and sends no report.
                    toMemberCenterH5(url, 0)
                } else {
                    ToastUtil.show(R.string.server_failed_retry)
                }
            }
        })
    }

    fun getUrl(sourceId: String, valueListener: AsyncGetValueListener?) {
        if (valueListener != null) {
            // The cache holds whatever the last response parsed to. If this id is missing from it,
            // the code falls through and requests again.
            val sourceBean = getCacheSource(sourceId)
            if (sourceBean != null) {
                val url = sourceBean!!.url
                valueListener.valueBack(url)
                return
            }
        }
        if (valueListener != null) {
            if (listenerPool.containsKey(sourceId)) {
                val list = listenerPool[sourceId]
                // contains compares by equality, so the same listener registered twice before one
                // fetch completes is called back only once.
                if (!list!!.contains(valueListener)) {
                    listenerPool[sourceId]?.add(valueListener)
                }
            }
        }
        // A null listener still starts a fetch when none is running, which refreshes the cache
        // without any callback.
        if (!mIsGeting) {
            getResource()
        }
    }

    fun getResource(): String {
        mIsGeting = true
        LePlayLog.i(TAG, "getResource....")
        val url = Url.getSourceInfo(getSourceId())
        val parameter = AsyncHttpParameter(url, null)
        // The callback runs when the request completes. sSourceBean is replaced on each response
        // by whatever GsonUtil returns for the result text.
        AsyncManager.getInstance().exeHttpTask(parameter) { asyncHttpParameter ->
            LePlayLog.i(TAG, "==================result::" + asyncHttpParameter.out.result)
            sSourceBean = GsonUtil.fromJson(asyncHttpParameter.out.result, SourceBean::class.java)
            if (sSourceBean != null && sSourceBean!!.data != null) {
                if (sSourceBean!!.data.size > 0) {
                    for (bean in sSourceBean!!.data) {
                        LePlayLog.i(TAG, "===================sourceId::" + bean.sourceId)
                        when (bean.sourceId) {
                            // Ids absent from the response are answered with an empty value
                            // after the loop.
                            SOURCE_ID_GLASSDAY_APK_VIP, SOURCE_ID_ABOUT_US_URL -> {
                                val url = bean.url
                                callbackValue(bean.sourceId, url)
                                LePlayLog.i(TAG, bean.sourceId + url)
                            }
                            SOURCE_ID_APPSTORE -> {
                                mAppMarketImgUrl = bean.imageUrl
                                LePlayLog.i(TAG, "mAppMarketImgUrl:$mAppMarketImgUrl")
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
            // callbackValue cleared the listeners already answered in the loop, so this empty
            // value reaches only those still waiting.
            callbackValue(SOURCE_ID_GLASSDAY_APK_VIP, "")
            callbackValue(SOURCE_ID_ABOUT_US_URL, "")
            // Reset only after both empty-value callbacks, so the next getUrl call without a
            // cached entry starts a new request.
            mIsGeting = false
        }
        // The request runs asynchronously, so this always returns an empty string that carries no
        // result.
        return ""
    }

    private fun callbackValue(sourceId: String, value: String) {
        if (listenerPool.containsKey(sourceId)) {
            val list = listenerPool[sourceId]
            if (list != null) {
                if (list.size > 0) {
                    for (listener in list) {
                        listener.valueBack(value)
                    }
                    // Clearing makes each queued listener fire once per fetch; a caller must
                    // register again through getUrl for a later value.
                    list.clear()
                }
            }
        }
    }

    private fun getSourceId(): String {
        // Produces "TV_ABOUTUS,TV_YLZYW_TZSCSB,GLASSDAY_APK_VIP", so all three ids are requested
        // together in one call.
        return SOURCE_ID_ABOUT_US_URL + "," + SOURCE_ID_APPSTORE + "," + SOURCE_ID_GLASSDAY_APK_VIP
    }

    /**
     * Searches the cached entries in order and returns the first whose sourceId matches. It
     * returns null when nothing is cached, the data list is empty, or the id is absent.
     */
    fun getCacheSource(sourceId: String): SourceBean.Data? {
        if (sSourceBean != null && sSourceBean!!.data != null) {
            if (sSourceBean!!.data.size > 0) {
                for (bean in sSourceBean!!.data) {
                    if (sourceId == bean.sourceId) {
                        return bean
                    }
                }
            }
        }
        return null
    }

    internal fun toMemberCenterH5(url: String, entryType: Int) {
        val intent = Intent(App.sContext, H5Activity::class.java)
        // Required because the activity is started from the application context rather than from
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("url", url)
        intent.putExtra("entryType", entryType)
        App.sContext.startActivity(intent)
    }

    internal fun report(type: Int) {
        // Only entry types 11, 3 and 6 send an event, each with its own code under "23000"; any
        // other type, including the 0 used for about-us, reports nothing.
        when (type) {
            11 -> DataReportImpl.report("23000", "078");
            3 -> DataReportImpl.report("23000", "047");
            6 -> DataReportImpl.report("23000", "068");
        }
    }
}
