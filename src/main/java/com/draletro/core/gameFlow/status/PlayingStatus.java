/*
 * Runs while the game is on screen. onStart hides the render mask, saves the debug log, listens to
 * the control stream, and sends a stream-status message when a control mode is set. It also starts
 * lag and quality monitoring and rotates the activity when the cloud device faces another way.
 * onTick posts the first-frame and launch-success reports, each once, and starts recording once
 * when record mode is 1. Stream-end notices from the ACC channel or the control stream set
 * end-stream flags on the DataCenter session and post reports. onCreate adds the ACC and
 * token-invalid listeners, and onStop removes them along with the control-stream listener.
 */
package com.draletro.core.gameFlow.status;

import com.google.protobuf.nano.MessageNano;
import com.pb.nano.Cloudgame;

import com.draletro.core.common.log.DebugLog;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.controlstreamer.ControlStreamListener;
import com.draletro.core.controlstreamer.ControlStreamManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.eventsystem.TokenInvalidEvent;
import com.draletro.core.gameFlow.BaseGameStatus;
import com.draletro.core.helper.OrientationManager;
import com.draletro.core.helper.ProtoMessageBuilder;
import com.draletro.core.network.callback.NetworkCallback;
import com.draletro.core.network.callback.NetworkListener;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.network.api.NetworkError;
import com.draletro.core.network.api.NetworkIds;
import com.draletro.core.network.NetworkClient;
import com.draletro.core.record.RecordManager;
import com.draletro.core.common.log.Logger;
import com.draletro.core.utils.StringUtil;
import com.draletro.play.binding.monitor.LagMonitor;

import org.greenrobot.eventbus.Subscribe;

/**
 * 游戏进行中
 */
public class PlayingStatus extends BaseGameStatus implements NetworkListener {


    /**
     * Kept so onStop removes the control-stream listener only when onStart has run.
     */
    private ControlStreamManager controlStreamer;

    /**
     * Limits RecordManager.start to a single call per start of this status; onStop resets it.
     */
    private boolean recordStarted;

    @Override
    public void onMessage(NetworkApi.NetworkType type, int command, Object message) {
        // 通知游戏状态
        if (type == NetworkApi.NetworkType.ACC && command == 17) {
            // Only command 17 on the ACC channel is handled, and of those only gameStatus 7 sets
            // the ACC end-stream flag and posts a report.
            Cloudgame.CGNtfGameStatus res = (Cloudgame.CGNtfGameStatus) message;
            if (res.gameStatus == 7) {
                Logger.log(5, getTag(), "notify acc endstream");
                DataCenter.getInstance().getSession().setAccEndStream(true);

                //加入上报
                AppReportManager.getInstance().postReport(ReportCode.CODE_STREAM_END_STREAM_AFTER_RENDER, StringUtil.toLogString(res.toString()));
            }
        }
    }


    /**
     * Sends a stream-status message built with flag true under message id 37. The reply is logged
     * when errcode is 0 and otherwise ignored, as are errors.
     */
    public void requestVPad() {
        String uuid = NetworkIds.newRequestId();
        Cloudgame.CGMessage stopGameResult = ProtoMessageBuilder.createStreamStatus(uuid, true);
        NetworkCallback networkCallback = new NetworkCallback() {
            @Override
            public void onResponse(int messageId, Object obj, NetworkError error) {
                //接收 CGCCfmStreamStatus msg
                Cloudgame.CGCCfmStreamStatus msginfo = (Cloudgame.CGCCfmStreamStatus) obj;
                if (msginfo.result.errcode == 0) {
                    Logger.log(9, "GameStatus_playing"
                            , "receive send game success msg " + StringUtil.toLogString(msginfo.toString()));
                }
            }

            @Override
            public void onError(NetworkError error) {

            }
        };
        NetworkClient.getInstance().send(uuid, 37, MessageNano.toByteArray(stopGameResult)
                , networkCallback);
    }

    @Override
    public void onTick(long timeGap) {

        // Every report in this block is guarded by hasReported, and the block itself runs only
        // until the frame-display report exists, so it does its work on a single tick.
        if (DataCenter.getInstance().getSession().isFrameDisplayed()
                && !AppReportManager.getInstance().hasReported(ReportCode.CODE_GAME_FRAME_DISPLAY)) {
            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_GAME_FRAME_DISPLAY);

            // Setting appLaunched keeps the launch-success report from being posted again while
            // that flag stays true.
            if (!DataCenter.getInstance().getPlayState().appLaunched
                    && !AppReportManager.getInstance().hasReported(ReportCode.CODE_APP_LAUNCH_SUCCRSS)) {
                AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_APP_LAUNCH_SUCCRSS);
                DataCenter.getInstance().getPlayState().setAppLaunched(true);
            }

            // Because this runs only on the tick that posts the frame-display report, show-view is
            // posted here only if the ready-render report already exists at that moment.
            if (AppReportManager.getInstance().hasReported(ReportCode.CODE_CONTROL_WINDOW_READY_RENDER)) {
                if (!AppReportManager.getInstance().hasReported(ReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW)) {
                    AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW);
                }
            }

        }

        // Record mode 1 starts recording once per start of this status.
        if (DataCenter.getInstance().getSession().getRecordMode() == 1 && !recordStarted) {
            RecordManager.getInstance().start();
            recordStarted = true;
        }
    }

    @Override
    public void onCreate() {
        NetworkClient.getInstance().addListener(NetworkApi.NetworkType.ACC, this);
        EventBusManager.getInstance().register(TokenInvalidEvent.class, this);
    }

    @Override
    public void onStart() {

        // renderView may be null, in which case the mask is left as it is.
        if (DataCenter.getInstance().getPlayState().renderView != null) {
            DataCenter.getInstance().getPlayState().renderView.showMask(false);
        }
        DebugLog.write("SDK: show game" + ":" + ReportCode.CODE_FRAME_DISPLAY.reportCode());
        DebugLog.flush();
        DebugLog.save();

        // controlStreamListener is a field created with the instance, so onStop removes the same
        // object that is added here.
        controlStreamer = ControlStreamManager.getInstance();
        // 游戏启动-进行中 状态下监听control-stream的队列变化
        controlStreamer.addListener(controlStreamListener);
        // Control mode 0 skips the stream-status message.
        if (DataCenter.getInstance().getConfig().getControlMode() != 0) {
            requestVPad();
        }

        //提示渲染完成
        OrientationManager.getInstance().setRendered(true);

        if (DataCenter.getInstance().getConfig().isHideLocalMouse()
                && DataCenter.getInstance().getPlayState().renderView != null) {
            DataCenter.getInstance().getPlayState().renderView.hideLocalMouse(true);
        }
        LagMonitor.getInstance().start();
        //流畅度报告开启
        QualityReportManager.getInstance().start();
        //横竖屏切换
        String errMsg = "sdk no need to handle rotate";
        // Rotation is considered only when the cloud config exists and asks the SDK to rotate; the
        // cloud device's orientation ordinal is what rotateActivity receives.
        if (CloudConfigCenter.getInstance().getConfig() != null && CloudConfigCenter.getInstance().getConfig().isNeedSdkRotate()) {
            if (DataCenter.getInstance().getCloudDevice().orientation != DataCenter.getInstance().getConfig().deviceOrientation) {
                //如果云机方向和SDK方向不一致，需要旋转屏幕
                OrientationManager.getInstance().rotateActivity(DataCenter.getInstance().getCloudDevice().orientation.ordinal());
                // Returning here skips the closing log, which runs only when no rotation is made.
                return;
            } else {
                //云机方向和SDK方向一致
                errMsg = "mOrientation same no need to rotate";
            }
        }
        Logger.log(9, "GameStatus_playing", errMsg);
    }

    @Override
    public void onStop() {
        NetworkClient.getInstance().removeListener(NetworkApi.NetworkType.ACC, this);
        EventBusManager.getInstance().unregister(TokenInvalidEvent.class, this);
        // 游戏启动-进行中 状态下停止监听control-stream的队列变化
        if (controlStreamer != null) {
            controlStreamer.removeListener(this.controlStreamListener);
        }

        LagMonitor.getInstance().stop();
        recordStarted = false;

    }

    @Subscribe
    public void onEvent(TokenInvalidEvent event) {
        AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_WEBSOCKET_CLOSE_RESUME_TOKENVALID);
    }

    private ControlStreamListener controlStreamListener = new ControlStreamListener() {
        @Override
        public void onEndStream() {
            // Sets the control end-stream flag and posts two reports on every call; nothing guards
            // against repeats.
            Logger.log(8, "GameStatus_playing", "notify LS ControlStream endstream");
            //给心跳设置 endstream标志
            DataCenter.getInstance().getSession().setControlEndStream(true);
            //加入上报
            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_GSM_NOTIFY_CONTROL_END_STREAM);
            AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_STREAM_END_STREAM_AFTER_RENDER);
        }

        @Override
        public void onReadyRender2() {
            Logger.log(8, "GameStatus_playing", "notify LS ControlStream ready render2");
            // Posted once: if either the control-stream or the timer render-2 report already
            // exists, neither the report nor the readyRender2 flag is set here.
            if (!AppReportManager.getInstance().hasReported(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER_2)
                    && !AppReportManager.getInstance().hasReported(ReportCode.CODE_GSM_NOTIFY_TIMER_RENDER_2)) {
                //加入上报
                AppReportManager.getInstance().postSimpleReport(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER_2);
                //给心跳设置 ready render2 标志
                DataCenter.getInstance().getSession().setReadyRender2(true);
            }
        }
    };
}
