package com.hpplay.happyplay.lib.player;

/**
 * Handed to the cast SDK (option 65554) to take reverse control while several senders mirror at
 * once. The app gives no behaviour of its own; the SDK drives it.
 */
public class MultipleReverseControl {
}
