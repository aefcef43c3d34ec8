package com.draletro.core.eventsystem;

/** A request of the public API to the game flow: prepare, start play or direct connect. */
public class Event {
    public enum Type {PREPARE, STARTPLAY, STARTDIRECTCONNECT}

    /** The same three requests; a status compares the name of an event. */
    public enum Name {PREPARE, STARTPLAY, STARTDIRECTCONNECT}

    public final Type type;
    public final Name name;

    public Event(Type type) {
        this.type = type;
        this.name = Name.valueOf(type.name());
    }
}
