package com.draletro.play.manager;

import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.AppConfig;

/** Takes the access host (logged) and the play settings of the current game; nothing reads them, so neither is kept. */
public class PlayManager {
    private static final PlayManager INSTANCE = new PlayManager();

    public static PlayManager getInstance() {
        return INSTANCE;
    }

    public void setHost(String host) {
        Logger.log(9, "PlayManager", "API-> setHost " + (host == null ? "" : host));
    }

    public void applyConfig(AppConfig config) {
    }

    public void release() {
    }
}
