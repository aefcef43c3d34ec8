/*
 * Hands out the SDK's entry objects from one static place: key input is looked up in InputManager2
 * by its class, the play interface comes from SDKManager.getInstance(), and the gamepad bridge is
 * its lazily built singleton.
 */
package com.draletro.core.api;

import com.draletro.core.SDKManager;
import com.draletro.core.bridge.GamePadGamePadBridgeServiceImpl;
import com.draletro.core.bridge.IGamePadBridgeService;
import com.draletro.play.gamepadcontroller.GamePadInput;
import com.draletro.play.mobile.input.InputManager2;
import com.draletro.play.mobile.input.KeyInput;

public class APIFactory {
    public static KeyInput getKeyInput() {
        return  InputManager2.getInput(KeyInput.class);
    }

    public static ILightPlay createILightPlay() {
        return SDKManager.getInstance();
    }

    public static IGamePadBridgeService getIGamePadBridgeService() {
        return GamePadGamePadBridgeServiceImpl.getInstance();
    }

    public static GamePadInput createGamePadInput() {
        // Unlike the other getters, this builds a new instance on every call.
        return new com.draletro.play.gamepadcontroller.GamePadInput();
    }
}
