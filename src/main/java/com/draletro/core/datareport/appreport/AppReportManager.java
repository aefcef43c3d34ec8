/*
 * Posts report codes for the app state. Each post first stores its parameters on the ReportCode,
 * then dispatchReport may swap in a derived code, logs it and sends it to LogReportManager on a
 * cached thread pool. If the code was sent, an exit code then releases the game on the main
 * thread, and any other code with a nonzero errCode goes to PlayListenerHub. After dispatch, the
 * caller's code is appended to syncReportList, which hasReported searches by number. Codes kept
 * with addPendingReport wait in pendingReports until flushPendingReports posts them in order and
 * empties the list.
 */
package com.draletro.core.datareport.appreport;

import android.text.TextUtils;

import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.gameFlow.GameFlowApi;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.helper.PlayListenerHub;
import com.draletro.play.utils.NetUtils;
import com.draletro.play.utils.ThreadPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 应用状态上报管理，执行上报逻辑及相关代理回调
 */
public class AppReportManager {

    private static volatile AppReportManager instance = null;
    /**
     * History of every code that reached a post method with a nonzero number, in post order and
     * with duplicates. It holds the caller's original code even when dispatchReport sent a derived
     * one, and only clearReports empties it.
     */
    private final List<ReportCode> syncReportList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Codes held back from posting, at most one per code number; addPendingReport keeps that rule.
     */
    private List<ReportCode> pendingReports= new ArrayList<>();
    /**
     * Double-checked creation: the volatile field lets threads that skip the lock see only a fully
     * built instance.
     */
    public static AppReportManager getInstance() {
        if (null == instance) {
            synchronized(AppReportManager.class) {
                if (null == instance) {
                    instance = new AppReportManager();
                }
            }
        }
        return instance;
    }
    /** 执行上报并通知相关代理
     * @param reportCode 上报的code
     */
    private void dispatchReport(ReportCode reportCode) {

        if (null == reportCode) {
            return;
        }

        // A non-null result replaces the code for the log, the send and the callbacks, while the
        // caller still keeps and records the original.
        ReportCode newReportCode = createDerivedReport(reportCode);
        String savedLog;
        // 构建log内容
        if (null != newReportCode) {
            reportCode = newReportCode;
            savedLog = "post report[new]:" + reportCode.reportCodeMsg();
        } else {
            savedLog = "post report:" + reportCode.reportCodeMsg();
        }
        Logger.logWithCode(9, LogReportManager.waterTag, reportCode.errCode(), savedLog);

        // Only exit codes are gated: one is sent only while GameFlowManager says the flow is in
        // that code's state, and every other code is sent.
        boolean shouldPost = true;
        GameFlowApi flow = null;
        if (reportCode.bExitApp()) {
            // flow is kept so releaseOnMainThread can later check by identity that this same flow
            // is still the current one.
            flow = GameFlowManager.getInstance();
            shouldPost = flow.isInState(reportCode);
        }
        // 执行上报
        if (shouldPost) {
            // reportCode is reassigned above and so cannot be captured by the Runnable. The
            // message and params strings are read now, so a later post that changes this shared
            // code does not alter the strings this task sends.
            ReportCode finalReportCode = reportCode;
            final String finalCodeMsg = reportCode.reportCodeMsg();
            final String finalCodeParams = reportCode.mReportCodeParams;
            ThreadPools.getCachedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    LogReportManager.getInstance().reportEvent(finalReportCode.reportCode(), finalCodeMsg, finalReportCode.errCode(), finalCodeParams);
                }
            });
        } else {
            // A cancelled exit code is logged with a [CANCEL] prefix and gets neither a send nor a
            // callback.
            Logger.logWithCode(6, LogReportManager.waterTag, reportCode.errCode(), "[CANCEL] " + savedLog);
            return;
        }
        // 执行回调: an exit code ends the game through the release path, which tells the app.
        if (reportCode.bExitApp()) {
            releaseOnMainThread(flow, reportCode);
        } else if (reportCode.errCode() != 0) {
            // A non-exit code whose errCode is 0 is sent but not passed to the listener hub.
            notifyHelper(PlayListenerHub.getInstance(), reportCode);
        }
    }

    /**
     * Releases the game with its exit code on the main thread, where the view was started, and
     * only while this game's flow is still the current one (finalRelease replaces it, so a game the
     * app released and started anew in the meantime is not ended with the old code).
     */
    private static void releaseOnMainThread(GameFlowApi flow, ReportCode exitCode) {
        // The identity check runs when the main thread executes the task, not when it is posted.
        ThreadPools.getMainThreadExecutor().execute(() -> {
            if (flow == GameFlowManager.getInstance()) {
                flow.startReleaseSDK(exitCode);
            }
        });
    }

    /**
     * Returns a replacement for exit codes in two cases, or null to keep the code. The network
     * check runs first, so an exit while offline becomes the no-network code even when the app is
     * also stopped. The replacement is a shared constant whose debug message is overwritten on
     * each use. For example, exit code 123 with message "m" while offline yields
     * CODE_STREAM_END_NO_NETWORK with "oldEvent:123,msg:m".
     */
    private ReportCode createDerivedReport(ReportCode reportCode) {
        // 网络不可用时的退出事件，以无网络结束事件替代
        if (!NetUtils.isNetworkAvailable() && reportCode.bExitApp()) {
            ReportCode newReportCode = ReportCode.CODE_STREAM_END_NO_NETWORK;
            newReportCode.mReportCodeDebugMsg = "oldEvent:" + reportCode.reportCode() + ",msg:" + reportCode.mReportCodeDebugMsg;
            return newReportCode;
        }
        // 已停止时的出错退出事件，以停止错误事件替代
        if (DataCenter.getInstance().getAppStatus().isStopped() && reportCode.bExitApp() && reportCode.isInError()) {
            ReportCode newReportCode = ReportCode.CODE_APP_STATUS_ON_STOP_ERROR;
            newReportCode.mReportCodeDebugMsg = "oldEvent:" + reportCode.reportCodeMsg();
            return newReportCode;
        }
        return null;
    }

    /**
     * Only the history is cleared, so hasReported returns false for every code afterwards; pending
     * codes are untouched.
     */
    public void clearReports(){
        syncReportList.clear();
    }

    /** 暂存事件
     * @param reportCode 事件
     */
    public void addPendingReport(ReportCode reportCode) {
        if (null == pendingReports) {
            pendingReports = new ArrayList<ReportCode>();
        }
        // 事件更新，则更新原有的事件
        boolean isExist = false;
        // Codes match by number. A match only takes the new debug message, so its other fields and
        // its place in the list stay as first stored. The loop does not stop at the first match.
        for (int i = 0; i < pendingReports.size(); i++) {
            ReportCode code = pendingReports.get(i);
            if (code.reportCode() == reportCode.reportCode()) {
                isExist = true;
                code.setCodeDebugMsg(reportCode.mReportCodeDebugMsg);
            }
        }
        if (!isExist) {
            pendingReports.add(reportCode);
        }
    }
    /**
     * Sends zero values, empty params and start time 0, so values an earlier post left on this
     * code are overwritten.
     */
    public void postReport(ReportCode reportCode,String debugMsg) {
        postReportWithParams(reportCode, debugMsg, 0, 0, "", 0);
    }

    /** 上报事件（带数值参数）
     * @param reportCode 上报事件
     * @param debugMsg 信息
     * @param appValue1 数值参数1
     * @param appValue2 数值参数2
     * @param reportParams 上报参数
     * @param startTime 开始时间
     */
    public void postReportWithParams(ReportCode reportCode, String debugMsg, int appValue1, int appValue2, String reportParams, long startTime) {
        // A null code or code number 0 is only logged: nothing is sent, called back or recorded.
        if (null == reportCode || reportCode.reportCode() == 0) {
            Logger.log(6, LogReportManager.waterTag,"post report:code is null or reportcode is 0,debugMsg:" + debugMsg);
            return;
        }
        // 设置参数
        reportCode.mAppExParams = null;
        reportCode.mAppValue1 = appValue1;
        reportCode.mAppValue2 = appValue2;
        reportCode.mReportCodeDebugMsg = debugMsg;
        reportCode.mReportCodeParams = reportParams;
        reportCode.mStartTimeMS = startTime;

        // 执行上报
        dispatchReport(reportCode);

        // 保存上报事件
        syncReportList.add(reportCode);
    }

    /** 上报事件（带自定义参数）
     * @param reportCode 上报事件
     * @param debugMsg 信息
     * @param appExParams 应用自定义参数
     */
    public void postReportWithExParams(ReportCode reportCode, String debugMsg, String appExParams) {
        if (null == reportCode || reportCode.reportCode() == 0) {
            Logger.log(6, LogReportManager.waterTag,"post report:code is null or reportcode is 0,debugMsg:" + debugMsg);
            return;
        }
        // Only the extra params and debug message are set; mAppValue1, mAppValue2,
        // mReportCodeParams and mStartTimeMS keep whatever the last post left on this code.
        reportCode.mAppExParams = appExParams;
        reportCode.mReportCodeDebugMsg = debugMsg;

        dispatchReport(reportCode);
        syncReportList.add(reportCode);
    }

    /** 上报回调
     * @param helper 代理器
     * @param reportCode 上报码
     */
    public void notifyHelper(PlayListenerHub helper, ReportCode reportCode) {
        // Does nothing for a null code, errCode 0 or a null helper. An error code goes to onError.
        // Otherwise a status code goes to onStatusWithParams when it carries extra params, and to
        // onStatus with its two values when it does not. An exit code also gets onExit, after the
        // error or status call.
        if (null !=reportCode && reportCode.errCode() != 0) {
            if (helper != null) {
                if (reportCode.isInError()) {
                    helper.onError(reportCode.errCode(), reportCode.reportCode(), reportCode.errCodeMsg());
                } else if (reportCode.isInStatus()) {
                    if (!TextUtils.isEmpty(reportCode.mAppExParams)) {
                        helper.onStatusWithParams(reportCode.errCode(), reportCode.reportCode(), reportCode.mAppExParams);
                    } else {
                        helper.onStatus(reportCode.errCode(), reportCode.mAppValue1, reportCode.mAppValue2, reportCode.reportCode(), reportCode.errCodeMsg());
                    }
                }

                if (reportCode.bExitApp()) {
                    helper.onExit(reportCode.errCode(), reportCode.reportCode(), reportCode.isInError(), reportCode.errCodeMsg());
                }
            }
        }
    }

    // 刷新暂存事件
    public void flushPendingReports() {
        // Each stored code is re-posted through postReport with its saved debug message, which
        // zeroes its values and params. The list is cleared only after all are posted.
        if (null == pendingReports || pendingReports.size() == 0) {
            return;
        }
        for (int i = 0; i < pendingReports.size(); i++) {
            ReportCode reportCode = pendingReports.get(i);
            if (null != reportCode) {
                postReport(reportCode, reportCode.mReportCodeDebugMsg);
            }
        }
        pendingReports.clear();
    }

    /** 判断是否上报过
     * @param reportCode 上报事件
     * @return 结果（true 上报过）
     */
    public boolean hasReported(ReportCode reportCode) {
        if (syncReportList.size() == 0 || null == reportCode) {
            return false;
        }
        boolean hasRepoted = false;
        // Iterating a synchronized list needs its lock held, so the loop runs inside
        // synchronized(syncReportList). Matching is by code number, so any earlier post with the
        // same number counts.
        synchronized (syncReportList) {
            for (int i = 0; i < syncReportList.size(); i++) {
                if (syncReportList.get(i).reportCode() == reportCode.reportCode()) {
                    hasRepoted = true;
                    break;
                }
            }
        }
        return hasRepoted;
    }

    // 上报状态
    public void reportPlayerStates() {
        // GSM Render
        boolean bGsmRender = DataCenter.getInstance().getRenderStatus().isGsmRenderReady();
        // BE Render
        boolean bBeRender = DataCenter.getInstance().getRenderStatus().isBeRenderReady();
        // 都已Ready
        if (bGsmRender && bBeRender) {
            // The two render flags pick one of four codes. For example, GSM ready and BE not ready
            // posts CODE_READY_RENDER_GSM.
            postSimpleReport(ReportCode.CODE_READY_RENDER_GSM_BE);
        }
        // 只有GSM Ready
        else if (bGsmRender && !bBeRender) {
            postSimpleReport(ReportCode.CODE_READY_RENDER_GSM);
        }
        // 只有BE Ready
        else if (!bGsmRender && bBeRender) {
            postSimpleReport(ReportCode.CODE_READY_RENDER_BE);
        }
        // 都没有Ready
        else {
            postSimpleReport(ReportCode.CODE_READY_RENDER_NONE);
        }

        // 收流
        boolean gsmEnd = DataCenter.getInstance().getRenderStatus().isGsmStreamEnd();
        // The stream-end flags pick one of four codes the same way, so each call posts one render
        // code and one stream code.
        boolean beEnd = DataCenter.getInstance().getRenderStatus().isBeStreamEnd();
        if (gsmEnd && beEnd) {
            postSimpleReport(ReportCode.CODE_END_STREAM_GSM_BE);
        } else if (gsmEnd && !beEnd) {
            postSimpleReport(ReportCode.CODE_END_STREAM_GSM);
        } else if (!gsmEnd && beEnd) {
            postSimpleReport(ReportCode.CODE_END_STREAM_BE);
        } else {
            postSimpleReport(ReportCode.CODE_END_STREAM_NONE);
        }
    }

    public void postSimpleReport(ReportCode reportCode) {
        postReportWithParams(reportCode, "", 0, 0, "", 0);
    }


    // The report calls of the flow and the player, by the names they use.

    public boolean isReported(ReportCode reportCode) {
        return hasReported(reportCode);
    }

    /**
     * These names forward unchanged; the single-argument forms post with an empty message and
     * zeroed values.
     */
    public void reportCode(ReportCode reportCode) {
        postSimpleReport(reportCode);
    }

    public void reportEvent(ReportCode reportCode) {
        postSimpleReport(reportCode);
    }

    public void report(ReportCode reportCode) {
        postSimpleReport(reportCode);
    }

    public void reportMessage(ReportCode reportCode, String debugMsg) {
        postReport(reportCode, debugMsg);
    }

    public void reportWithMessage(ReportCode reportCode, String debugMsg) {
        postReport(reportCode, debugMsg);
    }

    public void reportFail(ReportCode reportCode, String debugMsg) {
        postReport(reportCode, debugMsg);
    }

    public void reportEvent(ReportCode reportCode, String debugMsg, int value1, int value2, String params, long startTime) {
        postReportWithParams(reportCode, debugMsg, value1, value2, params, startTime);
    }

    public void reportTimed(ReportCode reportCode, String debugMsg, int value1, int value2, String params, long startTime) {
        postReportWithParams(reportCode, debugMsg, value1, value2, params, startTime);
    }

    public void reportWithTime(ReportCode reportCode, String debugMsg, int value1, int value2, String params, long startTime) {
        postReportWithParams(reportCode, debugMsg, value1, value2, params, startTime);
    }

    /** With extra app parameters (JSON) the report goes to the app with them. */
    public void report(ReportCode reportCode, String debugMsg, int value1, int value2, String params, String extra) {
        // An empty extra sends value1, value2 and params with start time 0. A non-empty extra
        // sends only the message and extra, and value1, value2 and params go unused.
        if (TextUtils.isEmpty(extra)) {
            postReportWithParams(reportCode, debugMsg, value1, value2, params, 0);
        } else {
            postReportWithExParams(reportCode, debugMsg, extra);
        }
    }

    public void reportExtra(ReportCode reportCode, String debugMsg, String extra) {
        postReportWithExParams(reportCode, debugMsg, extra);
    }
}
