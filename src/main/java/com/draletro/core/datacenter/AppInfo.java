package com.draletro.core.datacenter;

import android.content.Context;
import android.os.Build;

import com.pb.nano.Cloudgame;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings as the SDK's protocol code reads them: credentials from init, the game
 * options the app set and the device model. AppConfig (the same object) holds the setters of the
 * public API.
 */
public class AppInfo {
    public Context context;
    public String appId = "";
    public String accessKey = "";
    public String bizId = "";
    public String appToken = "";
    public String token = "";
    public String uuid = "";
    public String sessionId = "";
    public String opaque = "";
    public String model = Build.MODEL;
    public List<Cloudgame.ExtraParam> extraInfo = new ArrayList<>();
    public boolean fullLandScape;
    public boolean phone = true;
    public int gameType;
    public int resourceType = 1;

    protected int hostMethod;
    protected int joinMethod;
    protected int targetUuid;
    protected boolean imeTypeEnabled;
    protected boolean tryH264;
    protected boolean vfrEnabled;

    public void reset() {
        AppInfo fresh = new AppInfo();
        context = fresh.context;
        appId = fresh.appId;
        accessKey = fresh.accessKey;
        bizId = fresh.bizId;
        appToken = fresh.appToken;
        token = fresh.token;
        uuid = fresh.uuid;
        sessionId = fresh.sessionId;
        opaque = fresh.opaque;
        extraInfo = fresh.extraInfo;
        fullLandScape = false;
        phone = true;
        gameType = 0;
        resourceType = fresh.resourceType;
        hostMethod = 0;
        joinMethod = 0;
        targetUuid = 0;
        imeTypeEnabled = false;
        tryH264 = false;
        vfrEnabled = false;
    }

    /** 1 for a phone, 2 for a TV or box. */
    public int getClientType() {
        return phone ? 1 : 2;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public int getGameType() {
        return gameType;
    }

    public int getHostMethod() {
        return hostMethod;
    }

    public int getJoinMethod() {
        return joinMethod;
    }

    public int getTargetUuid() {
        return targetUuid;
    }

    public boolean isImeTypeEnabled() {
        return imeTypeEnabled;
    }

    public boolean isImeEnabled() {
        return imeTypeEnabled;
    }

    /** Watch mode: the app joins another player's game (join method 2). */
    public boolean isJoinWatchMode() {
        return joinMethod == 2;
    }

    public boolean isTryH264() {
        return tryH264;
    }

    public boolean isVfrEnabled() {
        return vfrEnabled;
    }

    // Nothing reads whether H.265 is tried, so it is not kept.
    public void setTryH265(boolean tryH265) {
    }
}
