package com.hpplay.happyplay.lib.utils;

import android.widget.Toast;

/**
 * Short toasts on the main thread.
 */
public class ToastUtil {

    public static void show(int resId) {
        show(Util.getString(resId));
    }

    public static void show(final String msg) {
        if (msg == null || msg.isEmpty()) {
            return;
        }
        App.sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.sContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
