package com.hpplay.happyplay.lib.event;

/**
 * The model whitelist check is done, so the cast receiver may start.
 */
public class WhiteListEvent {
}
