package com.draletro.core.eventsystem;

import com.draletro.core.gameFlow.GameFlowState;

/** Posted by the game flow on every switch; state is the new state. */
public class StateChangedEvent {
    public final GameFlowState from;
    public final GameFlowState state;

    public StateChangedEvent(GameFlowState from, GameFlowState to) {
        this.from = from;
        this.state = to;
    }
}
