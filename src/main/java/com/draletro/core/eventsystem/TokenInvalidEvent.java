package com.draletro.core.eventsystem;

/** The ACC server closed the connection because the token is invalid. */
public class TokenInvalidEvent {
}
