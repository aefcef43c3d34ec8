package com.hpplay.happyplay.lib.event;

/**
 * The AirPlay helper setting changed.
 */
public class AirplayHelperStatusEvent {
}
