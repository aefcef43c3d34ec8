package com.draletro.play.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.draletro.core.datacenter.AppConfig;

/** The play settings the player and the view start with. */
public class PlayPreferences {
    public int width = 1280;
    public int height = 720;
    public int fps = 30;
    public int bitrateKbps;
    public boolean relativeMouse;
    public boolean rawGamepad;
    public boolean vibrate = true;

    /** From the launch configuration of the game. */
    public static PlayPreferences create(AppConfig config) {
        PlayPreferences p = new PlayPreferences();
        com.draletro.core.datacenter.StreamInfo s = com.draletro.core.datacenter.DataCenter.getInstance().getStreamInfo();
        p.width = s.width;
        p.height = s.height;
        p.fps = s.fps;
        p.bitrateKbps = s.bitRateKbps;
        if (config != null) {
            p.relativeMouse = config.relativeMouse;
            p.rawGamepad = config.rawGamepadMode;
            p.vibrate = config.vibrate;
        }
        return p;
    }

    /** The view's settings stored on the device. */
    public static PlayPreferences readPreferences(Context context) {
        PlayPreferences p = create(com.draletro.core.datacenter.DataCenter.getInstance().getPlayConfig());
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(Preferences.FILE, Context.MODE_PRIVATE);
            p.vibrate = sp.getBoolean("vibrate", p.vibrate);
        }
        return p;
    }
}
