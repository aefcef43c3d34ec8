package com.draletro.core.common.exception;

/** A failed launch request to the streaming host. */
public class LaunchException extends Exception {
    public LaunchException() {
        super("launch failed");
    }
}
