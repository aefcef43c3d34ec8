package com.draletro.play.binding.monitor;

/** Takes the measured control delay (ms). */
public interface Monitor {
    void updateDelay(int delayMs);
}
