package com.hpplay.happyplay.lib.api;

import com.hpplay.common.asyncmanager.AsyncHttpParameter;
import com.hpplay.common.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common.asyncmanager.AsyncManager;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.event.WhiteListEvent;
import com.hpplay.happyplay.lib.manager.LelinkHelper;
import com.hpplay.happyplay.lib.utils.GsonUtil;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Url;

/**
 * The functions the server enables for this model. The receiver starts once the list has been
 * asked for (WhiteListEvent), whether or not the server answered, so casting also works offline.
 */
public class FunctionListImpl {
    private static final String TAG = "FunctionListImpl";
    private static int sDingAvailable;

    /** Answer of the function-list and more-cast requests. */
    static class FunctionBean {
        int status;
        Data data;

        static class Data {
            int ding;
            int moreCast;
        }
    }

    public static void isModelInWhiteList() {
        AsyncManager.getInstance().exeHttpTask(new AsyncHttpParameter(Url.getFunctionListUrl(), null), new AsyncHttpRequestListener() {
            @Override
            public void onRequestResult(AsyncHttpParameter parameter) {
                FunctionBean bean = parse(parameter);
                if (bean != null) {
                    sDingAvailable = bean.data.ding;
                }
                LePlayLog.i(TAG, "isModelInWhiteList ding: " + sDingAvailable);
                LeboEvent.getDefault().post(new WhiteListEvent());
            }
        });
    }

    /** Lets several senders cast at once when the server enables it for this model. */
    public static void getMoreCastOne() {
        AsyncManager.getInstance().exeHttpTask(new AsyncHttpParameter(Url.getMoreCastOneUrl(), null), new AsyncHttpRequestListener() {
            @Override
            public void onRequestResult(AsyncHttpParameter parameter) {
                FunctionBean bean = parse(parameter);
                if (bean != null) {
                    LelinkHelper.getInstance().setMoreCast(bean.data.moreCast);
                }
            }
        });
    }

    /** 1 when the ding server may start. */
    public static int getDingAvailable() {
        return sDingAvailable;
    }

    private static FunctionBean parse(AsyncHttpParameter parameter) {
        if (parameter.out.resultType != 0) {
            return null;
        }
        FunctionBean bean = GsonUtil.fromJson(parameter.out.result, FunctionBean.class);
        return bean != null && bean.status == 200 && bean.data != null ? bean : null;
    }
}
