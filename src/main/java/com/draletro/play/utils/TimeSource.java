/*
 * Supplies the current time in milliseconds through an interface, with a shared DEFAULT instance.
 */
package com.draletro.play.utils;

public interface TimeSource {
    TimeSource DEFAULT = new SystemTimeSource();
    long currentTimeMillis();
}
