package com.draletro.play.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored settings on the device (decoders to avoid). */
public class Preferences {
    static final String FILE = "lightplay_preferences";

    /** Decoder names to skip, comma separated. */
    public String decoderConfig = "";

    public static Preferences load(Context context) {
        Preferences p = new Preferences();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
            p.decoderConfig = sp.getString("decoderConfig", "");
        }
        return p;
    }
}
