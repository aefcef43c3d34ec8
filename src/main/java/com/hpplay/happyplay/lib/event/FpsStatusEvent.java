package com.hpplay.happyplay.lib.event;

/**
 * The fps overlay setting changed.
 */
public class FpsStatusEvent {
}
