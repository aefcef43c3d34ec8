package com.hpplay.happyplay.aw.event;

/**
 * A setting was changed on a settings screen; state tells which (1 = cast protection).
 */
public class SettingState {
    public int state;

    public SettingState(int state) {
        this.state = state;
    }
}
