package com.draletro.core.gameFlow;

import com.draletro.core.gameFlow.status.AllocResourceStatus;
import com.draletro.core.gameFlow.status.DirectScanStatus;
import com.draletro.core.gameFlow.status.GameStartStatus;
import com.draletro.core.gameFlow.status.LaunchStatusHandler;
import com.draletro.core.gameFlow.status.PlayingStatus;
import com.draletro.core.gameFlow.status.PrepareAreaStatus;
import com.draletro.core.gameFlow.status.PrepareStatus;
import com.draletro.core.gameFlow.status.ReleasingStatus;

import java.util.LinkedHashMap;

/**
 * The states of the game flow, in the order a game goes through them, and the status class that
 * runs each: init and waitingStartGame wait for the API's events (PrepareStatus); prepareArea and
 * rePrepareArea apply for an area (PrepareAreaStatus); allocResource asks the ACC server for a
 * game (LaunchStatusHandler); startGsmAndLs starts the stream (GameStartStatus); reEnterGame
 * reconnects ACC and allocates again (AllocResourceStatus); directScanCode joins a scanned
 * session (DirectScanStatus); playing (PlayingStatus); releasing (ReleasingStatus).
 */
public enum GameFlowState {
    none("none"),
    init("init"),
    prepareArea("prepare area"),
    rePrepareArea("re-prepare area"),
    allocResource("alloc resource"),
    waitingStartGame("waiting start game"),
    startGsmAndLs("start gsm and ls"),
    reEnterGame("re-enter game"),
    directScanCode("direct scan code"),
    playing("playing"),
    releasing("releasing");

    private final String msg;

    GameFlowState(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public GameStatus createInstance(GameStatus.GameStatusListener listener, LinkedHashMap<String, Object> params) {
        GameStatus status;
        switch (this) {
            case prepareArea:
            case rePrepareArea:
                status = new PrepareAreaStatus();
                break;
            case allocResource:
                status = new LaunchStatusHandler();
                break;
            case startGsmAndLs:
                status = new GameStartStatus();
                break;
            case reEnterGame:
                status = new AllocResourceStatus();
                break;
            case directScanCode:
                status = new DirectScanStatus();
                break;
            case playing:
                status = new PlayingStatus();
                break;
            case releasing:
                status = new ReleasingStatus();
                break;
            case none:
            case init:
            case waitingStartGame:
            default:
                status = new PrepareStatus();
                break;
        }
        status.create(this, listener, params);
        return status;
    }
}
