/*
 * Skeleton shared by every game-flow status. The manager drives create, start, tick and stop, and
 * each one records lifecycle flags before calling the matching abstract hook in the subclass.
 * create stores the state, listener and params and must come first, since getTag, getParam and
 * requestSwitch read them. tick reaches onTick only between start and stop. Subclasses do not
 * switch states themselves: requestSwitch hands the target state to the listener, which replaces
 * this status.
 */
package com.draletro.core.gameFlow;

import android.os.Handler;

import com.draletro.core.common.log.Logger;

import java.util.LinkedHashMap;

/**
 * 游戏的各个状态：初始化、准备区域等
 */
public abstract class BaseGameStatus implements GameStatus {
    private GameFlowState state;
    private GameStatusListener listener;
    private boolean started;
    //目前 LinkedHashMap 是线程不安全的容器
    private LinkedHashMap<String, Object> params = null;

    Handler handler = null;
    Runnable pendingTask = null;


    //具体child实现子status需要重写的
    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onTick(long timeGap);


    /**
     * Removes the posted task only when both handler and pendingTask are set, then clears both, so
     * a second call does nothing.
     */
    void cancelPending() {
        if (handler != null && pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
            handler = null;
        }
    }

    @Override
    public GameFlowState getState() {
        return state;
    }

    @Override
    public void create(GameFlowState state, GameStatusListener listener, LinkedHashMap<String, Object> params) {
        this.state = state;
        this.listener = listener;
        this.params = params;
        this.started = false;
        Logger.log(9, getTag(), "API-> create() ");
        onCreate();
    }

    @Override
    public void start() {
        Logger.log(9, getTag(), "API-> start() ");
        started = true;
        onStart();
    }

    @Override
    public void stop() {
        Logger.log(4, getTag(), "API-> stop() ");
        cancelPending();
        // Params are dropped here, so getParam returns null after stop; subclasses must read them
        // in onCreate or onStart.
        this.params = null;
        started = false;
        onStop();
    }

    @Override
    public void tick(long timeGap) {
        if (started) {
            onTick(timeGap);
        }
    }


    protected void requestSwitch(GameFlowState newState, LinkedHashMap<String, Object> params) {
        // A request for the state this status already holds is logged and ignored, so no
        // stop-and-recreate happens.
        if (getState() == newState) {
            Logger.log(6, getTag(), "start fail,status is the same as current one");
            return;
        }

        Logger.log(9, getTag(), "ready switch to " + newState.getMsg());
        //交给 GameFlowManager 切换状态
        listener.requestStart(newState, params);
    }

    protected void switchTo(GameFlowState next) {
        requestSwitch(next, null);
    }

    protected String getTag() {
        return "GameStatus_" + state;
    }

    protected Object getParam(String key) {
        Object object = null;
        if (params != null) {
            object = params.get(key);
        }
        return object;
    }
}
