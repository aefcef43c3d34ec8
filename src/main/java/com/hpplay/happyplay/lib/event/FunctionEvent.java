package com.hpplay.happyplay.lib.event;

/**
 * The available functions changed; type 0 asks the home screen to refresh its course strip.
 */
public class FunctionEvent {
    public int type;
}
