package com.draletro.core.eventsystem;

/** The ACC connection is open. */
public class WebsocketOpenedEvent {
}
