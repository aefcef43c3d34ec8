package com.draletro.player.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;

/** Short messages of the player to the user (a toast, and the log). */
public class PlayerTips {
    private static final PlayerTips INSTANCE = new PlayerTips();

    public static PlayerTips getInstance() {
        return INSTANCE;
    }

    /** Shows the message after delayMs (0 at once). */
    public void showMessage(final String message, long delayMs) {
        Logger.log(5, "PlayerTips", message);
        final Context context = DataCenter.getInstance().getAppInfo().context;
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show(), Math.max(0, delayMs));
    }
}
