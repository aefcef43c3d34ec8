package com.draletro.play.gamepadcontroller;

import com.draletro.player.PlayerController;

/** Gamepad input for an app's own on-screen gamepad: the full state sent to the game. */
public class GamePadInput {
    public void sendState(short buttons, byte leftTrigger, byte rightTrigger, short lsX, short lsY, short rsX, short rsY) {
        PlayerController.getInstance().getInputSender().sendFullState((short) 0, (short) 1, buttons, leftTrigger, rightTrigger, lsX, lsY, rsX, rsY);
    }
}
