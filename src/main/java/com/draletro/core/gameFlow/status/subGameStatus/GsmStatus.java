/*
 * Tracks the control-stream side of launch. start clears the started and notified flags, registers
 * this object for network-change and websocket-opened events, and adds a listener to
 * ControlStreamManager; stop removes all three. When the stream ends, it reports a code that
 * depends on whether a render notification was seen, then stops. The first ready-render signal
 * marks control render in the stream state and stops. A second ready-render signal only sets a
 * second flag. GameStartStatus owns the notified flag and sets it through the accessors.
 */
package com.draletro.core.gameFlow.status.subGameStatus;

import com.draletro.core.common.log.DebugLog;
import com.draletro.core.common.log.Logger;
import com.draletro.core.controlstreamer.ControlStreamListener;
import com.draletro.core.controlstreamer.ControlStreamManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;

public class GsmStatus {
    private static String logTag = "GameStatus_startGSM";
    /**
     * started makes onStreamReady act only once per start; start clears it again.
     */
    boolean started = false;
    /**
     * Nothing in this class sets notified to true; only the caller does, through setNotified.
     */
    boolean notified = false;

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public boolean isNotified() {
        return notified;
    }

    private ControlStreamListener controlStreamListener = new ControlStreamListener() {
        @Override
        public void onEndStream() {
            //接收到控制流传来的停止视频流信息
            Logger.log(8, logTag, "notify LS ControlStream endstream");
            AppReportManager.getInstance().reportEvent(ReportCode.CODE_GSM_NOTIFY_CONTROL_END_STREAM);

            // onStreamEnded ends with stop, which removes this listener from ControlStreamManager.
            onStreamEnded();
        }

        @Override
        public void onReadyRender() {
            //控制流传来的渲染信息
            Logger.log(8, logTag, "notify LS ControlStream ready render");
            // The isReported guard sends the control-render event only if that code has not been
            // reported already.
            if (!AppReportManager.getInstance().isReported(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER)) {
                AppReportManager.getInstance().reportEvent(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER);
            }
            // controlRender is set before onStreamReady stops listening.
            DataCenter.getInstance().getStreamState().setControlRender(true);
            onStreamReady();
        }

        @Override
        public void onReadyRender2() {
            //控制流传来的第二次渲染信息
            Logger.log(8, logTag, "notify LS ControlStream ready render2");
            // The event is skipped if either the control or the timer variant of the second render
            // has already been reported, so only the first source is recorded.
            if (!AppReportManager.getInstance().isReported(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER_2) &&
                    !AppReportManager.getInstance().isReported(ReportCode.CODE_GSM_NOTIFY_TIMER_RENDER_2)) {
                AppReportManager.getInstance().reportEvent(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER_2);
            }
            // Unlike onReadyRender, this does not call onStreamReady, so the listener stays
            // registered.
            DataCenter.getInstance().getStreamState().setControlRender2(true);
        }
    };

    /**
     * Hook called first by stop; it has an empty body.
     */
    void onBeforeStop() {

    }

    void onStreamEnded() {
        // The end-of-stream code depends on whether a render notification reached the stream state
        // before the stream ended.
        if (DataCenter.getInstance().getStreamState().hasRenderNotify()) {
            AppReportManager.getInstance().reportEvent(ReportCode.CODE_STREAM_END_STREAM_AFTER_RENDER);
        } else {
            AppReportManager.getInstance().reportEvent(ReportCode.CODE_GSM_NOTIFY_END_STREAM_NO_RENDER);
        }
        stop();
    }

    void onStreamReady() {
        // Later ready signals after the first do nothing until start clears started.
        if (started) {
            return;
        }
        started = true;
        // The debug log is flushed once, when the stream first becomes ready, before the listener
        // is removed.
        DebugLog.flush();
        stop();
    }

    public void start() {
        started = false;
        notified = false;

        // stop can run more than once per start, first from onStreamEnded or onStreamReady and
        // later from GameStartStatus.onStop.
        com.draletro.core.eventsystem.EventBusManager.getInstance().register(com.draletro.core.eventsystem.NetworkChangedEvent.class, this);
        com.draletro.core.eventsystem.EventBusManager.getInstance().register(com.draletro.core.eventsystem.WebsocketOpenedEvent.class, this);

        ControlStreamManager.getInstance().addListener(controlStreamListener);
    }

    public void stop() {
        onBeforeStop();

        com.draletro.core.eventsystem.EventBusManager.getInstance().unregister(com.draletro.core.eventsystem.WebsocketOpenedEvent.class, this);
        com.draletro.core.eventsystem.EventBusManager.getInstance().unregister(com.draletro.core.eventsystem.NetworkChangedEvent.class, this);

        ControlStreamManager.getInstance().removeListener(controlStreamListener);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(com.draletro.core.eventsystem.NetworkChangedEvent event){
        // NETWORK_NONE is not logged; any other state is only logged and changes no flags.
        if (event.state != com.draletro.core.network.api.NetworkApi.NetworkState.NETWORK_NONE) {
            Logger.log(9, logTag, "CB-> onNetworkChanged(),state:" + event.state);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(com.draletro.core.eventsystem.WebsocketOpenedEvent event){
        // The websocket-opened event is only logged.
        Logger.log(9, logTag, "on onWebsocketOpened event");
    }

}
