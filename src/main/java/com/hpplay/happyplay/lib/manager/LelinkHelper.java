/*
 * Bridges the cast-receiver SDK and the app. It is a lazily created singleton that registers its
 * listeners with the SDK before starting the server, then turns SDK callbacks into state on App
 * fields and preferences, bus events, UI-listener calls and activity launches. Server lifecycle
 * callbacks drive mServerState (1 starting, 2 started, 3 stopped or failed), and onError may
 * restart or retry startServer. Cast callbacks track sessions in two collections: mCastInfos keyed
 * by clientID, and mCacheInfos keyed by cast key while the play activity is still starting. Pass
 * messages arrive on a normal or a WR channel, are tagged with handler 1 or 2, and sendPassData
 * replies on that same channel.
 */
package com.hpplay.happyplay.lib.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.hpplay.common.utils.DeviceUtil;
import com.hpplay.common.utils.NetworkUtil;
import com.hpplay.happyplay.bugly.BuglyHelper;
import com.hpplay.happyplay.lib.R;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.api.FunctionListImpl;
import com.hpplay.happyplay.lib.app.TipActivity;
import com.hpplay.happyplay.lib.event.CastEvent;
import com.hpplay.happyplay.lib.event.FunctionEvent;
import com.hpplay.happyplay.lib.event.InfoEvent;
import com.hpplay.happyplay.lib.event.InvitationCodeEvent;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.event.ServerStateEvent;
import com.hpplay.happyplay.lib.listener.IUIUpdateListener;
import com.hpplay.happyplay.lib.model.IMBean;
import com.hpplay.happyplay.lib.model.JSBackBean;
import com.hpplay.happyplay.lib.model.PassMsgBean;
import com.hpplay.happyplay.lib.model.Report;
import com.hpplay.happyplay.lib.player.ICastListener;
import com.hpplay.happyplay.lib.player.MediaPlayActivity;
import com.hpplay.happyplay.lib.player.MultipleReverseControl;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.Device;
import com.hpplay.happyplay.lib.utils.DeviceNameUtil;
import com.hpplay.happyplay.lib.utils.GsonUtil;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.utils.SettingUtils;
import com.hpplay.happyplay.lib.utils.ToastUtil;
import com.hpplay.happyplay.lib.utils.Url;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.sdk.sink.api.CastInfo;
import com.hpplay.sdk.sink.api.ClientInfo;
import com.hpplay.sdk.sink.api.IMMsgBean;
import com.hpplay.sdk.sink.api.IMMsgCallback;
import com.hpplay.sdk.sink.api.IMiniProgramQRListener;
import com.hpplay.sdk.sink.api.IRightsListener;
import com.hpplay.sdk.sink.api.IServerListener;
import com.hpplay.sdk.sink.api.ServerInfo;
import com.hpplay.sdk.sink.api.UploadLogBean;
import com.hpplay.sdk.sink.business.BusinessActivity;
import com.hpplay.sdk.sink.common.player.IMirrorPlayer;
import com.hpplay.sdk.sink.common.player.PlayInfo;
import com.hpplay.sdk.sink.feature.CastReadyBean;
import com.hpplay.sdk.sink.feature.IBusinessCallback;
import com.hpplay.sdk.sink.feature.ICastReadyCallback;
import com.hpplay.sdk.sink.feature.IDingServerCallback;
import com.hpplay.sdk.sink.feature.IPinCodeCallback;
import com.hpplay.sdk.sink.feature.IServerConfig;
import com.hpplay.sdk.sink.feature.IWrStateCallback;
import com.hpplay.sdk.sink.feature.NetworkBean;
import com.hpplay.sdk.sink.pass.ICloudMirrorCallback;
import com.hpplay.sdk.sink.pass.IPassCallback;
import com.hpplay.sdk.sink.pass.IWRPassCallback;
import com.hpplay.sdk.sink.pass.PassBean;
import com.hpplay.sdk.sink.pass.PassErrorBean;
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LelinkHelper extends LelinkApi {
    /**
     * Log tag, also passed as the source when errors go to TalkReportHelper.
     */
    private static final String TAG = "LelinkHelper";
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * instance.
     */
    private static volatile LelinkHelper sInstance;
    private ICastListener mCastListener;
    /**
     * UI listeners keyed by a caller-chosen string. Adding under an existing key replaces the old
     * listener. Server, cast and connect events are fanned out to every entry.
     */
    private Map<String, IUIUpdateListener> mUIUpdates = new HashMap<>();
    /**
     * Cleared by the first onStart or onError, so report() runs once per instance: 1 if the first
     * outcome is success, 0 if it is an error.
     */
    private boolean isServerFirstStart = true;
    private MultipleReverseControl mReverseControl = new MultipleReverseControl();
    /**
     * Casts that arrived while a MediaPlayActivity launch was in flight, keyed by cast key. The
     * activity can read them back through readCacheCastInfos.
     */
    private Map<String, CastInfo> mCacheInfos = new HashMap<>();
    /**
     * Casts handled outside the SDK and routed to this app's player. Entries are kept unique by
     * clientID. When the list empties on a stop, the main activity may be relaunched.
     */
    private List<CastInfo> mCastInfos = new ArrayList<>();
    public static final int STATE_DING_SERVER_LOADING = 1;
    public static final int STATE_DING_SERVER_LOADED = 2;
    public static final int STATE_DING_SERVER_FAIL = 3;
    public static final int STATE_DING_SERVER_STOP = 4;
    /**
     * Time of the last startMainActivity call from the stop path, used to skip relaunches that
     * come less than 1000 ms apart.
     */
    private long mStartMainActivityTime;
    /**
     * Poll counter for checkGotoLogin. Reset to 0 for each cloud-mirror message and capped at 100
     * polls.
     */
    private int mCheckCount = 0;
    /**
     * 0 until known, 1 after startServer issues a start, 2 after onStart, 3 after onStop or
     * onError. getServerState derives a value from ServerInfo only while this is still 0.
     */
    public int mServerState;
    /**
     * Counts restarts triggered by the start-timeout error. The shown code never resets it, so
     * this instance restarts for a timeout at most once.
     */
    private int mServerRestartCount = 0;

    public LelinkHelper() {
        LePlayLog.d(TAG, " LelinkHelper create: " + this);
    }

    /**
     * The first null check avoids taking the lock on every call. createInstance checks again under
     * the class lock, so racing first calls still build only one instance.
     */
    public static LelinkHelper getInstance() {
        if (sInstance == null) {
            createInstance();
        }
        return sInstance;
    }

    private static synchronized void createInstance() {
        if (sInstance == null) {
            sInstance = new LelinkHelper();
        }
    }

    /**
     * Ding-server lifecycle callbacks. Each one writes App.sDingState (and sometimes
     * App.sDingCode), then posts InfoEvent(3) so UI showing the Ding state can refresh.
     */
    private IDingServerCallback iDingServerListener = new IDingServerCallback() {
        @Override
        public void onLoaded(boolean loaded) {
            LePlayLog.i(TAG, "onLoaded  IDingServerCallback " + loaded);
            // The state is set to loading whatever the value of the loaded flag.
            App.sDingState = STATE_DING_SERVER_LOADING;
            LeboEvent.getDefault().post(new InfoEvent(3));
        }

        @Override
        public void onServerStart() {
            LePlayLog.i(TAG, "onServerStart  IDingServerCallback ");
            // The Ding code is read from an SDK option only once the server reports it has
            // started. On error or stop it is cleared to "", which lets onStart and setDingPort
            // try again.
            App.sDingCode = LelinkHelper.getInstance().getOption(393350, String.class);
            LePlayLog.i(TAG, "onStart  dingPincode: " + App.sDingCode);
            App.sDingState = STATE_DING_SERVER_LOADED;
            LeboEvent.getDefault().post(new InfoEvent(3));
            DataReportImpl.report("612", "3");
        }

        @Override
        public void onServerError(int errorCode, int what, int extra) {
            TalkReportHelper.reportAppError(TAG, 10030031, "启动钉钉服务名失败");
            App.sDingCode = "";
            App.sDingState = STATE_DING_SERVER_FAIL;
            LeboEvent.getDefault().post(new InfoEvent(3));
            LePlayLog.i(TAG, "onServerError IDingServerCallback");
        }

        @Override
        public void onServerStop() {
            App.sDingCode = "";
            App.sDingState = STATE_DING_SERVER_STOP;
            LeboEvent.getDefault().post(new InfoEvent(3));
            LePlayLog.i(TAG, "onServerStop IDingServerCallback");
        }
    };

    /**
     * Starts the server only when the SDK reports no ServerInfo or a serviceStatus of 0 or 3.
     * Otherwise it only renames the running server. Returns the SDK start status, or -1 when no
     * start was attempted.
     */
    public int startServer(String name) {
        LePlayLog.i(TAG, "startServer deviceName: " + name);
        setCibnSwitch(ChannelUtil.switchCibnSettings());
        int status = -1;
        ServerInfo info = getServerInfo();
        LePlayLog.i(TAG, "startServer info: " + info);
        // Any other serviceStatus counts as a server that is already up, so the whole setup and
        // start block is skipped.
        if (info == null || info.serviceStatus == 0 || info.serviceStatus == 3) {
            LePlayLog.i(TAG, "startServer info 2: " + info);
            // Every callback and option is registered before startServer(), so that SDK events
            // raised during startup reach the listeners in this class.
            SettingUtils.setSetting();
            Util.setUpdate();
            setWatermark(Util.getString(R.string.watermark_name));
            setWatermarkEnable(Util.parseInt(Util.getString(R.string.switch_watermark)));
            setMiniQRInfo(mIMiniProgramQRListener);
            setPinIPinCodeCallback(mIPinCodeCallback);
            setPassCallback(mPassCallback);
            setWRPassCallback(mWrPassCallback);
            setPinModel();
            setServerListener(mServerListener);
            setiDingServerCallback(iDingServerListener);
            setReverseControl(mReverseControl);
            setIBusinessCallback(mIBusinessCallback);
            // The network-config hook is installed only on FiberHome builds. Other channels leave
            // the SDK's own network detection alone.
            if (ChannelUtil.isFiberHome()) {
                setIServerConfig(mIServerConfig);
            }
            setIMMsgCallback(mIMMsgCallback);
            setMulteSpeed(1);
            setAuthorize();
            setMultiMirrorMode();
            setEnterpriseAuthCallback(mEnterpriseCallback);
            setCastReadyCallback(mICastReadyCallback);
            setCloudMirrorCallback(mICloudMirrorCallback);
            setWrSwitchCallback(mIWrStateCallback);
            setDeviceName(name);
            setShowCastInfo();
            // Must come before startServer(): it may pin the port for Ding mode, and that only
            // takes effect at start.
            setDingPort();
            status = startServer();
            // Marks the server as starting. onStart later moves the state to 2, and onStop or
            // onError moves it to 3.
            mServerState = 1;
            LeboEvent.getDefault().post(new ServerStateEvent(mServerState));
        } else {
            LePlayLog.i(TAG, "startServer status: " + info.serviceStatus);
            String dn = getDeviceName();
            if (!TextUtils.isEmpty(dn)) {
                // Renames only when the current name does not already contain the requested one.
                // For example, a running name "TV-Living(2)" with requested "TV-Living" is left as
                // it is.
                if (!dn.contains(name)) {
                    changeDeviceName(name);
                }
            }
        }
        return status;
    }

    /**
     * Sets App.sIsServerRestarting, which onStart clears, so other code can tell a restart from a
     * real stop. It then stops and starts again with the current device name.
     */
    public void reStartServer() {
        LePlayLog.i(TAG, "reStartServer....");
        App.sIsServerRestarting = true;
        stopServer();
        startServer(DeviceNameUtil.getDeviceName());
    }

    public void startDingPatternServer() {
        startDingServer();
    }

    /**
     * Registers the QR and pin callbacks again only for values not yet received. The QR listener
     * is also set when the stored QR string is a long URL, which asks for a new one.
     */
    public void setInfoListener() {
        LePlayLog.i(TAG, "setInfoListener....");
        if (TextUtils.isEmpty(App.sQrStr) || Util.isLongUrl(App.sQrStr)) {
            setMiniQRInfo(mIMiniProgramQRListener);
        }
        if (TextUtils.isEmpty(App.sPinCode)) {
            setPinIPinCodeCallback(mIPinCodeCallback);
        }
    }

    /**
     * Dispatch by passtype: 101 goes to every UI listener's onInteract, 102 opens TipActivity with
     * the bean, and 103 posts the invitation code on the event bus. Any other type is ignored
     * here.
     */
    public void parsePass(PassMsgBean bean) {
        if (bean == null) return;
        switch (bean.passtype) {
            case 101:
                for (Map.Entry<String, IUIUpdateListener> entry : mUIUpdates.entrySet()) {
                    entry.getValue().onInteract(bean);
                }
                break;
            case 102:
                Intent i = new Intent(App.sContext, TipActivity.class);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("pass_msg_bean", bean);
                App.sContext.startActivity(i);
                break;
            case 103:
                LeboEvent.getDefault().post(new InvitationCodeEvent(bean.invitationCode));
                break;
        }
    }

    /**
     * Matches on clientID, and only a non-empty one. A cast with no clientID never counts as
     * present, so each such cast is added to mCastInfos again.
     */
    private boolean isHasDevice(CastInfo info) {
        for (CastInfo cached : mCastInfos) {
            if (!TextUtils.isEmpty(info.clientID) && TextUtils.equals(info.clientID, cached.clientID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on key rather than clientID, and removes only the first match. The break stops
     * iteration right after the removal, which avoids a ConcurrentModificationException from
     * continuing the for-each.
     */
    private void removeInsideCastInfo(CastInfo info) {
        for (CastInfo cached : mCastInfos) {
            if (cached.key.equals(info.key)) {
                mCastInfos.remove(cached);
                break;
            }
        }
    }

    private IMiniProgramQRListener mIMiniProgramQRListener = new IMiniProgramQRListener() {
        @Override
        public void onMiniProgramQRReady(String s) {
            LePlayLog.i(TAG, "iMiniProgramQRListener onMiniProgramQRReady " + s);
            // Stores the QR string, then posts InfoEvent(1) so that QR views reload.
            App.sQrStr = s;
            LeboEvent.getDefault().post(new InfoEvent(1));
        }
    };

    private IPinCodeCallback mIPinCodeCallback = new IPinCodeCallback() {
        @Override
        public void onSuccess(String pinCode, int firstShow) {
            LePlayLog.i(TAG, "IPinCodeCallback onSuccess " + pinCode);
            // A null pin is stored as "" so readers can use TextUtils.isEmpty.
            App.sPinCode = pinCode == null ? "" : pinCode;
            LeboEvent.getDefault().post(new InfoEvent(2));
        }

        @Override
        public void onError(int errorCode, int extra) {
            LePlayLog.i(TAG, "IPinCodeCallback onError errorCode: " + errorCode + " -- extra: " + extra);
            TalkReportHelper.reportAppError(TAG, 10030032, "pin码获取失败");
            // 失败时清空当前pincode
            if (errorCode == -1 || errorCode == 10000 || errorCode == 10001) {
                App.sPinCode = "";
                LeboEvent.getDefault().post(new InfoEvent(2));
            }
        }
    };

    private IPassCallback mPassCallback = new IPassCallback() {
        @Override
        public void onReceivePassMessage(PassBean bean) {
            if (bean == null) {
                return;
            }
            LePlayLog.i(TAG, "onReceivePassMessage: " + bean.msg);
            if (!TextUtils.isEmpty(bean.msg)) {
                // The message body is JSON shaped as a PassMsgBean. Session and message IDs are
                // copied from the transport bean so that sendPassData can reply to the same
                // session.
                PassMsgBean pmb = GsonUtil.fromJson(bean.msg, PassMsgBean.class);
                pmb.passSessionID = bean.passSessionID;
                pmb.msgID = bean.msgID;
                // handler 1 marks the normal pass channel. sendPassData reads it to choose which
                // SDK send to use for the reply.
                pmb.handler = 1;
                // The bean goes three ways: the event bus, the local passtype dispatch in
                // parsePass, and ParseHelper.
                LeboEvent.getDefault().post(pmb);
                parsePass(pmb);
                ParseHelper.parsePass(pmb);
            } else {
                TalkReportHelper.reportAppError(TAG, 10030033, "透传消息为空");
            }
        }

        @Override
        public void onError(PassErrorBean bean) {
            TalkReportHelper.reportAppError(TAG, 10030034, "透传消息错误");
            if (bean != null) {
                LePlayLog.i(TAG, "msgID:  " + bean.msgID + "\n errorCode: " + bean.errorCode + "\n error:  " + bean.errorMsg);
            }
        }
    };

    /**
     * WR-channel twin of mPassCallback. The bean is tagged handler 2 so replies go back through
     * sendWrPassData. It skips the local parsePass dispatch, and an empty msg is dropped without a
     * report.
     */
    private IWRPassCallback mWrPassCallback = new IWRPassCallback() {
        @Override
        public void onReceivePassMessage(PassBean bean) {
            if (bean == null) {
                TalkReportHelper.reportAppError(TAG, 10030035, "透传消息为空");
                return;
            }
            LePlayLog.i(TAG, "onReceivePassMessage: " + bean.msg);
            if (!TextUtils.isEmpty(bean.msg)) {
                PassMsgBean pmb = GsonUtil.fromJson(bean.msg, PassMsgBean.class);
                pmb.passSessionID = bean.passSessionID;
                pmb.msgID = bean.msgID;
                pmb.handler = 2;
                LeboEvent.getDefault().post(pmb);
                ParseHelper.parsePass(pmb);
            }
        }
    };

    private IServerConfig mIServerConfig = new IServerConfig() {
        @Override
        public NetworkBean onConfigNet() {
            LePlayLog.i(TAG, "IServerConfig onConfigNet....");
            NetworkBean obj = new NetworkBean();
            LePlayLog.i(TAG, "IServerConfig onConfigNet normal....");
            obj.ip = DeviceUtil.getProperty("persist.sys.multiscreen.eth02ip");

            String wiredName = Util.getString(R.string.wired_network);
            String wirelessName = Util.getString(R.string.wireless_network);
            String mobileName = Util.getString(R.string.mobile_network);
            String errorName = Util.getString(R.string.net_error);
            obj.netName = NetworkUtil.getNetWorkName(App.sContext, wiredName, wirelessName, mobileName, errorName);

            // Any wifi type other than 1 is reported as 2.4 GHz, including when the device is not
            // on wifi at all.
            if (NetworkUtil.getWifiType(App.sContext) == 1) {
                obj.netType = NetworkBean.NET_WIFI_5G;
            } else {
                obj.netType = NetworkBean.NET_WIFI_24;
            }
            obj.wifiBSSID = Device.getWifiBSSID();
            LePlayLog.i(TAG, "IServerConfig ip: " + obj.ip + " -- netName: " + obj.netName + " -- netType: " + obj.netType + " -- wifiBSSID: " + obj.wifiBSSID);
            if (!TextUtils.isEmpty(obj.ip)) {
                return obj;
            } else {
                return null;
            }
        }
    };

    private IBusinessCallback mIBusinessCallback = new IBusinessCallback() {
        @Override
        public void onActionEvent(int cmdID, final String json) {

            // Only cmdID 2 is handled. The JSON is parsed and acted on through App.sHandler, so
            // the UserManager calls run on that handler's thread instead of the SDK callback
            // thread.
            if (cmdID == 2) {
                App.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSBackBean bean = GsonUtil.fromJson(json, JSBackBean.class);
                        LePlayLog.d(TAG, "IBusinessCallback ACTION_VIP_AUTH:" + json);
                        // bean.type 1 logs in with session and uuid, 2 marks the account as paid,
                        // and 3 logs out with the given logout type. Each call passes 100 as the
                        // first int argument.
                        switch (bean.type) {
                            case 1:
                                UserManager.getInstance().login(bean.session, bean.uuid, 100);
                                break;
                            case 2:
                                UserManager.getInstance().Paid(100);
                                break;
                            case 3:
                                UserManager.getInstance().logout(100, bean.logout_type);
                                break;
                        }
                    }
                });
            }

        }
    };

    private IServerListener mServerListener = new IServerListener() {
        @Override
        public void onStart(int i, ServerInfo serverInfo) {
            LePlayLog.i(TAG, "mServerListener onStart deviceName:" + serverInfo.deviceName);
            // The name the server actually started with is stored in App.DEVICE_NAME. It can
            // differ from the name that was requested.
            App.DEVICE_NAME = serverInfo.deviceName;
            if (isServerFirstStart) {
                report(1);
                isServerFirstStart = false;
            }
            mServerState = 2;
            LeboEvent.getDefault().post(new ServerStateEvent(mServerState));
            // Each registered UI listener is told the server started. The loop runs over the live
            // HashMap, so a listener that adds or removes entries from inside this callback can
            // break the iteration.
            Iterator iter = mUIUpdates.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                IUIUpdateListener val = (IUIUpdateListener) entry.getValue();
                val.onServerStart();
            }
            BuglyHelper.putSdkData();
            // A successful start ends any pending rename and restart, so both flags are cleared
            // here. The SDK uid and hid are saved to preferences.
            App.sIsChangeNameing = false;
            PrefMgrUtil.savePrefMgr("key_sdk_uid", serverInfo.uid);
            PrefMgrUtil.savePrefMgr("key_sdk_hid", serverInfo.hid);
            App.sIsServerRestarting = false;
            // Ding mode starts only after the app has been opened at least once, when no Ding code
            // is held yet, and when the function list reports Ding as available. This is the same
            // condition setDingPort used before start.
            if (PrefMgrUtil.getBoolean("key_apk_is_opened", false)) {
                //钉钉版密码启动
                if (TextUtils.isEmpty(App.sDingCode) && FunctionListImpl.getDingAvailable() == 1) {
                    startDingPatternServer();
                }
            }
            // Runs after the server is up, so a log upload queued in preferences can go out.
            checkUploadLog();
        }

        @Override
        public void onStop(int i) {
            LePlayLog.i(TAG, " mServerListener onStop...");
            // Same state as onError, so UI cannot tell a stop from a failure through
            // ServerStateEvent alone.
            mServerState = 3;
            LeboEvent.getDefault().post(new ServerStateEvent(mServerState));
            Iterator iter = mUIUpdates.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                IUIUpdateListener val = (IUIUpdateListener) entry.getValue();
                val.onServerStop();
            }
        }

        @Override

        public void onError(int i, int i1, int i2) {
            LePlayLog.i(TAG, " mServerListener onError id: " + i + " -- what: " + i1 + " -- extra: " + i2);
            TalkReportHelper.reportAppError(TAG, 10030036, "服务启动失败");
            if (isServerFirstStart) {
                report(0);
                isServerFirstStart = false;
            }
            mServerState = 3;
            LeboEvent.getDefault().post(new ServerStateEvent(mServerState));
            // The extra code is checked before what. -2002 shows an authorization-failed name and
            // tells the UI. -2013, a start timeout, restarts once. Otherwise, what 50000 or 10000
            // retries the start after 3 s.
            if (i2 == -2002) {//鉴权Error
                App.DEVICE_NAME = Util.getString(R.string.authorization_failed);
                Iterator iter = mUIUpdates.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    IUIUpdateListener val = (IUIUpdateListener) entry.getValue();
                    val.onServerError();
                }
            } else if (i2 == -2013) {
                LePlayLog.i(TAG, "onError start server timeout mServerRestartCount: " + mServerRestartCount);
                // Only the first timeout restarts. For example, the first -2013 calls
                // reStartServer and sets the count to 1, and any later -2013 is only reported.
                if (mServerRestartCount < 1) {
                    reStartServer();
                    mServerRestartCount++;
                    TalkReportHelper.reportAppError(TAG, 10030192, "启动服务超时重启服务");
                } else {
                    TalkReportHelper.reportAppError(TAG, 10030193, "启动服务超时不重启服务");
                }

            } else if (i1 == 50000 || i1 == 10000) {
                // Retries through startServer(name), which checks serviceStatus again. If the
                // server has come up in the meantime, the retry only fixes the name.
                App.sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startServer(DeviceNameUtil.getDeviceName());
                    }
                }, 3000);
            }
        }

        @Override
        public void onAuthSDK(int i, int i1) {
            LePlayLog.i(TAG, "mServerListener onAuthSDK id: " + i + " -- status: " + i1);
        }

        @Override
        public void onCast(int id, CastInfo info) {
            String log = ("onCast " +
                    "service castType: " + info.castType +
                    " -- mimeType: " + info.mimeType +
                    " -- infoType: " + info.infoType +
                    " -- sourceAppid: " + info.sourceAppid +
                    " -- url: " + info.url +
                    " -- protocol: " + info.protocol);
            LePlayLog.i(TAG, " mServerListener " + log);
            // UI listeners and the CastEvent bus get every cast info, whatever its infoType. The
            // switch below then decides routing: 101 starts, 102 stops, 103 is a size change.
            Iterator iter = mUIUpdates.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                IUIUpdateListener val = (IUIUpdateListener) entry.getValue();
                val.onCast(id, info);
            }
            LeboEvent.getDefault().post(new CastEvent(info));
            switch (info.infoType) {
                case 101:
                    LePlayLog.i(TAG, " mServerListener onCast CastInfo.TYPE_CAST...");
                    // Casts the SDK handles itself are left alone. For the rest, an ICastListener
                    // (a running player) gets the cast directly. Otherwise the cast is tracked and
                    // either cached or used to launch the player.
                    if (!info.handleInside) {
                        if (mCastListener != null) {
                            mCastListener.onCast(info);
                        } else {
                            if (!isHasDevice(info)) {
                                mCastInfos.add(info);
                            }
                            // While a player launch is in flight, later casts go into mCacheInfos
                            // instead of launching a second activity. isStartingActivity is set
                            // right after startActivity and is not cleared anywhere in the shown
                            // code.
                            if (App.isStartingActivity) {
                                addCastInfo(info);
                            } else {
                                Intent intent = new Intent(App.sContext, MediaPlayActivity.class);
                                intent.putExtra("castType", info.castType);
                                intent.putExtra("mimeType", info.mimeType);
                                intent.putExtra("url", info.url);
                                intent.putExtra("key", info.key);
                                intent.putExtra("clientID", info.clientID);
                                // The SDK's startPosition is narrowed to int for the extra.
                                intent.putExtra("startPosition", (int) info.startPosition);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                App.sContext.startActivity(intent);
                                App.isStartingActivity = true;
                            }
                        }
                    }
                    break;
                case 102:
                    LePlayLog.i(TAG, " mServerListener onCast CastInfo.TYPE_STOP...");
                    // The stopped cast leaves the launch cache first and the player is told,
                    // before the tracking list is updated and a main-activity relaunch is
                    // considered.
                    removeCastInfo(info);
                    if (mCastListener != null) {
                        mCastListener.onStopCast(info.key);
                    }
                    if (!info.handleInside) {
                        removeInsideCastInfo(info);
                    }
                    // The main activity is considered either when the SDK handled the cast itself
                    // or when no app-handled casts remain. Another cast still playing keeps the
                    // player in front.
                    if (info.handleInside || mCastInfos.size() == 0) {
                        boolean is = App.isMainActivityStart();
                        LePlayLog.i(TAG, " mServerListener onCast isMainActivityStart: " + is);
                        // Stop reason 101 means the session was preempted by another cast, so no
                        // relaunch happens.
                        if (info.stopInfo != null && info.stopInfo.stopReason == 101) {
                            LePlayLog.i(TAG, "mServerListener onCast STOP_PREEMPTED not start ....");
                        } else {
                            // A relaunch needs four things: the main activity is not already
                            // running, the channel is not excluded, at least 1000 ms have passed
                            // since the last relaunch, and the cast is not mimeType 101 with
                            // castType 2. For example, two stops 400 ms apart launch it only once.
                            if (!is && !ChannelUtil.isPptv() && !ChannelUtil.isOppoTv() && !ChannelUtil.isShiTou()) {
                                if (System.currentTimeMillis() - mStartMainActivityTime >= 1000) {
                                    if (!(info.mimeType == 101 && info.castType == 2)) {
                                        try {
                                            LePlayLog.i(TAG, " mServerListener onCast need start....");
                                            // The module call may throw, for example when the main
                                            // module is not available. The exception is logged and
                                            // the timestamp is left unchanged.
                                            ModuleHelper.getMainApi().startMainActivity();
                                            mStartMainActivityTime = System.currentTimeMillis();
                                        } catch (Exception e) {
                                            LePlayLog.w(TAG, e);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 103:
                    // Size changes matter only to a running player. Without one they are dropped.
                    if (mCastListener != null) {
                        mCastListener.onSizeChanged(info);
                    } else {
                        LePlayLog.w(TAG, "TYPE_SIZE_CHANGED ignore");
                    }
                    break;
            }
            // infoType 100 is not in the switch. When the CIBN settings are in use and castType is
            // 1, it reports the media title and URL to the CIBN module.
            if (info.infoType == 100) {
                if (ChannelUtil.isUseCibnSettings() && 1 == info.castType && ModuleHelper.getCibnApi() != null) {
                    ModuleHelper.getCibnApi().reportUrl(info.mediaTitle, info.url);
                }
            }
        }

        @Override
        public void onAuthConnect(int i, String s, int i1) {
            LePlayLog.i(TAG, " mServerListener onAuthConnect...");
        }

        @Override
        public void onConnect(int i, ClientInfo clientInfo) {
            LePlayLog.i(TAG, " mServerListener onConnect...");
            // Connect events go to UI listeners only. onDisconnect below just logs.
            Iterator iter = mUIUpdates.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                IUIUpdateListener val = (IUIUpdateListener) entry.getValue();
                val.onConnect(i, clientInfo);
            }
        }

        @Override
        public void onDisconnect(int i, ClientInfo clientInfo) {
            LePlayLog.i(TAG, " onDisconnect i: " + i + " -- clientInfo: " + clientInfo);
        }
    };

    private IMMsgCallback mIMMsgCallback = new IMMsgCallback() {
        @Override
        public void onMsgReceived(IMMsgBean bean) {
            LePlayLog.i(TAG, "IMMsgCallback onMsgReceived opt: " + Long.toHexString(bean.opt) + " -- message: " + bean.message);
            // The op code is compared with a value parsed from hex at each call. For the first
            // code, message type 1 shows the description as a toast and type 2 stops playback and
            // reports. The second code only reports, according to needBuy.
            if (bean.opt == Integer.parseInt("030001ff", 16)) {
                IMBean imBean = GsonUtil.fromJson(bean.message, IMBean.class);
                switch (imBean.type) {
                    case 1:
                        ToastUtil.show(String.format(Locale.getDefault(), "%s", imBean.desc));
                        break;
                    case 2:
                        setStopPlayer();
                        DataReportImpl.report("23000", "067");
                        break;
                }
            } else if (bean.opt == Integer.parseInt("030002ff", 16)) {
                IMBean imBean = GsonUtil.fromJson(bean.message, IMBean.class);
                switch (imBean.needBuy) {
                    case 1:
                        DataReportImpl.report("23000", "077");
                        break;
                    case 2:
                        DataReportImpl.report("23000", "067");
                        break;
                }
            }
            // Every IM message, matched or not, is passed on to ParseHelper.
            ParseHelper.parseIMMsg(bean);
        }
    };

    private IRightsListener mEnterpriseCallback = new IRightsListener() {
        @Override
        public void onRightsCallback(String s) {
            LePlayLog.i(TAG, "mEnterpriseCallback... " + s);
            if (!TextUtils.isEmpty(s)) {
                // The enterprise-auth success UI is shown only on the change from not authorized
                // to authorized. Any rights string without that marker, or an empty one, resets
                // the preference to false.
                if (s.contains("LEBO_QYHY")) {
                    if (!PrefMgrUtil.getBoolean("key_is_have_enterprise_auth", false)) {
                        ModuleHelper.getPluginApi().showEnterpriseAuthSuccess();
                    }
                    PrefMgrUtil.savePrefMgr("key_is_have_enterprise_auth", true);
                } else {
                    PrefMgrUtil.savePrefMgr("key_is_have_enterprise_auth", false);
                }
            } else {
                PrefMgrUtil.savePrefMgr("key_is_have_enterprise_auth", false);
            }
        }
    };

    private ICastReadyCallback mICastReadyCallback = new ICastReadyCallback() {
        @Override
        public int onCastReady(CastReadyBean castReadyBean) {
            LePlayLog.i(TAG, "onCastReady...");
            // Every cast is accepted: the callback returns 200 for every bean without looking at
            // it.
            return 200;
        }
    };

    private ICloudMirrorCallback mICloudMirrorCallback = new ICloudMirrorCallback() {
        @Override
        public void onReceiveMessage(PassBean bean) {
            LePlayLog.i(TAG, "onReceiveMessage sourceAppID: " + bean.in.sourceAppID + "\npassSessionID: " + bean.passSessionID);
            // Builds a reply on the normal pass channel (handler 1) with the current login state,
            // 1 or 0. It then starts polling for the business activity so login can be shown.
            PassMsgBean msg = new PassMsgBean();
            msg.passSessionID = bean.passSessionID;
            msg.msgID = bean.msgID;
            msg.handler = 1;
            msg.actionType = 1;
            if (UserManager.getInstance().isLogin()) {
                Util.replyLogin(msg, 1);
            } else {
                Util.replyLogin(msg, 0);
            }
            mCheckCount = 0;
            checkGotoLogin(msg);
        }
    };

    private IWrStateCallback mIWrStateCallback = new IWrStateCallback() {

        @Override
        public void onWrStateChange(boolean isSwitch) {
            LePlayLog.i(TAG, "onWrStateChange wrSwitch: " + isSwitch);
            LeboEvent.getDefault().postMain(new FunctionEvent());
        }
    };

    /**
     * Only two channels use the pre-SN permission mode. Every other channel skips this setup
     * entirely.
     */
    private void setAuthorize() {
        if (ChannelUtil.isJianguoOverseas()) {
            setPreSnMode();
            String jianguoSn = DeviceUtil.getProperty("ro.product.sn");
            if (!TextUtils.isEmpty(jianguoSn)) {
                // A serial of 33 or more characters is cut to its first 32. A 40-character serial
                // sends characters 0 to 31, and one of exactly 32 is sent unchanged. A missing
                // serial is sent as "".
                if (jianguoSn.length() >= 33) {
                    jianguoSn = jianguoSn.substring(0, 32);
                }
            } else {
                jianguoSn = "";
            }
            setPermissionSN(jianguoSn);
        } else if (ChannelUtil.isYuZhiShang()) {
            setPreSnMode();
            String ycSn = "YOUR_PERMISSION_SN";
            setPermissionSN(ycSn);
        }
    }

    /**
     * Builds the reply JSON from the bean's reply fields. The session and message IDs go in the
     * transport bean so the SDK can route the reply back to the sender.
     */
    public void sendPassData(PassMsgBean bean) {
        PassBean pb = new PassBean();
        pb.passSessionID = bean.passSessionID;
        pb.msgID = bean.msgID;
        pb.in = new PassBean.In();
        // appid is turned into a string by concatenation, so an appid of 0 is sent as "0".
        pb.in.sourceAppID = bean.appid + "";
        pb.in.handler = bean.handler;
        JSONObject json = new JSONObject();
        try {
            json.put("passtype", bean.replyType);
            json.put("interacttype", bean.interacttype);
            json.put("uid", bean.uid);
            json.put("appID", ChannelUtil.APP_KEY);
            json.put("time", System.currentTimeMillis());
            // Negative state and isLogin values leave those keys out of the JSON, and null msg,
            // meetingID or infos are left out as well.
            if (bean.state >= 0) {
                json.put("state", bean.state);
            }
            if (bean.msg != null) {
                json.put("msg", bean.msg);
            }
            if (bean.replyMeetingID != null) {
                json.put("meetingID", bean.replyMeetingID);
            }
            if (bean.infos != null) {
                JSONObject jsonInfos = GsonUtil.createJson(bean.infos);
                if (jsonInfos != null) {
                    json.put("infos", jsonInfos);
                }
            }
            if (bean.isLogin >= 0) {
                json.put("isLogin", bean.isLogin);
            }
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030039, "发送透传json数据格式错误");
            LePlayLog.w(TAG, e);
        }
        pb.msg = json.toString();
        LePlayLog.i(TAG, "replyMsg: " + pb.msg);
        // handler 2 replies on the WR channel and any other value on the normal channel.
        // sendPassData(pb) calls the PassBean overload, so this method does not recurse.
        if (bean.handler == 2) {
            sendWrPassData(pb);
        } else {
            sendPassData(pb);
        }

    }

    /**
     * Setting a listener sends start, stop and size events straight to it. Passing null goes back
     * to tracking casts and launching MediaPlayActivity.
     */
    public void setCastListener(ICastListener castListener) {
        mCastListener = castListener;
    }

    public void addUIUpdateListener(String key, IUIUpdateListener value) {
        mUIUpdates.put(key, value);
    }

    public void removeUIUpdateListener(String key) {
        mUIUpdates.remove(key);
    }

    /**
     * Polls every 100 ms until the current activity is a BusinessActivity, then opens login with
     * the reply bean. After 100 polls, about 10 s, it gives up without opening login.
     */
    private void checkGotoLogin(final PassMsgBean msg) {
        App.sHandler.postDelayed(() -> {
            if (mCheckCount < 100) {
                if (App.sCurt != null && App.sCurt instanceof BusinessActivity) {
                    ModuleHelper.getPluginApi().goToLogin(msg);
                } else {
                    checkGotoLogin(msg);
                }
                // The counter also rises on the poll that opens login. That poll schedules nothing
                // more, so the chain ends there either way.
                mCheckCount++;
            }
        }, 100);
    }

    /**
     * Returns the server's network delay as text, or null when there is no server info or the
     * delay is 0.
     */
    public String getNetdelay() {
        ServerInfo info = getServerInfo();
        if (info != null) {
            long netDelay = info.netDelay;
            if (netDelay != 0) {
                return "" + netDelay;
            }
        }
        return null;
    }

    /**
     * Looks up the mirror player for this play info. Returns null when there is no player, so
     * callers must check before reading the FPS values.
     */
    public long[] getFps(PlayInfo info) {
        IMirrorPlayer player = LeTalkSinkSDK.getInstance().getPlayer(App.sContext, info);
        if (player != null) {
            return player.getFps();
        }
        TalkReportHelper.reportAppError(TAG, 10030037, "获取player失败");
        return null;
    }

    /**
     * Same lookup as getFps, but returns 0 when there is no player. A caller cannot tell that from
     * a real reading of 0.
     */
    public long getMirrorData(PlayInfo info) {
        IMirrorPlayer player = LeTalkSinkSDK.getInstance().getPlayer(App.sContext, info);
        if (player != null) {
            return player.getMirrorData();
        }
        TalkReportHelper.reportAppError(TAG, 10030038, "获取player失败");
        return 0;
    }

    public MultipleReverseControl getReverseControl() {
        return mReverseControl;
    }

    /**
     * Returns a snapshot array. Later changes to the cache are not reflected in it.
     */
    public CastInfo[] readCacheCastInfos() {
        return mCacheInfos.values().toArray(new CastInfo[mCacheInfos.size()]);
    }

    /**
     * The first cast kept under a key wins. A later cast with the same key is ignored until
     * removeCastInfo clears the key.
     */
    public void addCastInfo(CastInfo castInfo) {
        if (!mCacheInfos.keySet().contains(castInfo.key)) {
            mCacheInfos.put(castInfo.key, castInfo);
        }
    }

    public void removeCastInfo(CastInfo castInfo) {
        // Errors are caught and logged, for example a null castInfo, so the stop path in onCast
        // goes on.
        try {
            mCacheInfos.remove(castInfo.key);
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
        }
    }

    /**
     * State 0 means no callback has set it yet. Any non-zero serviceStatus then counts as started
     * (2), and a missing info or status 0 counts as stopped (3).
     */
    public int getServerState() {
        if (mServerState == 0) {
            ServerInfo info = getServerInfo();
            LePlayLog.i(TAG, "getServerState info: " + info);
            if (info != null && info.serviceStatus != 0) {
                mServerState = 2;
            } else {
                mServerState = 3;
            }
        }
        LePlayLog.i(TAG, "getServerState mServerState: " + mServerState);
        return mServerState;
    }

    /**
     * Uploads only when the preference value is 1, meaning an upload is pending, and no meeting is
     * in progress (sMeetingState 0).
     */
    public void checkUploadLog() {
        if (PrefMgrUtil.getInt("key_upload_log", 0) == 1) {
            if (App.sMeetingState == 0) {
                performUploadLog();
            }
        }
    }

    public void performUploadLog() {
        LePlayLog.i(TAG, "performUploadLog start...");
        UploadLogBean bean = new UploadLogBean();
        bean.uploadLogCallback = result -> {
            LePlayLog.i(TAG, "performUploadLog code: " + String.valueOf(result));
            if (result != null) {
                LePlayLog.i(TAG, "performUploadLog " + "code: " + result.code);
                // Marking the preference as 2 stops checkUploadLog from uploading again. This
                // happens only on code "200" while still not in a meeting. Other results leave it
                // at 1, so the next server start tries again.
                if ("200".equals(result.code) && App.sMeetingState == 0) {
                    PrefMgrUtil.savePrefMgr("key_upload_log", 2);
                }
            }
        };
        bean.errorCode = "";
        bean.telephone = "";
        bean.isDrive = true;
        performUploadLog(bean);
    }

    /**
     * Uses the same conditions as the Ding start in onStart, so the fixed port is set before
     * startServer exactly when Ding mode will be started afterwards.
     */
    private void setDingPort() {
        if (PrefMgrUtil.getBoolean("key_apk_is_opened", false)) {
            if (TextUtils.isEmpty(App.sDingCode) && FunctionListImpl.getDingAvailable() == 1) {
                setPort(52245);
            }
        }
    }

    /**
     * Sends the connection report with a fixed type and sub-id, the current time in ms, the status
     * (1 success, 0 failure) and the app start-time hash.
     */
    private void report(int status) {
        Report report = new Report();
        report.url = Url.getReportConnUrl();
        report.st = "13";
        report.sn = "1302";
        report.ls = System.currentTimeMillis() + "";
        report.sta = status + "";
        report.cs = App.sStartTimeMd5;
        DataReportImpl.repor(report);

    }
}
