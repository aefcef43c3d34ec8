/*
 * Owns the single current GameStatus and carries out every switch. A request stops the current
 * status, builds the next one through GameFlowState.createInstance, starts it and records it as
 * passed. init starts a repeating timer that forwards each tick to whichever status is current,
 * then enters the init state. unInit stops the current status, cancels that timer and forgets
 * passed states. Once the releasing state is entered, further start requests are refused until
 * init clears the current status. Statuses reach requestStart through the listener handed to
 * createInstance.
 */
package com.draletro.core.gameFlow;

import com.draletro.core.common.log.Logger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConfig;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.eventsystem.StateChangedEvent;
import com.draletro.play.binding.audio.AudioStatusManager;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理下面定义的各个 Status 的生命周期
 * 这里是一个 Status的状态容器
 * 所有状态的切换都经过该类
 */
public class GameFlowManager implements GameFlowApi, GameStatus.GameStatusListener {
    String tag = "GameFlow";

    private static GameFlowManager instance = null;
    GameStatus currentStatus;

    //代表某个环节已经走过
    ConcurrentHashMap<GameFlowState, GameFlowState> passedStates = new ConcurrentHashMap<>();

    /**
     * Lazily creates the singleton on first call; releaseInstance tears it down, so the next call
     * builds a fresh one.
     */
    public static GameFlowApi getInstance() {
        if (instance == null) {
            instance = new GameFlowManager();
        }
        return instance;
    }

    public static void releaseInstance() {
        GameFlowManager current = instance;
        if (current != null) {
            current.unInit();
            instance = null;
        }
    }


    @Override
    public GameFlowState getState() {
        // currentStatus is read once into a local so it cannot turn null between the check and the
        // getState call; with no status the answer is none.
        GameStatus status = currentStatus;
        return (status != null) ? status.getState() : GameFlowState.none;
    }

    @Override
    public synchronized void requestStart(GameFlowState newState, LinkedHashMap<String, Object> params) {
        startState(newState, params);
    }

    @Override
    public synchronized boolean startReleaseSDK(ReportCode reportCode) {
        // Refuses with false when nothing is running or a release is already under way; otherwise
        // the report code reaches the releasing status as its REPORT_CODE param.
        if (isInState(GameFlowState.none) || isInState(GameFlowState.releasing)) {
            Logger.log(6, tag, "startReleaseSDK fail,state:" + getState());
            return false;
        }
        Logger.log(9, tag, "startReleaseSDK");
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("REPORT_CODE", reportCode);
        startState(GameFlowState.releasing, params);
        return true;
    }

    @Override
    public boolean isInState(GameFlowState state) {
        return getState() == state;
    }

    void enterState(GameFlowState newStatus, LinkedHashMap<String, Object> params) {
        // The event carries the old state, since it is posted before the old status is stopped.
        EventBusManager.getInstance().post(new StateChangedEvent(getState(), newStatus));
        getState();
        stopCurrentStatus();
        // 开始进入新的游戏状态
        currentStatus = newStatus.createInstance(this, params);
        // If the new status switches again from inside its onStart, the nested enterState finishes
        // first, so this state is put into passedStates after the later one.
        currentStatus.start();
        AudioStatusManager.getInstance().refresh();
        passedStates.put(newStatus, newStatus);
    }

    @Override
    public boolean isInState(ReportCode reportCode) {
        // The report code is not consulted; the result is true whenever the flow is in neither
        // none nor releasing.
        return !isInState(GameFlowState.none) && !isInState(GameFlowState.releasing);
    }

    @Override
    public boolean isPlaying() {
        return (getState() == GameFlowState.playing);
    }

    @Override
    public boolean isReleasing() {
        return (getState() == GameFlowState.releasing);
    }

    @Override
    public boolean hasPassed(GameFlowState state) {
        return passedStates.containsKey(state);
    }

    void startTimeout() {
        TimeoutManager.getInstance().schedule(TimeoutConfig.GAME_FLOW_TIMER, TimeoutConfig.GAME_FLOW_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTick(String key, long timeGap) {
                GameStatus status = currentStatus;
                if (status != null) {
                    status.tick(timeGap);
                }
            }
        });
    }

    void cancelTimeout() {
        TimeoutManager.getInstance().cancel(TimeoutConfig.GAME_FLOW_TIMER);
    }

    void startState(GameFlowState newStatus, LinkedHashMap<String, Object> params) {
        Logger.log(3, tag, "API-> start() ready start " + newStatus.getMsg());

        // Releasing is final here: every start request after it is logged and dropped.
        if (isInState(GameFlowState.releasing)) {
            Logger.log(9, tag, "API-> start() ready start error, curStatus:" + getState());
            return;
        }

        //enter new
        enterState(newStatus, params);
    }

    void stopCurrentStatus() {
        GameStatus status = currentStatus;
        if (status != null) {
            status.stop();
            currentStatus = null;
        }
    }

    //停止内部的计时器，并回收当前的状态
    public void unInit() {
        Logger.log(9, tag, "API-> unInit");
        stopCurrentStatus();
        cancelTimeout();
        passedStates.clear();
    }

    @Override
    public void init() {
        Logger.log(9, tag, "API-> init");
        startTimeout();

        // Clearing a leftover status before startState also removes a releasing status, which
        // would otherwise block entry to the init state.
        if (currentStatus != null) {
            Logger.log(6, tag, "you should call ILightPlay.release() befor ILightPlay.init()");
            currentStatus.stop();
            currentStatus = null;
        }
        passedStates.clear();
        startState(GameFlowState.init, null);
        return;
    }


}
