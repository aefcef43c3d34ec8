package com.hpplay.happyplay.lib.event;

/**
 * Screen info changed: 1 the cast QR string, 2 the pin code, 3 the ding server state.
 */
public class InfoEvent {
    public int type;

    public InfoEvent(int type) {
        this.type = type;
    }
}
