package com.draletro.play.binding.input;

import android.view.InputDevice;

/** Tells game controllers from other input devices. */
public class ControllerHelper {
    public static boolean isGameController(InputDevice device) {
        if (device == null) {
            return false;
        }
        int sources = device.getSources();
        return (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }
}
