package com.hpplay.happyplay.lib.event;

/**
 * Cast receiver state: 1 starting, 2 started, 3 stopped or failed.
 */
public class ServerStateEvent {
    public int serverState;

    public ServerStateEvent(int serverState) {
        this.serverState = serverState;
    }
}
