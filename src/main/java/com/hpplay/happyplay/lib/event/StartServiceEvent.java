package com.hpplay.happyplay.lib.event;

/**
 * The device name to start the cast receiver with is known.
 */
public class StartServiceEvent {
    public String mName;

    public StartServiceEvent(String name) {
        mName = name;
    }
}
