package com.draletro.play.binding.input;

import android.view.KeyEvent;

import com.draletro.player.PlayerController;

/**
 * Mouse buttons that arrive as key events (some TV remotes and air mice send their buttons as
 * keys): left and right buttons go to the game as mouse buttons.
 */
public class MouseEventProcessor {
    private static byte buttonOf(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_1) {
            return 1;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_2) {
            return 3;
        }
        return 0;
    }

    public boolean onKeyDown(KeyEvent event) {
        byte b = buttonOf(event);
        if (b == 0) {
            return false;
        }
        PlayerController.getInstance().getInputSender().mouseButtonDown(b);
        return true;
    }

    public boolean onKeyUp(KeyEvent event) {
        byte b = buttonOf(event);
        if (b == 0) {
            return false;
        }
        PlayerController.getInstance().getInputSender().mouseButtonUp(b);
        return true;
    }
}
