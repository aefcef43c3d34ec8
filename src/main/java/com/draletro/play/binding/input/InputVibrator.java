package com.draletro.play.binding.input;

import android.content.Context;
import android.os.Vibrator;

/** Vibrates the device for the game's rumble, if the app allows it (setVibrate / setGameVibrate). */
public class InputVibrator {
    private static final InputVibrator INSTANCE = new InputVibrator();
    private Vibrator vibrator;
    private volatile boolean vibrate = true;
    private volatile boolean gameVibrate = true;

    public static InputVibrator getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        vibrator = context == null ? null : (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setGameVibrate(boolean gameVibrate) {
        this.gameVibrate = gameVibrate;
    }

    public boolean isGameVibrateOpen() {
        return gameVibrate;
    }

    /** Vibrates for ms milliseconds when both switches are on; true when it did. */
    public boolean vibrate(int ms) {
        Vibrator v = vibrator;
        if (!vibrate || !gameVibrate || v == null || !v.hasVibrator()) {
            return false;
        }
        v.vibrate(ms);
        return true;
    }
}
