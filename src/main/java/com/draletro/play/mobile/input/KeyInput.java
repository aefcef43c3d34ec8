package com.draletro.play.mobile.input;

import com.draletro.player.PlayerController;

/** Keyboard input for an app's own on-screen keys: key downs and ups sent to the game. */
public class KeyInput {
    public void keyDown(short keyCode) {
        PlayerController.getInstance().getInputSender().keyboardEvent(keyCode, (byte) 3, (byte) 0);
    }

    public void keyUp(short keyCode) {
        PlayerController.getInstance().getInputSender().keyboardEvent(keyCode, (byte) 4, (byte) 0);
    }
}
