/*
 * Fetches and caches an auth token for the device, and separately fetches the device's enterprise
 * authorizations, both over HTTP. getAuth returns the cached token while more than 30 seconds of
 * its lifetime remain and it belongs to the current device uid. Otherwise it queues the caller
 * and, unless a request is already pending, starts one signed request. When the response arrives,
 * every queued caller gets the token, or an empty string on failure. requestDeviceEnterpriseAuth
 * either replays the cached first authorization or fetches fresh data through
 * EnterpriseAuthManager, posting EnterpriseAuthInfoEvent with 0 for a valid entry and 1 for an
 * expired one.
 */
package com.hpplay.happyplay.aw.manager;

import android.content.Context;

import com.hpplay.common.asyncmanager.AsyncHttpParameter;
import com.hpplay.common.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common.asyncmanager.AsyncManager;
import com.hpplay.happyplay.aw.event.EnterpriseAuthInfoEvent;
import com.hpplay.happyplay.main.listener.AsyncGetValueListener;
import com.hpplay.happyplay.aw.model.AuthSDKBean;
import com.hpplay.happyplay.aw.model.EnterpriseAuthBean;
import com.hpplay.happyplay.aw.util.AppUrl;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.Device;
import com.hpplay.happyplay.lib.utils.GsonUtil;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.LeboConfig;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthManager {
    private static final String TAG = "AuthManager";
    private static AuthManager sInstance;
    public static final String PROT_VER = "1.2";
    /**
     * Callers waiting on the pending request. The list is cleared after each response, so a caller
     * is answered once per request.
     */
    private List<AsyncGetValueListener> mListeners = new ArrayList<>();
    /**
     * Set while an auth request is pending, so further getAuth calls only queue their listener.
     */
    private boolean mIsGeting;
    private AuthSDKBean sAuthSdkBean;
    /**
     * First authorization from the last successful enterprise fetch, replayed by
     * requestDeviceEnterpriseAuth when force is false.
     */
    private EnterpriseAuthBean.EnterpriseAuth mEnterpriseAuth;

    public static AuthManager getInstance() {
        if (sInstance == null)
            createInstance();
        return sInstance;
    }

    /**
     * Repeats the null check under the class lock, so a thread that lost the race in getInstance
     * reuses the instance the first one made.
     */
    private static synchronized void createInstance() {
        if (sInstance == null)
            sInstance = new AuthManager();
    }

    /**
     * A valid cached token is delivered synchronously. On the fetch path the answer comes later
     * from the HTTP listener, and a listener already queued is not added twice.
     */
    public void getAuth(AsyncGetValueListener listener) {
        if (isTokenValid()) {
            listener.valueBack(sAuthSdkBean.data.token);
            return;
        }
        if (listener != null) {
            if (!mListeners.contains(listener))
                mListeners.add(listener);
        }
        if (!mIsGeting) {
            auth();
        }
    }

    /**
     * Builds the request parameters, signs them and posts them as JSON to the auth root URL. The
     * returned String is always empty; the token reaches callers only through the queued
     * listeners.
     */
    private String auth() {
        mIsGeting = true;
        Map<String, String> mergeParams = new HashMap<>();
        // uid is captured here and stored in the response, so isTokenValid can reject the token
        // once Device.getUid() returns a different value.
        final String uid = Device.getUid();
        mergeParams.put("uid", uid);
        mergeParams.put("appid", ChannelUtil.APP_KEY);
        mergeParams.put("package", getContext().getPackageName());
        // The timestamp is part of the signed string, so each request carries a fresh signature.
        mergeParams.put("timestamp", System.currentTimeMillis() + "");
        mergeParams.put("prot_ver", PROT_VER);
        mergeParams.put("version", LeboConfig.VERSION_CODE + "");
        mergeParams.put("language", Util.getLanguageDes());
        mergeParams.put("sever_ver", "");
        mergeParams.put("switch_ver", "");
        // sign=MD5(uid+appid+package+timestamp+appsecret)
        String sign = mergeParams.get("uid") + mergeParams.get("appid") +
                mergeParams.get("package") + mergeParams.get("timestamp");
        sign += ChannelUtil.APP_SECRET;
        sign = Util.getStringMd5(sign);
        mergeParams.put("sign", sign);
        // This query-string URL is built only for the log line; the request itself sends the same
        // map as a JSON body.
        String authUrl = AppUrl.getAuthRootUrl() + Util.getMapParams(mergeParams);
        LePlayLog.i(TAG, "AuthManager123 auth mergeurl authUrl: " + authUrl);
        AsyncHttpParameter asyncHttpParameter = new AsyncHttpParameter(AppUrl.getAuthRootUrl(), GsonUtil.toJson(mergeParams));
        asyncHttpParameter.in.requestMethod = 1;
        AsyncHttpRequestListener listener = new AsyncHttpRequestListener() {
            @Override
            public void onRequestResult(AsyncHttpParameter asyncHttpParameter) {
                LePlayLog.i(TAG, "AuthManager123 onRequestResult resultType: " + asyncHttpParameter.out.resultType);
                LePlayLog.i(TAG, "AuthManager123 onRequestResult result: " + asyncHttpParameter.out.result);
                // The previous cache is overwritten by whatever this parse yields.
                sAuthSdkBean = GsonUtil.fromJson(asyncHttpParameter.out.result, AuthSDKBean.class);
                String token = "";
                if (sAuthSdkBean != null) {
                    if (sAuthSdkBean.data != null && sAuthSdkBean.status == 200) {
                        // Only a response with status 200 and data is stamped with the local
                        // receive time and the uid that isTokenValid measures against.
                        sAuthSdkBean.data.client_time = System.currentTimeMillis();
                        sAuthSdkBean.data.uid = uid;
                        token = sAuthSdkBean.data.token;
                    } else {
                        TalkReportHelper.reportAppError(TAG, 10030163, "auth认证失败");
                    }
                } else {
                    TalkReportHelper.reportAppError(TAG, 10030164, "auth无数据返回");
                }
                // All queued callers get the same token, which is empty when the request failed.
                // The queue and in-flight flag are then reset so the next getAuth can start a new
                // request.
                for (AsyncGetValueListener mListener : mListeners) {
                    mListener.valueBack(token);
                }
                mListeners.clear();
                mIsGeting = false;
            }
        };
        AsyncManager.getInstance().exeHttpTask(asyncHttpParameter, listener);
        return "";
    }

    private Context getContext() {
        return App.sContext;
    }

    /**
     * token_time is read as hours, and the token counts as valid while more than 30 seconds of it
     * remain after client_time. For example, token_time 2 gives 7,200,000 ms; after 7,170,000 ms
     * only 30,000 ms remain, which is not more than 30,000, so it is fetched again.
     */
    private boolean isTokenValid() {
        if (sAuthSdkBean == null || sAuthSdkBean.data == null) {
            return false;
        }
        long time = System.currentTimeMillis() - sAuthSdkBean.data.client_time;
        return (sAuthSdkBean.data.token_time * 60 * 60 * 1000 - time) > 30 * 1000 && sAuthSdkBean.data.uid.equals(Device.getUid());
    }

    /**
     * 请求设备授权信息
     *
     * @param force 为true时忽略已缓存的授权信息重新请求
     */
    public void requestDeviceEnterpriseAuth(boolean force) {
        LePlayLog.i(TAG, "requestDeviceEnterpriseAuth mEnterpriseAuth: " + mEnterpriseAuth);
        // Without force, a cached authorization is re-announced with no network call: state 0 when
        // isExpired is 0, otherwise 1.
        if (!force && mEnterpriseAuth != null) {
            if (mEnterpriseAuth.isExpired == 0) {
                LeboEvent.getDefault().post(new EnterpriseAuthInfoEvent(0, mEnterpriseAuth));
            } else {
                LeboEvent.getDefault().post(new EnterpriseAuthInfoEvent(1, mEnterpriseAuth));
            }
        } else {

            // If EnterpriseAuthManager finds no ehid, it never calls back, so no event is posted
            // in that case.
            EnterpriseAuthManager.getAuthInfo(new EnterpriseAuthManager.EnterpriseAuthInfoCallback() {
                @Override
                public void onSuccess(EnterpriseAuthBean bean) {
                    LePlayLog.w(TAG, "get enterprise auth success: " + bean);
                    // A null bean, null data or an empty list posts no event and leaves the cache
                    // and the preference unchanged.
                    if (bean != null && bean.data != null && bean.data.size() > 0) {
                        List<EnterpriseAuthBean.EnterpriseAuth> dataList = bean.data;
                        boolean isHaveValidAuth = false;
                        // The first item becomes the cache and is what each event here carries. A
                        // valid first item posts 0, and each expired item met before any valid one
                        // posts 1, so [expired, expired, valid] posts 1 twice and never 0. Valid
                        // items write true to key_is_have_any_eauth and expired items write false,
                        // so the stored value follows the last item.
                        for (int n = 0; n < dataList.size(); n++) {
                            EnterpriseAuthBean.EnterpriseAuth dataItem = dataList.get(n);
                            if (n == 0) {
                                mEnterpriseAuth = dataItem;
                            }
                            if (dataItem.isExpired == 0) {
                                isHaveValidAuth = true;
                                PrefMgrUtil.savePrefMgr("key_is_have_any_eauth", true);
                                if (n == 0) {
                                    LeboEvent.getDefault().post(new EnterpriseAuthInfoEvent(0, mEnterpriseAuth));
                                }
                            } else {
                                if (!isHaveValidAuth) {//过期授权信息
                                    LeboEvent.getDefault().post(new EnterpriseAuthInfoEvent(1, mEnterpriseAuth));
                                }
                                if (dataItem.isExpired == 0) {
                                    PrefMgrUtil.savePrefMgr("key_is_have_any_eauth", true);
                                    return;
                                }
                                PrefMgrUtil.savePrefMgr("key_is_have_any_eauth", false);
                            }
                        }

                    }
                }

                @Override
                public void onFail() {
                    // 加载设备授权信息失败
                    LePlayLog.w(TAG, "get enterprise auth fail...");
                }
            });
        }
    }
}
