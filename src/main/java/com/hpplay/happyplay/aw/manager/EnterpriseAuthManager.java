/*
 * Fetches the enterprise authorization list for this device's ehid with one HTTP request and hands
 * the parsed result to a callback. Without an ehid it returns without calling back. A resultType
 * of 0 parses the body into EnterpriseAuthBean for onSuccess; any other result reports an app
 * error and calls onFail.
 */
package com.hpplay.happyplay.aw.manager;

import android.text.TextUtils;

import com.hpplay.common.asyncmanager.AsyncHttpParameter;
import com.hpplay.common.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common.asyncmanager.AsyncManager;
import com.hpplay.happyplay.aw.model.EnterpriseAuthBean;
import com.hpplay.happyplay.aw.util.AppUrl;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.GsonUtil;
import com.hpplay.happyplay.lib.utils.LePlayLog;

public class EnterpriseAuthManager {
    private static final String TAG = "EnterpriseAuthManager";

    /**
     * onSuccess receives the bean exactly as parsed, with no checks, so implementers test it for
     * null and empty data, as AuthManager does.
     */
    public interface EnterpriseAuthInfoCallback {

        void onSuccess(EnterpriseAuthBean enterpriseAuthBean);

        void onFail();
    }

    public static void getAuthInfo(final EnterpriseAuthInfoCallback callback) {
        String eHId = LelinkImpl.getEhid();
        if (TextUtils.isEmpty(eHId)) {
            LePlayLog.i(TAG, "ehid is null return...");
            return;
        }
        String url = AppUrl.getEnterpriseAuthInfoUrl(eHId);
        LePlayLog.i(TAG, "url =" + url);
        AsyncHttpParameter parameter = new AsyncHttpParameter(url, "");
        // Sends the shared request headers from Util with an empty body.
        parameter.in.requestHeaders = Util.getRequestHeaders();
        AsyncHttpRequestListener listener = new AsyncHttpRequestListener() {
            @Override
            public void onRequestResult(AsyncHttpParameter asyncHttpParameter) {
                LePlayLog.i(TAG, "resultType: " + asyncHttpParameter.out.resultType);
                // Only resultType 0 counts as success, and the body is parsed without any further
                // check.
                if (asyncHttpParameter.out.resultType == 0) {
                    LePlayLog.i(TAG, "Enterprise info: " + asyncHttpParameter.out.result);
                    EnterpriseAuthBean bean = GsonUtil.fromJson(asyncHttpParameter.out.result, EnterpriseAuthBean.class);
                    if (callback != null) {
                        callback.onSuccess(bean);
                    }
                } else if (callback != null) {
                    TalkReportHelper.reportAppError(TAG, 10030165, "获取企业授权失败");
                    callback.onFail();
                }
            }
        };
        AsyncManager.getInstance().exeHttpTask(parameter, listener);
    }


}
