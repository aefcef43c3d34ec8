package com.hpplay.happyplay.lib.event;

/**
 * The network connection changed.
 */
public class NetworkEvent {
}
