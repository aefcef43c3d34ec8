package com.hpplay.happyplay.lib.utils;

import com.hpplay.common.asyncmanager.AsyncHttpParameter;
import com.hpplay.common.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common.asyncmanager.AsyncManager;

import java.util.HashMap;
import java.util.Map;

/**
 * GET and POST requests to the app's servers. A GET carries its parameters in the query (unless
 * the url already has one); a POST sends them as a JSON body. The answer reaches the listener on
 * the main thread.
 */
public class BaseHttpRequest {

    public static String getMapParams(HashMap<String, String> params) {
        return Util.getMapParams(params);
    }

    public static void doGet(String url, Map<String, String> params, AsyncHttpRequestListener listener) {
        if (params != null && !params.isEmpty() && !url.contains("?")) {
            url = url + "?" + Util.getMapParams(params);
        }
        AsyncManager.getInstance().exeHttpTask(new AsyncHttpParameter(url, null), listener);
    }

    public static void doPost(String url, Map<String, String> params, AsyncHttpRequestListener listener) {
        AsyncManager.getInstance().exeHttpTask(createPost(url, params), listener);
    }

    public static void doPost(String url, Map<String, String> params, AsyncHttpRequestListener listener,
                              int connectTimeout, int readTimeout) {
        AsyncHttpParameter parameter = createPost(url, params);
        parameter.in.connectTimeout = connectTimeout;
        parameter.in.readTimeout = readTimeout;
        AsyncManager.getInstance().exeHttpTask(parameter, listener);
    }

    private static AsyncHttpParameter createPost(String url, Map<String, String> params) {
        AsyncHttpParameter parameter = new AsyncHttpParameter(url, GsonUtil.toJson(params == null ? new HashMap<>() : params));
        parameter.in.requestMethod = 1;
        return parameter;
    }
}
