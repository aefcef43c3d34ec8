package com.hpplay.happyplay.lib.listener;

import com.hpplay.happyplay.lib.model.PassMsgBean;
import com.hpplay.sdk.sink.api.CastInfo;
import com.hpplay.sdk.sink.api.ClientInfo;

/**
 * Screens that follow the cast receiver register this with LelinkHelper.addUIUpdateListener.
 */
public interface IUIUpdateListener {
    void onInteract(PassMsgBean bean);

    void onServerStart();

    void onServerStop();

    void onServerError();

    void onCast(int id, CastInfo info);

    void onConnect(int id, ClientInfo info);
}
