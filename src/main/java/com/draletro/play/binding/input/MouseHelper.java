package com.draletro.play.binding.input;

import android.view.InputDevice;
import android.view.MotionEvent;

/** Tells mouse events from touches. */
public class MouseHelper {
    public static boolean isMouseEvent(MotionEvent event) {
        return event != null && (event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE;
    }
}
