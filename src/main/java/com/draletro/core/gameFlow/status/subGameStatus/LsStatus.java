/*
 * Tracks the stream-connection side of launch through PlayerController. start stores the flow
 * callback, clears all launch flags, installs a StreamListener and starts the network. stop clears
 * the callback and listener, stops the network and cancels the first-frame timer. On each connect
 * it starts a first-frame timer whose length comes from cloud config when that value is nonzero.
 * If the timer fires, it first tries to move the flow to reEnterGame and otherwise asks
 * PlayerController to reconnect. GameStartStatus reads the flags through the getters to decide
 * between success and a particular failure.
 */
package com.draletro.core.gameFlow.status.subGameStatus;

import android.os.Handler;
import android.os.Message;

import com.draletro.core.api.GameTimeouts;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConfig;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.play.utils.NetUtils;
import com.draletro.player.PlayerController;
import com.draletro.player.network.LsNetworkController;

public class LsStatus {
    private static String logTag = "GameStatus_startLS";
    /**
     * callback is set in start and nulled in stop, so tryReconnect returns false after stop.
     */
    private Handler.Callback callback;

    private boolean renderNotified = false;
    private boolean firstFrameRendered = false;
    /**
     * connected is set on both successful and failed connection attempts.
     */
    private boolean connected = false;
    /**
     * This flag is set on connect and cleared only after a successful reconnect; the stream-state
     * copy is also cleared on disconnect and on connect failure.
     */
    private boolean launchConnected = false;
    /**
     * Marks that a reconnect was issued, so the first frame after it reports a relaunch render.
     */
    private boolean reconnected = false;

    public void start(Handler.Callback callback) {
        this.callback = callback;
        reconnected = false;
        renderNotified = false;
        firstFrameRendered = false;
        launchConnected = false;
        DataCenter.getInstance().getStreamState().setLaunchConnected(false);
        connected = false;
        PlayerController.getInstance().setStateListener(new LsNetworkController.StreamListener() {
            @Override
            public void onStreamConnected() {
                launchConnected = true;
                DataCenter.getInstance().getStreamState().setLaunchConnected(true);
                connected = true;
                long time_for_first_frame = GameTimeouts.getPrimaryTimeout();
                // The exchange resource time from cloud config is in seconds: a value of 8 gives
                // 8000 ms, and 0 keeps the primary timeout.
                if (CloudConfigCenter.getInstance().getConfig().getBody().getExchangeResourceTime() != 0) {
                    time_for_first_frame = CloudConfigCenter.getInstance().getConfig().getBody().getExchangeResourceTime() * 1000;
                }
                Logger.log(9, logTag, "time for first frame :" + time_for_first_frame + " ms");

                // The timer starts only while no first frame has arrived and the launch parameters
                // have not disabled it; each new connect starts it again.
                if (!firstFrameRendered && !DataCenter.getInstance().getLaunchParams().isFirstFrameTimeoutDisabled()) {
                    Logger.log(9, logTag, "launch connected, start timer for first frame!");
                    TimeoutManager.getInstance()
                            .start(TimeoutConfig.FIRST_FRAME, time_for_first_frame,
                                    new TimeoutCallback() {
                                        @Override
                                        public void onTimeout(String id, long timeMillis) {
                                            AppReportManager.getInstance().reportEvent(ReportCode.CODE_IPUT_FIRST_FRAME_SHORT_TIMEOUT);
                                            // Re-entering the game through the flow is tried
                                            // first, and a direct reconnect with false is the
                                            // fallback.
                                            if (tryReconnect()) {
                                                Logger.log(9, logTag, "not received first frame, try reEnterGame success");
                                            } else {
                                                // 重试流启动流程
                                                if (PlayerController.getInstance().reconnect(
                                                       false)) {
                                                    Logger.log(9, logTag, "not received first frame, try reconnect success");
                                                    // Clearing launchConnected makes GameStartStatus
                                                    // wait for the new connection; the next
                                                    // onStreamConnected sets it again and restarts the
                                                    // timer.
                                                    reconnected = true;
                                                    launchConnected = false;
                                                    DataCenter.getInstance().getStreamState().setLaunchConnected(false);
                                                } else {
                                                    Logger.log(9, logTag, "not received first frame, try reconnect fail");
                                                }
                                            }
                                        }
                                    });
                }
            }

            @Override
            public void onRetry(long time) {
                Logger.log(9, logTag, "API-> onLaunchSuccess,time:"+time);

                // time is in seconds, and zero or a negative value leaves the launch timeout
                // unchanged; for example, 30 resets it to 30000 ms.
                if (time > 0L) {
                    TimeoutManager.getInstance()
                            .reset(TimeoutConfig.LAUNCH, time * 1000);
                }
            }

            @Override
            public void onStreamDisconnected() {
                DataCenter.getInstance().getStreamState().setLaunchConnected(false);
            }

            @Override
            public void onFirstFrame() {
                firstFrameRendered = true;
                if(reconnected){
                    AppReportManager.getInstance().reportEvent(ReportCode.CODE_START_STREAM_RELAUNCH_RENDERED);
                }
                // A first frame cancels the first-frame timer, so no reconnect attempt follows.
                TimeoutManager.getInstance().cancel(TimeoutConfig.FIRST_FRAME);
            }

            @Override
            public void onFirstFrameDisplayed() {
                renderNotified = true;
            }

            @Override
            public void onStreamConnectFailed() {
                DataCenter.getInstance().getStreamState().setLaunchConnected(false);
                // connected is set even on failure, so the launch timeout reports the
                // after-reallocation failure code instead of the never-connected one.
                connected = true;
                tryReconnect();
            }
        });

        PlayerController.getInstance().startNetwork();
    }

    public boolean isFirstFrameRendered() {
        return firstFrameRendered;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isLaunchConnected() {
        return launchConnected;
    }

    public boolean isRenderNotified() {
        return renderNotified;
    }

    public void stop() {
         callback = null;
        // Only renderNotified is cleared here; the other flags keep their values until the next
        // start.
        renderNotified = false;
        PlayerController.getInstance().setStateListener(null);
        PlayerController.getInstance().stopNetwork();

        TimeoutManager.getInstance().cancel(TimeoutConfig.FIRST_FRAME);
    }

    boolean tryReconnect() {
        // not received first frame. try reconnect
        if (!GameFlowManager.getInstance().hasPassed(GameFlowState.reEnterGame) &&
                !firstFrameRendered &&
                DataCenter.getInstance().getLaunchInfo().canReEnterGame() && NetUtils.isNetworkAvailable()
        ) {
            if (callback != null) {
                // The message has no target and only carries the state in obj; the callback runs
                // synchronously on the current thread instead of being posted to a handler.
                callback.handleMessage(Message.obtain(null, 0, GameFlowState.reEnterGame));
                return true;
            }
        }
        return false;
    }
}
