/*
 * Connects the sink to a cloud desktop, shows it in a StreamView and hands its decoded media to
 * the host app. init checks the account and calls login, which chains asynchronous HTTP calls: a
 * login token, then a desktop listing if no desktop id is known, then a connection ticket that is
 * polled through a main-looper Handler until the task reports FINISHED. The ticket becomes
 * mConfigs. start needs both mConfigs and the StreamView from joinDesk, so whichever of the two
 * arrives second actually starts the stream. The class also acts as the engine's
 * MediaStreamPlayer: its handlers copy each frame into a direct ByteBuffer for the IFrameCallback,
 * and engine, surface and statistics events go to every registered IDeskTopEventCallback.
 */
package com.hpplay.sdk.source.desktop;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.JsonReader;
import android.view.Surface;
import android.view.View;

import com.aliyun.wuying.aspsdk.aspengine.AFrame;
import com.aliyun.wuying.aspsdk.aspengine.AudioMode;
import com.aliyun.wuying.aspsdk.aspengine.ErrorCode;
import com.aliyun.wuying.aspsdk.aspengine.EventHandler;
import com.aliyun.wuying.aspsdk.aspengine.IASPEngine;
import com.aliyun.wuying.aspsdk.aspengine.IASPEngineListener;
import com.aliyun.wuying.aspsdk.aspengine.IStatisticsListener;
import com.aliyun.wuying.aspsdk.aspengine.LogLevel;
import com.aliyun.wuying.aspsdk.aspengine.LoggerAdapter;
import com.aliyun.wuying.aspsdk.aspengine.MediaStreamPlayer;
import com.aliyun.wuying.aspsdk.aspengine.VFrame;
import com.aliyun.wuying.aspsdk.aspengine.VProfile;
import com.aliyun.wuying.aspsdk.aspengine.ui.StreamView;
import com.hpplay.common.asyncmanager.AsyncHttpParameter;
import com.hpplay.common.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common.asyncmanager.AsyncManager;
import com.hpplay.sdk.sink.common.datareport.WrSinkDataReport;
import com.hpplay.sdk.sink.common.desktop.DeskTopAccountInfo;
import com.hpplay.sdk.sink.common.desktop.IDeskTopController;
import com.hpplay.sdk.sink.common.desktop.IDeskTopEventCallback;
import com.hpplay.sdk.sink.common.meeting.callback.IFrameCallback;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.io.StringReader;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 简要说明：接入阿里云桌面逻辑主类
 */
public class ALiYunDesktopController extends MediaStreamPlayer implements IDeskTopController {
    private static final String TAG = "ALiYunDesktopController";
    /**
     * These four account values are read only by testALiAccount, and only when isTestALI is true.
     */
    private static final String ALIYUN_REGION_NUMBER = "YOUR_ALIYUN_REGION_NUMBER";
    private static final String ALIYUN_REGION_ID = "cn-shenzhen";
    private static final String ALIYUN_USER_ID = "test";
    private static final String ALIYUN_PWD = "YOUR_ALIYUN_PASSWORD";
    /**
     * Caps consecutive failed ticket HTTP calls. The counter is shared with status polling, so
     * mixed failures and polls both count toward it.
     */
    private static final int RETRY_TIME_REQUEST_TICKET = 5; // 请求桌面ticket的重试次数
    private static final long SPACE_TIME_REQUEST_TICKET = 1000L; // 请求桌面ticket的重试间隔
    /**
     * Message.what for the delayed ticket request posted by delayRequestTicket and consumed by
     * mHandler.
     */
    private static final int WHAT_REQUEST_TICKET = 1;
    /**
     * Error code passed to onError for every login, listing and ticket failure in this class.
     */
    private static final int ERROR_CODE_LOGIN = 1000;
    /**
     * Engine error code that, while a reconnect is in progress, also raises event 800002 before
     * the normal error callback.
     */
    private static final int NET_LONG_TIME_BREAK = 2202; // 网络中断时间较长
    /**
     * Set to true by init and cleared by the first frame in pushVideoFrame, so status 2001 is sent
     * once per init.
     */
    private static volatile boolean isReceiveFistVideoFrame = true;//是否接收到第一帧视频帧

    /**
     * Must be non-null before any request, because populateBaseADUri reads regionId and
     * regionNumber from it without a check.
     */
    private DeskTopAccountInfo mAccountInfo;
    /**
     * Inserted as-is, without quotes, as the appParameter value in the ticket command JSON.
     */
    private String meetingID;

    /**
     * Engine start bundle built from a finished ticket. It is null before that and after unInit,
     * and start does nothing while it is null.
     */
    private Bundle mConfigs = null;
    private StreamView mStreamView = null;
    /**
     * Not synchronized. It is iterated by every callback fan-out in this class.
     */
    private ArrayList<IDeskTopEventCallback> mCallbacks = new ArrayList<>();
    /**
     * Set by unInit and cleared by init and joinDesk. While true, error callbacks, engine failure
     * events and ticket responses are dropped.
     */
    private boolean isRelease = false;

    // ASP
    private HashMap<Integer, VProfile> mVideoProfilesHashMap = new HashMap<>();
    /**
     * Surface most recently given by the engine through setVideoSurface. It is null while the
     * player is in the background and after release.
     */
    private volatile Surface mSurface;

    /**
     * Time of the last frame log line, used to log at most once per 20 seconds. Zero makes the
     * first frame after unInit log at once.
     */
    private Long mPrintVideoFrameTime = 0L;
    private Long mPrintAudioFrameTime = 0L;
    /**
     * Single receiver of copied video and audio frames. It is replaced, not added to, by
     * setFrameCallback.
     */
    private IFrameCallback mFrameCallback;
    /**
     * Set by onReconnect. It decides whether onConnectionSuccess reports a first start (onStart)
     * or a completed reconnect (event 800001).
     */
    private volatile boolean isReconnecting = false;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile ALiYunDesktopController sInstance = null;
    /**
     * When true, start installs a log adapter that routes engine log messages into SinkLog.
     */
    private boolean isOpenALILogCallback = false;//是否打印阿里sdk 日志
    /**
     * When true, the account fields are replaced by the test constants and password decryption is
     * skipped.
     */
    private boolean isTestALI = false;

    /**
     * Private: the only instance comes from getInstance.
     */
    private ALiYunDesktopController() {
    }

    /**
     * Double-checked locking: the outer check avoids locking once created, and the inner check
     * stops two threads that both saw null from creating two instances.
     */
    public static ALiYunDesktopController getInstance() {
        if (sInstance == null) {
            synchronized (ALiYunDesktopController.class) {
                if (sInstance == null) {
                    sInstance = new ALiYunDesktopController();
                }
            }
        }
        return sInstance;
    }

    /**
     * 失败时错误回调
     */
    private void errorCallback(int errorCode, String errorMsg) {
        SinkLog.i(TAG, "onEngineError,errorCode:" + errorCode + " errorMsg:" + errorMsg);
        if (isRelease) {
            SinkLog.i(TAG, "errorCallback,has release,ignore");
            return;
        }
        if (mCallbacks != null) {
            for (IDeskTopEventCallback callback : mCallbacks) {
                callback.onError(errorCode, 0, errorMsg);
            }
        }
    }

    /**
     * 初始化
     */
    public void init(Context context, String appId, String appSecret, String meetingID, DeskTopAccountInfo accountInfo) {
        // A new session: its own errors are reported again.
        isRelease = false;
        // Because isRelease was cleared just above, this validation error reaches callbacks even
        // right after an unInit.
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.userId)) {
            errorCallback(ERROR_CODE_LOGIN, "account info is null");
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040001, "阿里云桌面账号不合法");
            return;
        }
        // Reset here so the next session reports its own first frame.
        isReceiveFistVideoFrame = true;
        this.meetingID = meetingID;
        mAccountInfo = accountInfo;
        // Must run before login, which reads the account fields this may overwrite.
        testALiAccount();
        SinkLog.i(TAG, "init,meetingID: " + meetingID + " mAccountInfo:" + mAccountInfo.toString());
        login();
    }

    /**
     * 测试代码
     */
    private void testALiAccount() {
        if (isTestALI) {
            SinkLog.i(TAG, "testALiAccount");
            mAccountInfo.userId = ALIYUN_USER_ID;
            mAccountInfo.pwd = ALIYUN_PWD;
            mAccountInfo.regionNumber = ALIYUN_REGION_NUMBER;
            mAccountInfo.regionId = ALIYUN_REGION_ID;
            mAccountInfo.desktopId = "";
        }
    }

    private void login() {
        // This checks the stored, still encrypted password. The decrypted value is checked again
        // below.
        if (mAccountInfo == null || TextUtils.isEmpty(mAccountInfo.pwd)) {
            SinkLog.w(TAG, "value is invalid");
            errorCallback(ERROR_CODE_LOGIN, "login param is invalid");
            return;
        }
        String userId = mAccountInfo.userId;
        String pwd = null;
        if (isTestALI) {
            pwd = mAccountInfo.pwd;
        } else {
            try {
                SinkLog.i(TAG, "login,decode pwd");
                // Decrypts with the session app secret. Any exception leaves pwd null, which the
                // emptiness check below turns into an error callback.
                pwd = AesUtils.deCodeByWeb(mAccountInfo.pwd, Session.getInstance().mAppSecret);
                SinkLog.i(TAG, "login,dec pwd done");
            } catch (Exception e) {
                SinkLog.w(TAG, e);
                WrSinkDataReport.getInstance().reportSDKError(TAG, 10040002, "阿里云桌面密码解密异常");
            }
        }
        if (TextUtils.isEmpty(pwd)) {
            SinkLog.w(TAG, "value is invalid 2");
            errorCallback(ERROR_CODE_LOGIN, "login, dec pwd error");
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040003, "阿里云桌面密码不合法");
            return;
        }
        // Each call of populateBaseADUri gives a fresh builder with its own timestamp and nonce,
        // so the action parameters are appended to a new URL each time.
        Uri.Builder builder = populateBaseADUri();
        String url = builder.appendQueryParameter("Action", "GetLoginToken")
                .appendQueryParameter("CurrentStage", "ADPassword")
                .appendQueryParameter("EndUserId", userId)
                .appendQueryParameter("Password", pwd)
                .build().toString();
        SinkLog.i(TAG, "login,request login token");
        AsyncHttpParameter parameter = new AsyncHttpParameter(url, null);
        AsyncManager.getInstance().exeHttpTask(parameter, new AsyncHttpRequestListener() {
            @Override
            public void onRequestResult(AsyncHttpParameter parameter) {
                if (parameter != null && parameter.out != null) {
                    SinkLog.i(TAG, "login,onRequestResult," + parameter.out.result);
                }
                // A resultType of 0 is taken as success. A missing parameter or output is treated
                // the same as a failure.
                if (parameter == null || parameter.out == null || parameter.out.resultType != 0) {
                    errorCallback(ERROR_CODE_LOGIN, "login http api fail 1");
                    WrSinkDataReport.getInstance().reportSDKError(TAG, 10040005, "阿里云桌面登录失败");
                    return;
                }
                // Reads only top-level LoginToken and SessionId and skips other fields. A parse
                // exception is only logged, and the emptiness check below reports it.
                JsonReader reader = new JsonReader(new StringReader(parameter.out.result));
                String loginToken = null;
                String sessionId = null;
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        if (name.equals("LoginToken")) {
                            loginToken = reader.nextString();
                        } else if (name.equals("SessionId")) {
                            sessionId = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                    }
                } catch (Exception e) {
                    SinkLog.w(TAG, e);
                }
                if (TextUtils.isEmpty(loginToken) || TextUtils.isEmpty(sessionId)) {
                    errorCallback(ERROR_CODE_LOGIN, "login http api,no data");
                    WrSinkDataReport.getInstance().reportSDKError(TAG, 10040004, "阿里云桌面登录结果为空");
                    return;
                }
                // With a known desktopId the listing is skipped and polling starts at count 0 with
                // no task id. Otherwise the listing picks the desktop.
                if (mAccountInfo != null && !TextUtils.isEmpty(mAccountInfo.desktopId)) {
                    TicketRequestBean requestBean = new TicketRequestBean(mAccountInfo.desktopId, loginToken, sessionId, 0, "");
                    getDesktopTicket(requestBean);
                } else {
                    getCloudDesktop(loginToken, sessionId);
                }
            }
        });
    }

    /**
     * Lists up to 100 desktops with the login token and session, then asks for a ticket for the
     * first one. An empty or absent Desktops array ends the flow without a ticket request or error
     * callback.
     */
    private void getCloudDesktop(String loginToken, String sessionID) {
        Uri.Builder builder = populateBaseADUri();
        String url = builder.appendQueryParameter("Action", "DescribeDesktops")
                .appendQueryParameter("LoginToken", loginToken)
                .appendQueryParameter("MaxResults", "100")
                .appendQueryParameter("NextToken", "")
                .appendQueryParameter("ProtocolType", "both")
                .appendQueryParameter("SessionId", sessionID)
                .build().toString();
        SinkLog.i(TAG, "getCloudDesktop,url: " + url);
        AsyncHttpParameter parameter = new AsyncHttpParameter(url, null);
        AsyncManager.getInstance().exeHttpTask(parameter, new AsyncHttpRequestListener() {
            @Override
            public void onRequestResult(AsyncHttpParameter parameter) {
                if (parameter == null || parameter.out == null || parameter.out.resultType != 0) {
                    SinkLog.w(TAG, "getCloudDesktop,onRequestResult,fail");
                    errorCallback(ERROR_CODE_LOGIN, "login http api fail 2");
                    WrSinkDataReport.getInstance().reportSDKError(TAG, 10040006, "阿里云桌面获取桌面失败");
                    return;
                }
                // Walks the response as nested objects: the top-level object, then the Desktops
                // array, then one object per desktop, skipping fields it does not read.
                JsonReader reader = new JsonReader(new StringReader(parameter.out.result));
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        if (name.equals("Desktops")) {
                            reader.beginArray();
                            boolean ticketRequested = false;
                            while (reader.hasNext()) {
                                Desktop desktop = new Desktop();
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String desktopName = reader.nextName();
                                    if (desktopName.equals("DesktopName")) {
                                        desktop.mName = reader.nextString();
                                    } else if (desktopName.equals("DesktopId")) {
                                        desktop.mId = reader.nextString();
                                    } else if (desktopName.equals("DesktopStatus")) {
                                        desktop.mStatus = reader.nextString();
                                    } else if (desktopName.equals("OsType")) {
                                        desktop.mOSType = reader.nextString();
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                // Only the first desktop in the listing gets a ticket request,
                                // starting at retry count 0 with an empty task id. The request
                                // is sent while the rest of the array is still being parsed.
                                if (!ticketRequested) {
                                    ticketRequested = true;
                                    TicketRequestBean requestBean = new TicketRequestBean(desktop.mId, loginToken, sessionID, 0, "");
                                    getDesktopTicket(requestBean);
                                }
                                reader.endObject();
                            }
                            reader.endArray();
                        } else {
                            reader.skipValue();
                        }
                    }
                } catch (Exception e) {
                    // By the time this runs, a ticket request for the first desktop may already be
                    // in flight and keeps going.
                    SinkLog.w(TAG, e);
                    errorCallback(ERROR_CODE_LOGIN, "getCloudDesktop http result error");
                    WrSinkDataReport.getInstance().reportSDKError(TAG, 10040007, "阿里云桌面获取桌面结果不合法");
                }
            }
        });
    }

    // 获取登录所需要的ticket
    private void getDesktopTicket(TicketRequestBean requestBean) {
        if (requestBean == null) {
            SinkLog.w(TAG, "getDesktopTicket,value is invalid");
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040008, "阿里云桌面获取ticket参数不合法");
            return;
        }
        SinkLog.i(TAG, "getDesktopTicket,request time: " + (requestBean.currentLevel + 1) + " request param: " + requestBean.toString());
        // Command asking the desktop to launch an application with meetingID as its parameter.
        String commandContent = "{   " + "\"startApplication\":{      " +
                "\"startApplicationList\":[         {            \"sessionName\":\"\",            " +
                "\"appList\":[               {                  " + "\"appPath\":\"C:\\\\WrCloud_release\\\\WrCloud.exe\"," +
                "                  \"appParameter\":" + meetingID + "               }            ]        " +
                " }      ]   }}";
        Uri.Builder builder = populateBaseADUri();
        // TaskId is empty on the first call and afterwards holds the id from the previous
        // response, so later calls poll the same task.
        String url = builder.appendQueryParameter("Action", "GetConnectionTicket")
                .appendQueryParameter("LoginToken", requestBean.loginToken)
                .appendQueryParameter("DesktopId", requestBean.desktopID)
                .appendQueryParameter("SessionId", requestBean.sessionID)
                .appendQueryParameter("CommandContent", commandContent)
                .appendQueryParameter("TaskId", requestBean.taskId)
                .build().toString();
        SinkLog.i(TAG, "getDesktopTicket,url: " + url);
        AsyncHttpParameter parameter = new AsyncHttpParameter(url, null);
        // Limits the HTTP layer to one try; repeats are driven by the bean's counter below.
        parameter.in.tryCount = 1;
        AsyncManager.getInstance().exeHttpTask(parameter, new AsyncHttpRequestListener() {
            @Override
            public void onRequestResult(AsyncHttpParameter parameter) {
                // Once released, the chain stops here: no start, no error and no new request.
                if (isRelease) {
                    SinkLog.i(TAG, "onRequestResult,has released");
                    return;
                }
                // Counted for every response, failed or not. With five HTTP failures in a row,
                // levels 1 to 4 schedule another try and level 5 reports the error.
                requestBean.currentLevel++;
                boolean shouldRequestAgain = false;
                String taskStatus = null;
                String ticket = null;
                if (parameter == null || parameter.out == null || parameter.out.resultType != 0) {
                    SinkLog.w(TAG, "getDesktopTicket,onRequestResult,fail");
                    if (requestBean.currentLevel >= RETRY_TIME_REQUEST_TICKET) {
                        errorCallback(ERROR_CODE_LOGIN, "Cannot get connection ticket after 10 retries");
                        WrSinkDataReport.getInstance().reportSDKError(TAG, 10040009, "阿里云桌面获取ticket重试超过最大次数");
                    } else {
                        delayRequestTicket(requestBean);
                    }
                    return;
                }
                SinkLog.i(TAG, "onRequestResult: " + parameter.out.result);
                JsonReader reader = new JsonReader(new StringReader(parameter.out.result));
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        if (name.equals("TaskId")) {
                            requestBean.taskId = reader.nextString();
                        } else if (name.equals("TaskStatus")) {
                            taskStatus = reader.nextString();
                            // A status other than FINISHED schedules another poll while the count
                            // is below 10. For example, at the 10th response the count is 10, so
                            // no poll follows and an unfinished task falls to the error branch.
                            shouldRequestAgain = requestBean.currentLevel < 10 && !taskStatus.equals("FINISHED");
                        } else if (name.equals("Ticket")) {
                            ticket = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                    }
                } catch (Exception e) {
                    SinkLog.w(TAG, e);
                }
                if (shouldRequestAgain) {
                    delayRequestTicket(requestBean);
                    return;
                }
                // The engine starts only when the task is FINISHED and a ticket came with it. A
                // parse failure that left either one unset also ends here, in the else branch.
                if (taskStatus != null && taskStatus.equals("FINISHED") && ticket != null) {
                    Bundle configs = new Bundle();
                    configs.putString("ticket", ticket);
                    configs.putBoolean("rtc", true);
                    configs.putBoolean("vdagent", true);
                    configs.putBoolean("perf_stat", true);
                    configs.putString("id", requestBean.desktopID);
                    // Resolution alignment to the system maximum is turned off for this one device
                    // model and turned on for all others.
                    if ("AOSP on p331".equalsIgnoreCase(Build.MODEL)) {
                        SinkLog.i(TAG, "AOSP on p331 device,not align system max video resolution");
                        configs.putBoolean("align_sys_max_vid_res", false);
                    } else {
                        configs.putBoolean("align_sys_max_vid_res", true);
                    }
                    mConfigs = configs;
                    // If joinDesk has not yet provided the StreamView, start returns at once and
                    // joinDesk's own call to start uses the mConfigs stored here.
                    start();
                } else {
                    errorCallback(ERROR_CODE_LOGIN, "Cannot get connection ticket after 10 retries");
                    WrSinkDataReport.getInstance().reportSDKError(TAG, 10040010, "阿里云桌面获取ticket重试超过最大次数2");
                }
            }
        });
    }

    /**
     * Waits SPACE_TIME_REQUEST_TICKET (1 second) before the next ticket request, which gives the
     * service time to advance the task.
     */
    private void delayRequestTicket(TicketRequestBean requestBean) {
        SinkLog.i(TAG, "delayRequestTicket");
        // Only one delayed ticket request can be pending at a time. A newer one replaces any
        // earlier one.
        mHandler.removeMessages(WHAT_REQUEST_TICKET);
        Message msg = mHandler.obtainMessage();
        msg.what = WHAT_REQUEST_TICKET;
        msg.obj = requestBean;
        mHandler.sendMessageDelayed(msg, SPACE_TIME_REQUEST_TICKET);
    }

    /**
     * Bound to the main looper, so delayed ticket requests are issued from the main thread.
     * Returning false lets the Handler's own handleMessage run as well, which a plain Handler
     * leaves empty.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == WHAT_REQUEST_TICKET) {
                SinkLog.i(TAG, "handleMessage,WHAT_REQUEST_TICKET");
                TicketRequestBean requestBean = (TicketRequestBean) msg.obj;
                getDesktopTicket(requestBean);
            }
            return false;
        }
    });

    /**
     * Builds the request parameters shared by every action, from mAccountInfo, which must be
     * non-null. For example, regionId "cn-shenzhen" gives host ecd.cn-shenzhen.aliyuncs.com and
     * DirectoryId "cn-shenzhen+dir-" followed by the region number.
     */
    private Uri.Builder populateBaseADUri() {
        // Formats the current time in GMT as an ISO-8601 string with whole seconds and a literal Z
        // suffix.
        SimpleDateFormat gswStandardTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        gswStandardTime.setTimeZone(TimeZone.getTimeZone("GMT"));
        String formatGMTTime = gswStandardTime.format(new Date());
        String regionID = mAccountInfo.regionId;
        String privatizationID = mAccountInfo.regionNumber;
        // 注册目录信息
        String directoryID = regionID + "+" + "dir-" + privatizationID;
        // ClientId is "Client" plus a random non-negative number below 2^32. SignatureNonce joins
        // two numbers as text rather than adding them: millis 1000 and random 42 give "100042".
        Uri.Builder builder = Uri.parse("https://ecd." + regionID + ".aliyuncs.com/?").buildUpon()
                .appendQueryParameter("ClientId", "Client" + new BigInteger(32, new Random()))
                .appendQueryParameter("ClientOS", "Android" + " " + "10")
                .appendQueryParameter("ClientVersion", "1.0.0")
                .appendQueryParameter("DirectoryId", directoryID)
                .appendQueryParameter("Format", "json")
                .appendQueryParameter("RegionId", regionID)
                .appendQueryParameter("SignatureNonce", "" + Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis() + (long) Math.ceil(Math.random() * 10000))
                .appendQueryParameter("Timestamp", formatGMTTime)
                .appendQueryParameter("Version", "2020-10-02")
                .appendQueryParameter("product", "ecs_ad");
        return builder;
    }

    /**
     * 释放资源
     */
    public void unInit() {
        SinkLog.i(TAG, "unInit");
        // Resets both log throttles so the first frames of the next session log at once.
        mPrintVideoFrameTime = mPrintAudioFrameTime = 0L;
        if (mStreamView != null) {
            mStreamView.dispose();
            mStreamView.getASPEngineDelegate().setMediaStreamPlayer(null);
            mStreamView.getASPEngineDelegate().unregisterASPEngineListener(mASPEngineListener);
            mStreamView.getASPEngineDelegate().unregisterStatisticsListener(mStatisticsListener);
            mStreamView = null;
        }
        if (mCallbacks != null) {
            mCallbacks.clear();
        }
        isReconnecting = false;
        // isRelease stays true until init or joinDesk clears it. Until then, error callbacks and
        // ticket responses are dropped.
        isRelease = true;
        mConfigs = null;
        // The pending ticket poll ends here, so it cannot run once a later init clears isRelease.
        mHandler.removeMessages(WHAT_REQUEST_TICKET);
    }

    /**
     * 设置回调
     */
    public void setDeskTopEventCallback(IDeskTopEventCallback callback) {
        SinkLog.i(TAG, "setDeskTopEventCallback,callback: " + callback);
        // There is no duplicate check. A callback added twice gets every event twice. A callback
        // leaves the list through removeDeskTopEventCallback, or with all others at unInit.
        mCallbacks.add(callback);
    }

    /**
     * ArrayList.remove takes out only the first equal entry, so a callback added twice needs two
     * calls.
     */
    public void removeDeskTopEventCallback(IDeskTopEventCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * 加入桌面
     *
     * @param container 实际类型为StreamView
     */
    public void joinDesk(View container, Activity activity, String pass) {
        SinkLog.i(TAG, "joinDesk");
        isRelease = false;
        isReconnecting = false;
        if (container instanceof StreamView) {
            mStreamView = (StreamView) container;
            mStreamView.setFocusable(true);
            mStreamView.setFocusableInTouchMode(true);
            // setFocusedByDefault exists only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mStreamView.setFocusedByDefault(true);
            }
            SinkLog.i(TAG, "joinDesk，start");
            start();
        } else {
            // Reaches callbacks because isRelease was cleared at the top of this method. It uses
            // error code 1, not ERROR_CODE_LOGIN.
            errorCallback(1, "云桌面view错误");
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040011, "阿里云桌面加入桌面view异常");
        }
    }

    // 开始显示以及和阿里对接的逻辑
    private void start() {
        if (mStreamView == null || mConfigs == null) {
            SinkLog.i(TAG, "start,value is invalid");
            return;
        }
        SinkLog.i(TAG, "start");
        if (isOpenALILogCallback) {
            // Sets a static engine-wide adapter, so every start with the flag on installs a new
            // one.
            IASPEngine.setLogAdapter(new LoggerAdapter() {
                @Override
                public void onLogMessage(String tag, String message, LogLevel logLevel) {
                    SinkLog.i(TAG, "tag: " + tag + " msg: " + message + " logLevel:" + logLevel);
                }
            });
        }
        mStreamView.scaleStreamVideo(StreamView.ScaleType.FIT_STREAM_CONTENT);
        mStreamView.enableDesktopMode(false);
        // Asks for 1920x1080 video at 30 frames per second.
        mStreamView.getASPEngineDelegate().setVideoProfile(1920, 1080, 30, null);
        mStreamView.getASPEngineDelegate().setMediaStreamPlayer(this);
        setStreamViewListener();
        mStreamView.start(mConfigs);
    }

    /**
     * Registers the same listener instances that unInit later unregisters.
     */
    private void setStreamViewListener() {
        if (mStreamView == null) {
            SinkLog.w(TAG, "value is invalid");
            return;
        }
        mStreamView.getASPEngineDelegate().registerASPEngineListener(mASPEngineListener);
        mStreamView.getASPEngineDelegate().registerStatisticsListener(mStatisticsListener);
    }

    /**
     * Event 900000 means a video surface is available, and event 900001 (below) means it is gone.
     */
    private void callbackSurfaceCreate() {
        if (mCallbacks != null) {
            SinkLog.i(TAG, "callbackSurfaceCreate");
            for (IDeskTopEventCallback callback : mCallbacks) {
                callback.onEvent(900000);
            }
        }
    }

    private void callbackSurfaceDestroy() {
        if (mCallbacks != null) {
            SinkLog.i(TAG, "callbackSurfaceDestroy");
            for (IDeskTopEventCallback callback : mCallbacks) {
                callback.onEvent(900001);
            }
        }
    }

    /**
     * 设置自定义数据回调
     */
    public void setFrameCallback(IFrameCallback callback) {
        SinkLog.i(TAG, "setFrameCallback,callback: " + callback);
        mFrameCallback = callback;
    }

    /**
     * 获取Surface
     */
    public Surface getSurface() {
        SinkLog.i(TAG, "getSurface,mSurface:" + mSurface);
        return mSurface;
    }

    @Override
    public void enableStatistics(boolean enable) {

    }

    /**
     * Does no setup and always reports OK.
     */
    @Override
    public ErrorCode initialize() {
        SinkLog.i(TAG, "asp,initialize");
        return ErrorCode.OK;
    }

    @Override
    public ErrorCode release() {
        SinkLog.i(TAG, "asp,release");
        callbackSurfaceDestroy();
        mVideoProfilesHashMap.clear();
        mSurface = null;
        return ErrorCode.OK;
    }

    @Override
    public void setDebug(boolean debug) {

    }

    /**
     * Hands out the same handler instance on every call.
     */
    @Override
    protected IVideoStreamHandler onCreateVideoStreamHandler() {
        SinkLog.i(TAG, "onCreateVideoStreamHandler");
        return mVideoStreamHandler;
    }

    @Override
    protected IAudioPlaybackStreamHandler onCreateAudioPlaybackStreamHandler() {
        return mAudioPlaybackStreamHandler;
    }

    @Override
    protected IAdaptiveGraphicStreamHandler onCreateAdaptiveGraphicStreamHandler() {
        return null;
    }

    @Override
    protected ICursorBitmapHandler onCreateCursorBitmapHandler() {
        return null;
    }

    @Override
    public void useCustomRender(boolean b) {

    }

    @Override
    public void startCustomRender() {

    }

    @Override
    public void stopCustomRender() {

    }

    /**
     * Tracks video profiles and surfaces for the engine and forwards each decoded frame to
     * mFrameCallback.
     */
    private IVideoStreamHandler mVideoStreamHandler = new IVideoStreamHandler() {
        @Override
        public void setEventHandler(EventHandler eventHandler) {

        }

        @Override
        public ErrorCode addVideoTrack(int i, VProfile vProfile) {
            SinkLog.i(TAG, "IVideoStreamHandler,addVideoTrack,trackId: " + i);
            // A second addVideoTrack with the same id replaces the earlier profile.
            mVideoProfilesHashMap.put(i, vProfile);
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode removeVideoTrack(int i) {
            SinkLog.i(TAG, "IVideoStreamHandler,removeVideoTrack,trackId:" + i);
            mVideoProfilesHashMap.remove(i);
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode pauseVideoTrack(int i) {
            SinkLog.i(TAG, "IVideoStreamHandler,pauseVideoTrack,trackId:" + i);
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode resumeVideoTrack(int i) {
            SinkLog.i(TAG, "IVideoStreamHandler,resumeVideoTrack,trackId:" + i);
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode setVideoSurface(int index, Surface surface) {
            SinkLog.i(TAG, "IVideoStreamHandler,setVideoSurface,index: " + index + " surface:" + surface);
            // 移入前台也会有此回调
            // startPlay move background : set null,const index can ignore
            // move to front: set a surface
            if (mSurface == surface && surface != null) {
                SinkLog.i(TAG, "IVideoStreamHandler,setVideoSurface,ignore");
            } else {
                if (surface == null) {
                    SinkLog.i(TAG, "IVideoStreamHandler,play move to back");
                    mSurface = null;
                    callbackSurfaceDestroy();
                } else {
                    if (mSurface != null) {
                        callbackSurfaceDestroy();
                    }
                    mSurface = surface;
                    callbackSurfaceCreate();
                }
            }
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode playVideo(int i) {
            SinkLog.i(TAG, "IVideoStreamHandler,playVideo,trackId: " + i);
            return ErrorCode.OK;
        }

        // Rejects frames without data, reports the first frame once, then copies the frame into a
        // new direct buffer for the callback and passes -1 as the timestamp.
        @Override
        public ErrorCode pushVideoFrame(int i, VFrame vFrame) {
            if (vFrame == null || vFrame.frame == null) {
                SinkLog.w(TAG, "IVideoStreamHandler,pushVideoFrame,value is invalid");
                return ErrorCode.ERROR;
            }
            if (isReceiveFistVideoFrame) {
                SinkLog.i(TAG, "pushVideoFrame,isReceiveFistVideoFrame true");
                if (mCallbacks != null) {
                    for (IDeskTopEventCallback callback : mCallbacks) {
                        callback.onStatus(2001, "show first frame", 0, 0, 0);
                    }
                }
                isReceiveFistVideoFrame = false;
            }
            // With the throttle at zero after a reset, the first frame always logs; later frames
            // log only once more than 20000 ms have passed since the last log.
            if (System.currentTimeMillis() - mPrintVideoFrameTime > 20000L) {
                SinkLog.i(TAG, "IVideoStreamHandler,pushVideoFrame");
                mPrintVideoFrameTime = System.currentTimeMillis();
            }
            // A new buffer is allocated for every frame, so the callback owns its copy regardless
            // of what the engine does with the source array.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vFrame.frame.length);
            byteBuffer.put(vFrame.frame);
            // flip sets position 0 and limit to the frame length, so the consumer reads exactly
            // the copied bytes.
            byteBuffer.flip();
            if (mFrameCallback != null) {
                mFrameCallback.onVideoFrameCallback(byteBuffer, vFrame.size, -1L);
            }
            return ErrorCode.OK;
        }

        @Override
        public HashMap getVideoTracks() {
            SinkLog.i(TAG, "IVideoStreamHandler,getVideoTracks");
            return mVideoProfilesHashMap;
        }

        @Override
        public ErrorCode release() {
            SinkLog.i(TAG, "IVideoStreamHandler,release");
            return ErrorCode.OK;
        }
    };

    /**
     * Forwards only RAW audio frames to mFrameCallback. Volume, mute and playback control are
     * accepted with OK but do nothing.
     */
    private IAudioPlaybackStreamHandler mAudioPlaybackStreamHandler = new IAudioPlaybackStreamHandler() {
        @Override
        public ErrorCode initAudio() {
            SinkLog.i(TAG, "IAudioPlaybackStreamHandler,initAudio");
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode deInitAudio() {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode startAudioPlayback() {
            SinkLog.i(TAG, "IAudioPlaybackStreamHandler,startAudioPlayback");
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode stopAudioPlayback() {
            SinkLog.i(TAG, "IAudioPlaybackStreamHandler,stopAudioPlayback");
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode updateAudioPlaybackMute(int i) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode updateAudioPlaybackVol(int i) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode pushAudioPlaybackFrame(AFrame aFrame) {
            if (aFrame == null || aFrame.mode != AudioMode.RAW) {
                SinkLog.i(TAG, "IAudioPlaybackStreamHandler,pushAudioPlaybackFrame,value is invalid");
                return null;
            }
            // Uses the same 20-second throttle as video, with its own timestamp.
            if (System.currentTimeMillis() - mPrintAudioFrameTime > 20000L) {
                SinkLog.i(TAG, "IAudioPlaybackStreamHandler,pushAudioPlaybackFrame,frequency: " + aFrame.frequency);
                mPrintAudioFrameTime = System.currentTimeMillis();
            }
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(aFrame.frame.length);
            byteBuffer.put(aFrame.frame);
            byteBuffer.flip();
            if (mFrameCallback != null) {
                mFrameCallback.onAudioFrameCallback(byteBuffer, aFrame.size);
            }
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode release() {
            SinkLog.i(TAG, "IAudioPlaybackStreamHandler,release");
            if (mHandler != null) {
                // Clears every pending message, including a delayed ticket request, so audio
                // teardown also ends ticket polling.
                mHandler.removeCallbacksAndMessages(null);
            }
            return ErrorCode.OK;
        }

        @Override
        public long getAudioPlaybackLatency() {
            // A fixed value, 1000 * 40 = 40000, that does not depend on the stream.
            return 1000 * 40;
        }
    };

    private IStatisticsListener mStatisticsListener = new IStatisticsListener() {
        @Override
        public void onStatisticsInfoUpdate(StatisticsInfo statisticsInfo) {
            JSONObject object = new JSONObject();
            try {
                object.put("rtt", statisticsInfo.mNetworkLatencyMS);
                object.put("loss_rate", statisticsInfo.mLostRate);
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
            if (mCallbacks != null) {
                for (IDeskTopEventCallback callback : mCallbacks) {
                    callback.onStreamParams(object.toString());
                }
            }
        }
    };

    /**
     * Maps engine connection events to callback events: 800000 reconnecting, 800001 reconnected,
     * 800002 long network break during a reconnect.
     */
    private IASPEngineListener mASPEngineListener = new IASPEngineListener() {

        @Override
        public void onConnectionSuccess() {
            if (isReconnecting) {
                SinkLog.i(TAG, "onConnectionSuccess,reconnect ok");
                if (mCallbacks != null) {
                    for (IDeskTopEventCallback callback : mCallbacks) {
                        callback.onEvent(800001);
                    }
                }
                isReconnecting = false;
            } else {
                SinkLog.i(TAG, "onConnectionSuccess");
                if (mCallbacks != null) {
                    for (IDeskTopEventCallback callback : mCallbacks) {
                        callback.onStart("");
                    }
                }
            }
        }

        @Override
        public void onConnectionFailure(int errorCode, String errorMsg) {
            if (isRelease) {
                SinkLog.w(TAG, "onConnectionFailure,ignore");
                return;
            }
            SinkLog.i(TAG, "onConnectionFailure,errorCode:" + errorCode + " errorMsg:" + errorMsg);
            errorCallback(errorCode, errorMsg);
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040013, "阿里云桌面连接失败 errorCode:" + errorCode + " errorMsg:" + errorMsg);
        }

        @Override
        public void onEngineError(int errorCode, String errorMsg) {
            if (isRelease) {
                SinkLog.w(TAG, "onEngineError,ignore");
                return;
            }
            SinkLog.i(TAG, "onEngineError,errorCode:" + errorCode + " errorMsg:" + errorMsg);
            //网络中断时间较长
            if (isReconnecting && errorCode == NET_LONG_TIME_BREAK) {
                if (mCallbacks != null) {
                    for (IDeskTopEventCallback callback : mCallbacks) {
                        callback.onEvent(800002);
                    }
                }
            }
            errorCallback(errorCode, errorMsg);
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040014, "阿里云桌面引擎错误 errorCode:" + errorCode + " errorMsg:" + errorMsg);
        }

        @Override
        public void onDisconnected(int reason) {
            if (isRelease) {
                SinkLog.w(TAG, "onDisconnected,ignore");
                return;
            }
            SinkLog.i(TAG, "onDisconnected,reason:" + reason);
            errorCallback(reason, "onDisconnected,reason:" + reason);
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040015, "阿里云桌面断开连接 reason:" + reason);
        }

        @Override
        public void onReconnect() {
            SinkLog.i(TAG, "onReconnect,reconnecting");
            isReconnecting = true;
            if (mCallbacks != null) {
                for (IDeskTopEventCallback callback : mCallbacks) {
                    callback.onEvent(800000);
                }
            }
        }
    };

}
