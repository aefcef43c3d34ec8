/*
 * Drives the launch phase of a game session. onStart sets up the adapter layer and player, tells
 * the game listener the game is starting, creates a GsmStatus for the control stream and an
 * LsStatus for the stream connection, and starts a launch timeout. onTick polls the two
 * sub-statuses. Once the first frame is rendered and either a render notification has arrived or
 * the session forces rendering, reportLaunchSuccess sends the launch reports and switches to the
 * playing state. If the launch timeout fires first, its callback picks one failure code based on
 * how far the connection got. onStop stops both sub-statuses, nulls them and cancels the launch
 * timeout.
 */
package com.draletro.core.gameFlow.status;

import android.os.Handler;
import android.os.Message;

import com.draletro.adapter.contract.AdapterProvider;
import com.draletro.core.api.GameTimeouts;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConfig;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.gameFlow.BaseGameStatus;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.gameFlow.status.subGameStatus.GsmStatus;
import com.draletro.core.gameFlow.status.subGameStatus.LsStatus;
import com.draletro.core.helper.PlayListenerHub;
import com.draletro.core.helper.ProtoMessageBuilder;
import com.draletro.play.binding.input.InputManager2;
import com.draletro.play.config.ErrorCode;
import com.draletro.play.preferences.PlayPreferences;
import com.draletro.play.utils.ThreadPools;
import com.draletro.player.PlayerController;

public class GameStartStatus extends BaseGameStatus {
    /**
     * Both fields are null before onStart and after onStop; onTick checks for null, so ticks
     * outside that window do nothing.
     */
    GsmStatus gsmStatus;
    LsStatus lsStatus;

    @Override
    public void onTick(long timeStamp) {
        if(gsmStatus!=null && lsStatus!=null){
            // reportLaunchSuccess runs on each tick while this holds, until the flow leaves this
            // status; only the launchReported and isReported checks inside it keep the
            // launch-success events from repeating.
            if(lsStatus.isFirstFrameRendered()&&(DataCenter.getInstance().getStreamState().hasRenderNotify()||DataCenter.getInstance().getSessionInfo().forceRender)){
                reportLaunchSuccess();
            }else {
                // While the first frame is still pending, the GSM side is marked notified once the
                // launch connection is up; the isNotified check makes this a one-time set.
                if(!gsmStatus.isNotified()&&lsStatus.isLaunchConnected()){
                    gsmStatus.setNotified(true);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        // The stream state's limit is raised to the largest int value for the launch phase.
        DataCenter.getInstance().getStreamState().setLimit(Integer.MAX_VALUE);
    }

    @Override
    public void onStart() {
        // The adapter provider and player are initialised before the sub-statuses start, because
        // LsStatus.start installs its listener on PlayerController and starts its network.
        AdapterProvider.init();
        PlayerController.getInstance().init(PlayPreferences.create(DataCenter.getInstance().getLaunchParams().playConfig));
        if (DataCenter.getInstance().getLaunchInfo().gameListener != null) {
            DataCenter.getInstance().getLaunchInfo().gameListener.startGame();
        }
        gsmStatus = new GsmStatus();
        lsStatus = new LsStatus();

        gsmStatus.setNotified(false);
        // LsStatus calls this callback directly with a message whose obj is the GameFlowState to
        // switch to (reEnterGame in LsStatus); LsStatus ignores the returned value.
        lsStatus.start(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switchTo((GameFlowState) msg.obj);
                return false;
            }
        });

        gsmStatus.start();

        // The launch timeout starts at the secondary timeout, and LsStatus.onRetry can reset its
        // length. When it fires, the branches below find the first launch step not reached, in
        // this order: launch connection, first frame received, first frame displayed, render
        // notification. They then report one failure code for that step.
        TimeoutManager.getInstance().start(TimeoutConfig.LAUNCH, GameTimeouts.getSecondaryTimeout(), new TimeoutCallback() {
            @Override
            public void onTimeout(String id, long timeMillis) {
                // If connected is still false, no connect or connect-failure callback ever came;
                // if it is true, one came, but the launch connection was cleared by a failure or a
                // reconnect.
                if (!lsStatus.isLaunchConnected()) {
                    if (!lsStatus.isConnected()) {
                        AppReportManager.getInstance().reportFail(ReportCode.CODE_STREAM_TERMINATE_OTHER_CASES,"未启动AVC连接导致失败");
                    } else {
                        AppReportManager.getInstance().reportFail(ReportCode.CODE_START_STREAM_FAILED_AFTER_REALLOC,"尝试置换资源后连接失败");
                    }
                } else if (!lsStatus.isFirstFrameRendered()) {
                    // In each frame-timeout case, hasRenderNotify chooses between the code for a
                    // render notification received and the code for none.
                    if(DataCenter.getInstance().getStreamState().hasRenderNotify()){
                        AppReportManager.getInstance().reportFail(ReportCode.CODE_IPUT_FIRST_FRAME_AFTER_RENDER_NOTIFY_TIMEOUT,"收到渲染通知，接收第一帧视频超时");
                    }else {
                        AppReportManager.getInstance().reportFail(ReportCode.CODE_IPUT_FIRST_FRAME_TIMEOUT,"未收到渲染通知，接收第一帧视频超时");
                    }
                } else if (!lsStatus.isRenderNotified()) {
                    if(DataCenter.getInstance().getStreamState().hasRenderNotify()){
                        AppReportManager.getInstance().reportFail(ReportCode.CODE_RENDER_AFTER_RENDER_NOTIFY_TIMEOUT,"收到渲染通知，渲染第一帧视频超时");
                    }else {
                        AppReportManager.getInstance().reportFail(ReportCode.CODE_RENDER_TIMEOUT,"未收到渲染通知，渲染第一帧视频超时");
                    }
                } else {
                    // When every step is reached and a render notification exists, nothing is
                    // reported.
                    if (DataCenter.getInstance().getStreamState().hasRenderNotify()){
                        return;
                    }else {
                        AppReportManager.getInstance().reportFail(ReportCode.CODE_GSM_NOTIFY_RSP_TIMEOUT,"未收到渲染通知");
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        // Nulling each sub-status after stopping it makes later onTick calls do nothing; the
        // launch timeout is cancelled as well.
        if (gsmStatus != null) {
            gsmStatus.stop();
            gsmStatus = null;
        }
        if (lsStatus != null) {
            lsStatus.stop();
            lsStatus = null;
        }
        TimeoutManager.getInstance().cancel(TimeoutConfig.LAUNCH);
    }

    void reportLaunchSuccess() {
        // The device list is copied from the input manager first, so the gamepad-connect event
        // reflects the devices present at launch success.
        DataCenter.getInstance().getDeviceInfo().setDevices(InputManager2.getInstance().getDevices());
        if (DataCenter.getInstance().getDeviceInfo().hasDevice()) {
            PlayListenerHub.getInstance().notifyEvent(ErrorCode.STATUS_GAMEPAD_CONNECT,0 ,0, 0, "检测到设备连接");
        }

        if (DataCenter.getInstance().getLaunchInfo().gameListener != null) {
            // initInputManger runs on the shared thread pool, not on the thread that called
            // reportLaunchSuccess.
            ThreadPools.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    DataCenter.getInstance().getLaunchInfo().gameListener.initInputManger();
                }
            });
        }

        // 上报第一帧到达
        AppReportManager.getInstance().report(ReportCode.CODE_FRAME_DISPLAY, ProtoMessageBuilder.build(),0,0, "", DataCenter.getInstance().getSessionInfo().reportExtra);
        // 视频画面显示到达
        if (lsStatus.isFirstFrameRendered() && DataCenter.getInstance().getStreamState().isGameFrameReady()) {
            // This block runs only when the first frame is rendered and the stream state marks the
            // game frame ready. The game-frame report goes out only if it has not already been
            // reported.
            if (!AppReportManager.getInstance().isReported(ReportCode.CODE_GAME_FRAME_DISPLAY)){
                AppReportManager.getInstance().report(ReportCode.CODE_GAME_FRAME_DISPLAY, "",0,0, "", DataCenter.getInstance().getSessionInfo().reportExtra);
            }
            // The launch-success event is sent once, guarded by launchReported. The show-view
            // event also needs the control-window ready-render code to have been reported already.
            if (DataCenter.getInstance().getLaunchInfo().launchReported == false){
                AppReportManager.getInstance().reportEvent(ReportCode.CODE_APP_LAUNCH_SUCCRSS);
                DataCenter.getInstance().getLaunchInfo().setLaunchReported(true);
                if (AppReportManager.getInstance().isReported(ReportCode.CODE_CONTROL_WINDOW_READY_RENDER)){
                    if (!AppReportManager.getInstance().isReported(ReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW)) {
                        AppReportManager.getInstance().reportEvent(ReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW);
                    }
                }
            }
        }
        // 启动流程结束
        if (DataCenter.getInstance().getLaunchInfo().launchReported == false) {
            // If the game-frame block did not mark the launch as reported, both launch-success
            // codes are sent here with the session's extra data, so launchReported ends up true on
            // either path.
            AppReportManager.getInstance().report(ReportCode.CODE_APP_LAUNCH_SUCCRSS, "",0,0, "", DataCenter.getInstance().getSessionInfo().reportExtra);
            AppReportManager.getInstance().report(ReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW, "",0,0, "", DataCenter.getInstance().getSessionInfo().reportExtra);
            DataCenter.getInstance().getLaunchInfo().setLaunchReported(true);
        }

        // The switch to playing happens on every call, after all reports.
        switchTo(GameFlowState.playing);
    }
}
