package com.hpplay.happyplay.aw.event;

/**
 * A notice for the web pages; type 1 means a membership was bought.
 */
public class NotifyEvent {
    public int type;

    public NotifyEvent(int type) {
        this.type = type;
    }
}
