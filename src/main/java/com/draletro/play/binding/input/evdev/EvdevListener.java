package com.draletro.play.binding.input.evdev;

/** Raw mouse and keyboard input captured from the device. */
public interface EvdevListener {
    void mouseMove(int deltaX, int deltaY);

    void mouseButtonEvent(int buttonId, boolean down);

    void mouseScroll(byte amount);

    void keyboardEvent(boolean buttonDown, short keyCode);
}
