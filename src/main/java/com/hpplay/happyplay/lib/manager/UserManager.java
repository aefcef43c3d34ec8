/*
 * Tracks the signed-in user: the session and uuid live in preferences, which isLogin reads, while
 * the profile fetched from the server is cached in mUserBean. login, Paid and logout change the
 * stored values and post a LoginEvent; login and logout also call LelinkHelper unless the type is
 * 100. login and Paid then force a server refresh. getUserInfo either answers from the cache or
 * starts one request per key, and the response handler updates the cache, logs out on an invalid
 * token, notifies the waiting listener and frees the key.
 */
package com.hpplay.happyplay.lib.manager;

import android.text.TextUtils;

import com.hpplay.common.asyncmanager.AsyncHttpParameter;
import com.hpplay.common.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common.asyncmanager.AsyncManager;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.event.LoginEvent;
import com.hpplay.happyplay.lib.listener.UserLoginListener;
import com.hpplay.happyplay.lib.model.UserBean;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.utils.Url;
import com.hpplay.happyplay.lib.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class UserManager {
    private static final String TAG = "UserManager";
    private static volatile UserManager sInstance;
    /**
     * Keyed by a caller-supplied string; holds at most one listener per key while that key's
     * request is in flight.
     */
    private Map<String, UserLoginListener> mListeners;
    /**
     * Null until a server response parses, and reset to null by logout.
     */
    private UserBean mUserBean;

    public static UserManager getInstance() {
        if (sInstance == null) {
            createInstance();
        }
        return sInstance;
    }

    private synchronized static void createInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
    }

    public UserManager() {
        mListeners = new HashMap<>();
    }

    public boolean isLogin() {
        if (TextUtils.isEmpty(PrefMgrUtil.getString("key_session", "")) ||
                TextUtils.isEmpty(PrefMgrUtil.getString("key_uuid", ""))) {
            LePlayLog.i(TAG, "isLogin,false");
            return false;
        }
        LePlayLog.i(TAG, "isLogin,true");
        return true;
    }

    /**
     * Type 100 skips LelinkHelper.userLogin. The forced refresh uses hashCode() as its key, the
     * same key checkLogin uses, so the two share one pending request.
     */
    public void login(String session, String uid, int type) {
        PrefMgrUtil.savePrefMgr("key_session", session);
        PrefMgrUtil.savePrefMgr("key_uuid", uid);
        LeboEvent.getDefault().post(new LoginEvent(1, session, uid, type));
        if (type != 100) {
            LelinkHelper.getInstance().userLogin(session, uid);
        }
        getUserInfo(hashCode() + "", null, true);
    }

    /**
     * Clears only the uuid and keeps the session, so isLogin then returns false while the refresh
     * still runs because the session is not empty.
     */
    public void Paid(int status_type) {
        PrefMgrUtil.savePrefMgr("key_uuid", "");
        LeboEvent.getDefault().post(new LoginEvent(2, status_type));
        getUserInfo(hashCode() + "", null, true);
    }

    /**
     * Also clears the user ID used for reporting, and drops the cached bean before the event is
     * posted, so anything that handles the event finds no cached user.
     */
    public void logout(int type, int logout_type) {
        PrefMgrUtil.savePrefMgr("key_session", "");
        PrefMgrUtil.savePrefMgr("key_uuid", "");
        DataReportImpl.setLeboUserID("");
        TalkReportHelper.setLeboUserID("");
        mUserBean = null;
        LeboEvent.getDefault().post(new LoginEvent(3, logout_type, type));
        if (type != 100) {
            LelinkHelper.getInstance().userLogout();
        }
    }

    public void checkLogin() {
        getUserInfo(hashCode() + "", null);
    }

    public void getUserInfo(String packageName, UserLoginListener listener) {
        getUserInfo(packageName, listener, false);
    }

    /**
     * For example, with refresh false and a cached bean, the listener is called at once and no
     * request is sent; with an empty session it receives null. If the key is already pending, the
     * new listener replaces the old one, the old one is never called and no second request starts,
     * even when refresh is true.
     */
    public void getUserInfo(String packageName, UserLoginListener listener, boolean refresh) {
        if (!refresh) {
            if (mUserBean != null) {
                if (listener != null) {
                    listener.refreshLogin(mUserBean);
                }
                return;
            }
        }
        String session = PrefMgrUtil.getString("key_session", "");

        if (TextUtils.isEmpty(session)) {
            if (listener != null) {
                listener.refreshLogin(null);
            }
            return;
        }
        if (mListeners.containsKey(packageName)) {
            mListeners.put(packageName, listener);
            return;
        } else {
            mListeners.put(packageName, listener);
            checkLogin(packageName, session);
        }
    }

    /**
     * Only the key is captured, so the handler notifies whichever listener is registered under it
     * when the response arrives.
     */
    private void checkLogin(final String key, String session) {
        LePlayLog.i(TAG, "checkLogin from server...");
        String url = Url.getUserInfoRootUrl(session);
        LePlayLog.i(TAG, "checkLogin url: " + url);
        AsyncHttpParameter parameter = new AsyncHttpParameter(url, "");
        AsyncManager.getInstance().exeHttpTask(parameter, new AsyncHttpRequestListener() {
            @Override
            public void onRequestResult(AsyncHttpParameter parameter) {
                LePlayLog.i(TAG, "onRequestResult result: " + parameter.out.result);
                UserLoginListener listener = mListeners.get(key);
                mUserBean = Util.parseResult(parameter, UserBean.class);
                if (mUserBean != null) {
                    // A failed response whose message contains that text triggers logout, which
                    // nulls mUserBean, so the listener below then receives null.
                    if (!mUserBean.success && mUserBean.message != null && mUserBean.message.contains("无效token")) {
                        logout(101, 0);
                        TalkReportHelper.reportAppError(TAG, 10030059, "检测登录token失效");
                    } else {
                        if (mUserBean.data != null) {
                            LeboEvent.getDefault().post(new LoginEvent(5));
                            DataReportImpl.setLeboUserID(String.valueOf(mUserBean.data.uuid));
                            TalkReportHelper.setLeboUserID(String.valueOf(mUserBean.data.uuid));
                        }
                    }
                } else {
                    TalkReportHelper.reportAppError(TAG, 10030060, "检测登录无数据返回");
                }
                if (listener != null) {
                    listener.refreshLogin(mUserBean);
                }
                // Removing the key lets the next getUserInfo call with it start a new request.
                mListeners.remove(key);
            }
        });
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    /**
     * 获取 Lebo uid
     */
    public String getLeboUid() {
        // Returns an empty string when there is no cached data or the uuid is not positive, e.g. a
        // uuid of 0 gives "".
        if (mUserBean != null) {
            if (mUserBean.data != null) {
                if (mUserBean.data.uuid > 0) {
                    return String.valueOf(mUserBean.data.uuid);
                }
            }
        }
        return "";
    }
}
