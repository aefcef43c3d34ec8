/*
 * Waits for a flow event and picks the next state from it. PREPARE leads to allocResource when the
 * channel whitelist reports a valid token, after session ids are copied from the config, and to
 * prepareArea otherwise. STARTPLAY stores a new dc id and leads to startGsmAndLs, and
 * STARTDIRECTCONNECT leads to directScanCode. Events are received from onCreate until onStop, and
 * other event names are ignored.
 */
package com.draletro.core.gameFlow.status;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.eventsystem.EventBusManager;
import com.draletro.core.eventsystem.Event;
import com.draletro.core.gameFlow.BaseGameStatus;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.utils.StringUtil;
import com.draletro.play.compatible.ChannelWhitelist;

import org.greenrobot.eventbus.Subscribe;

/**
 * 准备状态，根据事件切换到下一个状态
 */
public class PrepareStatus extends BaseGameStatus {


    @Override
    public void onTick(long timeGap) {

    }

    @Override
    public void onCreate() {
        EventBusManager.getInstance().register(Event.class, this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        EventBusManager.getInstance().unregister(Event.class, this);
    }

    @Subscribe
    public void onEvent(Event event) {
        GameFlowState next = null;
        if (event.name == Event.Name.PREPARE) {
            if (ChannelWhitelist.getInstance().isValidToken()) {
                DataCenter.getInstance().getSession().setSessionId(DataCenter.getInstance().getConfig().sessionId);
                // The charge id takes whatever dc id the session currently holds.
                DataCenter.getInstance().getSession().setChargeId(DataCenter.getInstance().getSession().getDcId());

                DataCenter.getInstance().getConfig().setLaunchParams(DataCenter.getInstance().getConfig().launchParams);

                next = GameFlowState.allocResource;
            } else {
                next = GameFlowState.prepareArea;
            }
        } else if (event.name == Event.Name.STARTPLAY) {
            // Each STARTPLAY gets a fresh id made of "dc_" followed by 12 random characters.
            DataCenter.getInstance().getSession().setDcId("dc_" + StringUtil.randomString(12));
            next = GameFlowState.startGsmAndLs;
        } else if (event.name == Event.Name.STARTDIRECTCONNECT) {
            next = GameFlowState.directScanCode;
        } else {
            return;
        }

        switchTo(next);
    }

}
