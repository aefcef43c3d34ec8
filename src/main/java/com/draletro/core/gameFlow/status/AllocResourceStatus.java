/*
 * Reconnects the ACC network channel and asks the flow manager to move to the allocResource state,
 * passing IS_RALLOCETYPE as true.
 */
package com.draletro.core.gameFlow.status;

import com.draletro.core.gameFlow.BaseGameStatus;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.network.NetworkClient;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.player.PlayerController;

import java.util.LinkedHashMap;

/**
 * 重新连接 ACC 后再次请求分配资源
 */

public class AllocResourceStatus extends BaseGameStatus {

    @Override
    public void onTick(long timeGap) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
        // Resets the player before reconnecting. The switch request runs synchronously, so unless
        // it is refused, this status is stopped before onStart returns.
        PlayerController.getInstance().reset();
        requestAllocResource();
    }

    @Override
    public void onStop() {
    }


    void requestAllocResource() {
        NetworkClient.getInstance().connect(NetworkApi.NetworkType.ACC);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("IS_RALLOCETYPE", true);
        requestSwitch(GameFlowState.allocResource, params);
    }

}
