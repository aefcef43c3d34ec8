package com.draletro.core.gameFlow;

import java.util.LinkedHashMap;

/** One state of the game flow, created, started, ticked and stopped by GameFlowManager. */
public interface GameStatus {
    GameFlowState getState();

    void create(GameFlowState state, GameStatusListener listener, LinkedHashMap<String, Object> params);

    void start();

    void stop();

    void tick(long timeGap);

    /** The owner that carries out a status's request to switch state. */
    interface GameStatusListener {
        void requestStart(GameFlowState state, LinkedHashMap<String, Object> params);
    }
}
