package com.draletro.core.eventsystem;

/** A measured network value: loss rate and/or delay in ms; -1 means the event carries none. */
public class CommandEvent {
    public final int lossRate;
    public final int delayMs;
    public final int source;

    public CommandEvent(int lossRate, int delayMs, int source) {
        this.lossRate = lossRate;
        this.delayMs = delayMs;
        this.source = source;
    }
}
