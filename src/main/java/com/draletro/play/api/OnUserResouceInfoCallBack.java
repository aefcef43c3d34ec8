package com.draletro.play.api;

import com.draletro.core.api.InputEntity;

import java.util.List;

/** The input resources (gamepads) of the users of the game. */
public interface OnUserResouceInfoCallBack {
    void onResult(List<InputEntity> resources);

    void onFailed(String msg);
}
