package com.draletro.play.binding.input.capture;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.draletro.play.binding.input.evdev.EvdevListener;

/**
 * Picks the mouse capture of the device: from API 26 the window's pointer capture (captured
 * relative moves go to the listener); before, no capture.
 */
public class InputCaptureManager {
    public static InputCaptureProvider getInputCaptureProvider(Activity activity, EvdevListener listener) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new PointerCaptureProvider(activity, listener);
        }
        return new InputCaptureProvider() {
        };
    }

    private static final class PointerCaptureProvider extends InputCaptureProvider {
        private final Activity activity;
        private final EvdevListener listener;

        PointerCaptureProvider(Activity activity, EvdevListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        private View target() {
            return activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        }

        @Override
        public void enableCapture() {
            super.enableCapture();
            View v = target();
            if (v != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.setOnCapturedPointerListener((view, event) -> {
                    listener.mouseMove((int) event.getX(), (int) event.getY());
                    return true;
                });
                v.requestPointerCapture();
            }
        }

        @Override
        public void disableCapture() {
            super.disableCapture();
            View v = target();
            if (v != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.releasePointerCapture();
                v.setOnCapturedPointerListener(null);
            }
        }
    }
}
