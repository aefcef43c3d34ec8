package com.hpplay.happyplay.lib.event;

/**
 * The device name was changed.
 */
public class ModifyTvNameEvent {
}
