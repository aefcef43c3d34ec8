package com.draletro.play.binding.input.capture;

/** Captures the device's mouse for the game while enabled. */
public abstract class InputCaptureProvider {
    protected boolean capturing;

    public void enableCapture() {
        capturing = true;
    }

    public void disableCapture() {
        capturing = false;
    }

    public boolean isCapturingEnabled() {
        return capturing;
    }

    public void destroy() {
        disableCapture();
    }
}
