package com.draletro.play.manager;

import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.AppConfig;

/** The access host and the play settings of the current game. */
public class PlayManager {
    private static final PlayManager INSTANCE = new PlayManager();
    private volatile String host = "";
    private volatile AppConfig config;

    public static PlayManager getInstance() {
        return INSTANCE;
    }

    public void setHost(String host) {
        this.host = host == null ? "" : host;
        Logger.log(9, "PlayManager", "API-> setHost " + this.host);
    }

    public String getHost() {
        return host;
    }

    public void applyConfig(AppConfig config) {
        this.config = config;
    }

    public AppConfig getConfig() {
        return config;
    }

    public void release() {
        host = "";
        config = null;
    }
}
