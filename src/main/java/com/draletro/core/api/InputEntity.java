package com.draletro.core.api;

/** An input device of a user of the game (a gamepad slot). */
public class InputEntity {
    public int deviceId;
    public String name = "";
    public int vpadId;
    public boolean local;

    public InputEntity() {
    }

    public InputEntity(int deviceId, String name, int vpadId, boolean local) {
        this.deviceId = deviceId;
        this.name = name;
        this.vpadId = vpadId;
        this.local = local;
    }
}
