package com.draletro.core.gameFlow;

import com.draletro.core.datareport.appreport.ReportCode;

/** The game flow as the rest of the SDK sees it. */
public interface GameFlowApi {
    GameFlowState getState();

    boolean startReleaseSDK(ReportCode reportCode);

    boolean isInState(GameFlowState state);

    /** Whether an exit report may still act: the flow is started and not releasing. */
    boolean isInState(ReportCode reportCode);

    boolean isPlaying();

    boolean isReleasing();

    boolean hasPassed(GameFlowState state);

    void init();
}
