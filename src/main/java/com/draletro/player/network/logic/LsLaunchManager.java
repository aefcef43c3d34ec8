/*
 * Sends the player's control requests to the streaming server over HTTPS: a launch request with
 * retries, plus restart-game, update-base-info, screenshot and cancel requests. Each request goes
 * to a path on the host and port held in the DataCenter connection info. launch() runs
 * prepareLaunch on its own thread; prepareLaunch gathers client, device and session settings into
 * one JSON body and hands it to requestLaunch. A successful reply stores the server's session ids
 * and settings back into DataCenter and yields the startup wait in seconds. cancel() interrupts
 * that thread, and quitGame() sends the cancel request only after a launch has succeeded.
 */
package com.draletro.player.network.logic;

import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.adapter.contract.AdapterConfig;
import com.draletro.core.common.exception.LaunchException;
import com.draletro.core.common.log.DebugLog;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.AddressUseStatus;
import com.draletro.core.datacenter.entity.DomainParseEntity;
import com.draletro.core.datacenter.entity.LsLaunchRspEntity;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.utils.DeviceUtils2;
import com.draletro.play.api.BaseCallBack;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.binding.input.InputManager2;
import com.draletro.play.binding.video.VideoClock;
import com.draletro.play.utils.NetUtils;
import com.draletro.player.network.http.HttpClient;
import com.draletro.player.network.http.ResponseEntity;
import com.draletro.player.utils.PlayerTips;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器发送启动、重启、截屏、更新基础信息以及退出请求
 */
public class LsLaunchManager {
    private static String TAG = "LsHttp";
    /**
     * Worker thread created by each launch() call and interrupted by cancel(). It stays null until
     * the first launch, and each later launch() replaces it with a new thread.
     */
    Thread launchThread;
    /**
     * Set on the launch thread once a launch succeeds and read by quitGame from whichever thread
     * calls it, hence volatile. No code in this class clears it.
     */
    private volatile boolean launched = false;
    /**
     * Number of attempts in the current launch run. requestLaunch raises it before each attempt
     * and stops retrying at 4, and the launch thread reads it afterwards to tell a first-try
     * success from a retry.
     */
    private int retryCount = 0;
    /**
     * Wall-clock start of the latest launch in milliseconds, passed to both launch success
     * reports.
     */
    long launchTime = 0;
    /**
     * Keeps setRestartGameCallback to one request in flight. It is set under the object lock and
     * cleared by the worker thread when the request ends.
     */
    private volatile boolean restarting = false;

    String getLaunchUrl(String ip, int port) throws IOException {
        try {
            URI uri = new URI("https", null, ip, port, "/launch", null, null);
            return uri.toString();
        } catch (URISyntaxException ex) {
            throw new IOException(ex); // convert exception type
        }
    }

    /**
     * Same scheme and address source as the other endpoints, read fresh from the connection info
     * on each call so a changed server host is picked up.
     */
    private String getRestartGameUrl() throws IOException {
        try {
            URI uri = new URI("https", null, DataCenter.getInstance().getConnectionInfo().getServerHost(), DataCenter.getInstance().getConnectionInfo().getServerPort(),
                    "/restartGame", null, null);
            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e); // convert exception type
        }
    }

    private String getPrintScreenUrl() throws IOException {
        try {
            URI uri = new URI("https", null, DataCenter.getInstance().getConnectionInfo().getServerHost(), DataCenter.getInstance().getConnectionInfo().getServerPort(),
                    "/printScreen", null, null);
            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e); // convert exception type
        }
    }

    private String getUpdateBaseInfoUrl() throws IOException {
        try {
            URI uri = new URI("https", null, DataCenter.getInstance().getConnectionInfo().getServerHost(), DataCenter.getInstance().getConnectionInfo().getServerPort(),
                    "/updateBaseInfo", null, null);
            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e); // convert exception type
        }
    }

    /**
     * Endpoint used by quitApp; the request to it ends the remote session.
     */
    String getCancelUrl() throws IOException {
        try {
            URI uri = new URI("https", null, DataCenter.getInstance().getConnectionInfo().getServerHost(), DataCenter.getInstance().getConnectionInfo().getServerPort(),
                    "/cancel", null, null);
            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e); // convert exception type
        }
    }


    /**
     * 准备启动一个游戏，组装启动参数并请求launch接口
     *
     * @return 启动游戏等待的时间，为-1表示出错，为-9999表示线程终止
     */
    public long prepareLaunch() throws LaunchException {
        // Every field is read from shared singletons when this runs on the launch thread, so the
        // body reflects settings at that moment rather than when launch() was called.
        JSONObject json = new JSONObject();
        try {
            json.put("clientId", DataCenter.getInstance().getClientConfig().getClientId());
            json.put("flowId", DataCenter.getInstance().getConnectionInfo().getFlowId());
            json.put("sdkVersion", DataCenter.getInstance().getSdkInfo().sdkVersion);
            json.put("gid", DataCenter.getInstance().getConnectionInfo().getGameId());
            json.put("userId", DataCenter.getInstance().getPlayConfig().userId);
            json.put("connectionType", AdapterConfig.getConnectionType());
            json.put("videoLevel", DataCenter.getInstance().getClientConfig().getVideoLevel());
            //这里是横竖屏后视频流的大小
            int[] size = DeviceUtils2.getDesiredScreenSize();
            json.put("desiredWidth", size[0]);
            json.put("desiredHeight", size[1]);
            json.put("maxFps", DataCenter.getInstance().getClientConfig().maxFps);
            //云端显示区，就是游戏画面的横竖
            json.put("gamescreen", DataCenter.getInstance().getClientConfig().orientation == PlayOrientation.LANDSCAPE ? "landscape" : "portrait");
            // supportHevc is sent as 1 or 0, like startFlag, enableVfr, imeType and keyboardType
            // below, while vibration and requestUseServerCursorData go as JSON booleans.
            json.put("clientSupportHevc", DataCenter.getInstance().getDeviceInfo().supportHevc ? 1 : 0);
            json.put("withHWCursor", DataCenter.getInstance().getSdkInfo().withHWCursor);
            json.put("clientType", DataCenter.getInstance().getSdkInfo().clientType);

            // Forwarding fields are added only when the adapter's channel type is 1 and a domain
            // parse result exists; otherwise the body has no forward fields at all.
            if (AdapterConfig.getChannelType() == 1) {
                DomainParseEntity parseEntity = DataCenter.getInstance().getConnectionInfo().getDomainParseEntity();
                if (parseEntity != null) {
                    json.put("forceAudioDataChannel", 0);
                    // selectAddress picks one entry per address family from the parse result, and
                    // its result is dereferenced directly. It must therefore return an entry for
                    // both ipv4 and ipv6. Both families share the same forward port.
                    json.put("forwardIp", DataCenter.getInstance().getConnectionInfo().selectAddress(parseEntity.mAddressUseStatuses, AddressUseStatus.ConnectType.ipv4).getAddress());
                    json.put("forwardPort", DataCenter.getInstance().getConnectionInfo().getForwardPort());
                    json.put("forwardIpV6", DataCenter.getInstance().getConnectionInfo().selectAddress(parseEntity.mAddressUseStatuses, AddressUseStatus.ConnectType.ipv6).getAddress());
                    json.put("forwardPortV6", DataCenter.getInstance().getConnectionInfo().getForwardPort());
                }
            }
            json.put("vibration", true);
            // params is sent only when non-empty; TextUtils.isEmpty treats null and an empty
            // string alike.
            if (!TextUtils.isEmpty(DataCenter.getInstance().getPlayConfig().params)) {
                json.put("params", DataCenter.getInstance().getPlayConfig().params);
            }
            json.put("hostMethod", DataCenter.getInstance().getPlayConfig().getHostMethod());
            json.put("joinMethod", DataCenter.getInstance().getPlayConfig().getJoinMethod());
            json.put("targetUuid", DataCenter.getInstance().getPlayConfig().getTargetUuid());
            json.put("aSessionId", DataCenter.getInstance().getConnectionInfo().getASessionId());
            json.put("vSessionId", DataCenter.getInstance().getConnectionInfo().getVSessionId());
            json.put("cSessionId", DataCenter.getInstance().getConnectionInfo().getCSessionId());
            // The device id is the Android Settings.Secure ANDROID_ID, read through the play
            // config's context, so that context must be set before launching.
            json.put("deviceId", Settings.Secure.getString(DataCenter.getInstance().getPlayConfig().context.getContentResolver(), Settings.Secure.ANDROID_ID));

            // startFlag is 1 when GameFlowManager reports a game already playing at the time of
            // this request, else 0.
            json.put("startFlag", GameFlowManager.getInstance().isPlaying() ? 1 : 0);
            // The decoder profiles this device supports are packed into one mask. requestLaunch
            // later checks the profile in the reply against the same support list.
            json.put("supportVideoCodecProfiles", VideoClock.toProfileMask(VideoClock.getSupportedProfiles()));
            json.put("requestUseServerCursorData", true);
            json.put("enableVfr", DataCenter.getInstance().getPlayConfig().isVfrEnabled() ? 1 : 0);
            json.put("orientationType", 1);
            json.put("clientNetworkType", NetUtils.getNetworkType(DataCenter.getInstance().getPlayConfig().context));
            json.put("imeType", DataCenter.getInstance().getPlayConfig().isImeEnabled() ? 1 : 0);
            json.put("keyboardType", InputManager2.getInstance().isExternalKeyboard() ? 1 : 0);
            json.put("audioVolume", DataCenter.getInstance().getPlayConfig().audioVolume);

            // The body is serialized once, and the same string and HttpClient are reused for every
            // retry. retryCount is reset here so each prepareLaunch call gets a fresh budget of 4
            // attempts.
            String data = json.toString();
            HttpClient client = new HttpClient();
            retryCount = 0;
            return requestLaunch(client, data);
        } catch (LaunchException e) {
            throw e;
        } catch (JSONException e) {
            PlayerTips.getInstance().showMessage(e.getMessage(), 0L);
            throw new LaunchException();
        }
    }


    /**
     * @return 启动游戏等待的时间，为-1表示出错，为-9999表示线程终止
     */
    public long requestLaunch(HttpClient client, String data) throws LaunchException {
        // Checked at the start of every attempt, including each retry. This lets cancel() stop the
        // retry loop, and the caller then sees -9999 instead of an exception. The flag is checked
        // only here, between attempts.
        if (Thread.currentThread().isInterrupted()) {
            Logger.log(6, TAG, "thread interrupted, ready to exit");
            return -9999;
        }

        String url = "";
        // Counted before the request, so the first attempt runs with retryCount 1.
        retryCount++;
        try {
            // Host and port are re-read on every attempt, so any change to the connection info
            // between attempts is used by the retry.
            url = getLaunchUrl(DataCenter.getInstance().getConnectionInfo().getServerHost(), DataCenter.getInstance().getConnectionInfo().getServerPort());
            Logger.log(8, TAG, "req launch app" + String.format(", url:%s,body:%s", url, data));
            DebugLog.log("LS: send launch app");
            String jsonStr = client.post(url, data);
            String body = "url:" + url + ",body:" + jsonStr + ",times: " + retryCount;
            Logger.log(8, TAG, "receive " + body);
            LsLaunchRspEntity rspEntity = null;
            try {
                // A parse exception is swallowed and leaves rspEntity null, so malformed JSON ends
                // in the same branch as an empty reply.
                rspEntity = new Gson().fromJson(jsonStr, new TypeToken<LsLaunchRspEntity>() {
                }.getType());
            } catch (Exception e) {
            }
            // A null response is reported and then treated like any failed attempt by the
            // LaunchException catch below.
            if (rspEntity == null) {
                AppReportManager.getInstance().postReport(ReportCode.CODE_START_STREAM_LAUNCH_RESPONSE_NULL_FAILED, body);
                throw new LaunchException();
            } else if (rspEntity.getRetCode() == 0) {
                DebugLog.log("LS: receive launch app");
                DataCenter.getInstance().getSdkInfo().setLsVersion(rspEntity.lsVersion);
                DataCenter.getInstance().getConnectionInfo().setASessionId(rspEntity.aSessionId);
                DataCenter.getInstance().getConnectionInfo().setVSessionId(rspEntity.vSessionId);
                DataCenter.getInstance().getConnectionInfo().setCSessionId(rspEntity.cSessionId);
                DataCenter.getInstance().getConnectionInfo().setWaitSecondsAfterRR1(rspEntity.waitSecondsAfterRR1);
                DataCenter.getInstance().getConnectionInfo().setSupportInputAudio(rspEntity.supportInputAudio);
                // An unsupported codec profile in the reply is only reported; the launch still
                // succeeds.
                if(!VideoClock.isProfileSupported(rspEntity.videoCodecProfile)){
                    AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_LAUNCH_RESPONSE_LEVEL_INVALID);
                }
                DataCenter.getInstance().getConnectionInfo().setGameServerType(rspEntity.gameServerType);
                // supportRtcAnswerMode arrives as an integer, and only the value 1 enables it.
                AdapterConfig.setSupportRtcAnswerMode(rspEntity.supportRtcAnswerMode == 1);
                DataCenter.getInstance().getConnectionInfo().setSceneWindowsEx(rspEntity.sceneWindowsEx);
                // startupWaitSeconds becomes prepareLaunch's result and is what onLaunchSuccess
                // receives.
                return rspEntity.startupWaitSeconds;
            } else {
                if (rspEntity != null) {
                    // retCode 1100202 gets a report built with code 1002 and a fixed message, and
                    // every other non-zero code is mapped with defaults. Either way the attempt
                    // fails and goes to the retry logic.
                    if (rspEntity.retCode == 1100202) {
                        AppReportManager.getInstance().postReport(ReportCode.getEnum(rspEntity.retCode, 1002, true, "\u65e0\u6548\u7684\u6e38\u620fID"), body);
                    } else {
                        AppReportManager.getInstance().postReport(ReportCode.getEnum(rspEntity.retCode, 0, false, ""), body);
                    }
                    throw new LaunchException();
                } else {
                    return -1;
                }
            }
        } catch (LaunchException e) {
            // Every failed attempt, whether a bad reply or an I/O error, notifies the connection
            // info before the retry decision.
            DataCenter.getInstance().getConnectionInfo().onLaunchRequestFailed();
            // After the fourth failed attempt the original exception propagates; earlier failures
            // fall through to the retry below.
            if (retryCount >= 4) {
                throw e;
            }
        } catch (IOException e) {
            e.printStackTrace();
            String detail = "url:" + url + ",times: " + retryCount + ",exception:" + e.getMessage();
            DataCenter.getInstance().getConnectionInfo().onLaunchRequestFailed();
            PlayerTips.getInstance().showMessage("launch http execute exception," + detail, 0L);
        }
        // Retries recurse with the same client and body. With the limit of 4, the stack grows by
        // at most three frames. Trace: attempts 1 to 3 fail and recurse, then attempt 4 fails with
        // retryCount 4 and throws LaunchException to the launch thread.
        if (retryCount >= 4) {
            throw new LaunchException();
        } else {
            return requestLaunch(client, data);
        }
    }

    /**
     * 取消当前正在发起的游戏启动请求
     */
    public void cancel() {
        // Interrupting makes requestLaunch return -9999 at its next attempt check. Before the
        // first launch, launchThread is null; the resulting exception is caught and only logged.
        try {
            if (launchThread.isAlive()) {
                launchThread.interrupt();
            }
        } catch (Exception e) {
            Logger.log(6, TAG, "interrupt error");
        }


    }

    /**
     * Outcome of a launch run, delivered on the launch thread. onLaunchSuccess receives the
     * server's startup wait in seconds, and onLaunchFailed follows a LaunchException. Neither is
     * called when the run ends with -9999.
     */
    public interface LaunchCallback {
        void onLaunchSuccess(long time);

        void onLaunchFailed();
    }

    /**
     * 发起一次Launch流程
     */
    public void launch(LaunchCallback cb) {
        Logger.log(4, TAG, "API-> launchGame");
        retryCount = 0;
        launchThread = new Thread("LsLaunchGame") {
            @Override
            public void run() {
                try {
                    // Taken on the worker thread just before the request body is built, so it
                    // covers body assembly and all attempts.
                    launchTime = System.currentTimeMillis();
                    long res = prepareLaunch();

                    // -9999 means the thread was interrupted through cancel(), and the run ends
                    // with no callback.
                    if (res == -9999) {
                        Logger.log(6, TAG, "thread exit");
                        return;
                    } else if (res < 0) {
                        PlayerTips.getInstance().showMessage("Failed to launch application", 0L);
                        throw new LaunchException();
                    }

                    // retryCount still holds the number of the attempt that succeeded, for example
                    // 1 on a first-try success and 2 or more after a retry. That number selects
                    // which success report is sent.
                    if (retryCount > 1) {
                        AppReportManager.getInstance().postReportWithParams(ReportCode.CODE_START_STREAM_LAUNCH_RETRY_SUCC, "", 0, 0, "", launchTime);
                    } else {
                        AppReportManager.getInstance().postReportWithParams(ReportCode.CODE_START_STREAM_LAUNCH_SUCC, "", 0, 0, "", launchTime);
                    }

                    // Set before the success callback runs, so quitGame already works from inside
                    // onLaunchSuccess.
                    launched = true;

                    DataCenter.getInstance().getTimeStats().launchEndTime = System.currentTimeMillis();

                    // Reports which network path was used: an IPv6 stream, or, when IPv6 is
                    // enabled but the stream is not IPv6, the first matching reason among the
                    // three IPv4 checks. If none matches, nothing is reported.
                    if (DataCenter.getInstance().getConnectionInfo().isIpv6Stream()) {
                        AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_IPV6_STREAM);
                    } else if (DataCenter.getInstance().getPlayConfig().ipv6Enabled) {
                        if (DataCenter.getInstance().getConnectionInfo().isIpv4DomainParseFailed()) {
                            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_IPV4_DOMAIN_PARSE_FAILED);
                        } else if (DataCenter.getInstance().getConnectionInfo().isIpv4DomainNotExistIpv6()) {
                            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_IPV4_DOMAIN_NOT_EXIST_IPV6);
                        } else if (DataCenter.getInstance().getConnectionInfo().isIpv4Ipv6NotConnect()) {
                            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_IPV4_IPV6_NOT_CONNECT);
                        }
                    }

                    if (cb != null) {
                        cb.onLaunchSuccess(res);
                    }
                } catch (LaunchException e) {
                    if (cb != null) {
                        cb.onLaunchFailed();
                    }
                }
            }
        };
        launchThread.start();
    }

    /**
     * Posts flowId, sdkVersion and the play config's baseInfo to /updateBaseInfo on a new thread
     * and reports the outcome to callBack, which may be null, on that thread.
     */
    public void setCommandCallback(BaseCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("flowId", DataCenter.getInstance().getConnectionInfo().getFlowId());
                    jsonBody.put("sdkVersion", DataCenter.getInstance().getSdkInfo().sdkVersion);
                    jsonBody.put("baseInfo", DataCenter.getInstance().getPlayConfig().getBaseInfo());
                    String data = jsonBody.toString();
                    String url = getUpdateBaseInfoUrl();
                    HttpClient client = new HttpClient();
                    Logger.log(8, TAG, "req startUpdateBaseInfo " + String.format(", url:%s,body:%s", url, data));

                    String jsonStr = client.post(url, data);
                    Logger.log(8, TAG, "rsp startUpdateBaseInfo,data:" + jsonStr);

                    // A null parse result, such as from an empty reply, gives the fixed message
                    // "entity reflect error". Malformed JSON makes Gson throw instead, and that
                    // lands in the catch below with Gson's message.
                    ResponseEntity rspEntity = new Gson().fromJson(jsonStr, new TypeToken<ResponseEntity>() {
                    }.getType());
                    if (rspEntity == null) {
                        if (callBack != null)
                            callBack.onFailed("entity reflect error");

                        return;
                    }
                    // retCode 0 is success; any other code passes the server's codeDesc to
                    // onFailed.
                    if (rspEntity != null && rspEntity.retCode == 0) {
                        if (callBack != null)
                            callBack.onSuccess();
                    } else {
                        if (callBack != null)
                            callBack.onFailed(rspEntity.codeDesc);
                    }
                } catch (Exception e) {
                    // Any exception, from URL building, the post or parsing, reaches the callback
                    // as onFailed with its message.
                    if (callBack != null)
                        callBack.onFailed(e.getMessage());

                    e.printStackTrace();
                    Logger.log(8, TAG, "send restart exception:" + e.getMessage());
                }
            }
        }).start();

    }

    public void setRestartGameCallback(OnRestartGameCallBack callBack) {
        // The check and set of restarting happen under the object lock, so of two overlapping
        // calls only one starts a request. The other returns at once and its callback is not
        // invoked.
        synchronized (this) {
            if (restarting)
                return;

            restarting = true;
        }
        // restarting is cleared on every path the worker can take (null reply, any retCode, or an
        // exception), so a new restart can be sent once this one finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonBody;
                jsonBody = new JSONObject();
                try {
                    // Session and user fields are read from the same sources as the launch body.
                    jsonBody.put("flowId", DataCenter.getInstance().getConnectionInfo().getFlowId());
                    jsonBody.put("gid", DataCenter.getInstance().getConnectionInfo().getGameId());
                    jsonBody.put("userId", DataCenter.getInstance().getPlayConfig().userId);
                    jsonBody.put("deviceId", Settings.Secure.getString(DataCenter.getInstance().getPlayConfig().context.getContentResolver(), Settings.Secure.ANDROID_ID));
                    jsonBody.put("clientType", DataCenter.getInstance().getSdkInfo().clientType);
                    jsonBody.put("sdkVersion", DataCenter.getInstance().getSdkInfo().sdkVersion);
                    String data = jsonBody.toString();
                    String url = getRestartGameUrl();
                    HttpClient client = new HttpClient();
                    Logger.log(8, TAG, "req restart " + String.format(", url:%s,body:%s", url, data));

                    String jsonStr = client.post(url, data);
                    Logger.log(8, TAG, "rsp restart,data:" + jsonStr);

                    // Response handling matches setCommandCallback: a null result gives "entity
                    // reflect error", retCode 0 gives onSuccess, and other codes give codeDesc.
                    ResponseEntity rspEntity = new Gson().fromJson(jsonStr, new TypeToken<ResponseEntity>() {
                    }.getType());
                    if (rspEntity == null) {
                        if (callBack != null)
                            callBack.onFailed("entity reflect error");
                        restarting = false;
                        return;
                    }
                    if (rspEntity != null && rspEntity.retCode == 0) {
                        if (callBack != null) {
                            callBack.onSuccess();
                            restarting = false;
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailed(rspEntity.codeDesc);
                            restarting = false;
                        }
                    }

                    restarting = false;
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFailed(e.getMessage());
                    }
                    restarting = false;

                    e.printStackTrace();
                    Logger.log(8, TAG, "send restart exception:" + e.getMessage());
                }
            }
        }).start();

    }

    /**
     * Blocks the calling thread for the whole POST to /cancel, which is why quitGame runs it on
     * its own thread. The cancel-success report is sent once post returns, without reading the
     * reply, and exceptions are only logged.
     */
    public void quitApp() {

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("flowId", DataCenter.getInstance().getConnectionInfo().getFlowId());
            jsonBody.put("gid", DataCenter.getInstance().getConnectionInfo().getGameId());
            jsonBody.put("userId", DataCenter.getInstance().getPlayConfig().userId);
            jsonBody.put("deviceId", Settings.Secure.getString(DataCenter.getInstance().getPlayConfig().context.getContentResolver(), Settings.Secure.ANDROID_ID));
            String data = jsonBody.toString();
            String url = getCancelUrl();
            HttpClient client = new HttpClient();
            Logger.log(8, TAG, "req quit app" + String.format(", url:%s,body:%s", url, data));

            String jsonStr = client.post(url, data);
            Logger.log(8, TAG, "rsp quit app,data:" + jsonStr);

            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_START_STREAM_CANCEL_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(8, TAG, "send quit app exception:" + e.getMessage());
        }
    }

    public void quitGame() {
        // launched is private and set only on launch()'s success path, so nothing is sent before a
        // launch has succeeded.
        if (!launched) {
            return;
        }
        Logger.log(4, TAG, "API-> quitGame");
        // Exceptions from quitApp are discarded here, since quitApp already logs its own.
        new Thread("LsQuitGame") {
            @Override
            public void run() {
                try {
                    quitApp();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Posts the print-screen configuration plus flowId, gid and sdkVersion to /printScreen on a
     * new thread and reports through callBack the same way as setCommandCallback.
     */
    public void setScreenshotCallback(OnScreenshotCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("uploadUrl", DataCenter.getInstance().getPlayConfig().getPrintScreenConfig().getUploadUrl());
                    jsonBody.put("printMode", DataCenter.getInstance().getPlayConfig().getPrintScreenConfig().getPrintMode());
                    jsonBody.put("recordPeriod", DataCenter.getInstance().getPlayConfig().getPrintScreenConfig().getRecordPeriod());
                    // printScreenInfo is serialized by Gson and re-parsed into a JSONObject so it
                    // nests in the body as an object rather than as an escaped string.
                    jsonBody.put("printScreenInfo", new JSONObject(new Gson().toJson(DataCenter.getInstance().getPlayConfig().getPrintScreenConfig().getPrintScreenInfo())));
                    jsonBody.put("retryTimes", DataCenter.getInstance().getPlayConfig().getPrintScreenConfig().getRetryTimes());

                    jsonBody.put("flowId", DataCenter.getInstance().getConnectionInfo().flowId);
                    jsonBody.put("gid", DataCenter.getInstance().getConnectionInfo().getGameId());
                    jsonBody.put("sdkVersion", DataCenter.getInstance().getSdkInfo().sdkVersion);
                    String data = jsonBody.toString();

                    String url = getPrintScreenUrl();
                    HttpClient client = new HttpClient();
                    Logger.log(8, TAG, "req startPrintScreen " + String.format(", url:%s,body:%s", url, data));

                    String jsonStr = client.post(url, data);
                    Logger.log(8, TAG, "rsp startPrintScreen,data:" + jsonStr);

                    ResponseEntity rspEntity = new Gson().fromJson(jsonStr, new TypeToken<ResponseEntity>() {
                    }.getType());
                    if (rspEntity == null) {
                        if (callBack != null)
                            callBack.onFailed("entity reflect error");

                        return;
                    }
                    if (rspEntity != null && rspEntity.retCode == 0) {
                        if (callBack != null)
                            callBack.onSuccess();
                    } else {
                        if (callBack != null)
                            callBack.onFailed(rspEntity.codeDesc);
                    }
                } catch (Exception e) {
                    if (callBack != null)
                        callBack.onFailed(e.getMessage());

                    e.printStackTrace();
                    Logger.log(8, TAG, "send restart exception:" + e.getMessage());
                }
            }
        }).start();

    }
}
