/**
 * Stand-in for the vendor cast SDK (the real SDK is not available): cloud-desktop settings and
 * screen sizes. The provider is the one set for the current session, else the value the settings
 * screen stores in Preference "desktop_service_provider" (-1 auto, 1 vendor cloud, 0 third-party
 * cloud); -2 means none is set for the session.
 */
package com.hpplay.sdk.sink.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.hpplay.sdk.sink.common.player.PlayInfo;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK;

public final class Utils {
    private static volatile int sCurrentProvider = -2;

    private Utils() {
    }

    public static int getDesktopServerProvider() {
        int current = sCurrentProvider;
        return current != -2 ? current : Preference.getInstance().getInt("desktop_service_provider", -1);
    }

    /** The provider of the session now playing; -2 clears it. */
    public static void setCurrentDesktopServerProvider(int provider) {
        sCurrentProvider = provider;
    }

    /** True when no third-party desktop controller is available, so only the vendor desktop can be used. */
    public static boolean isOnlyUseWellerDesktop() {
        return LeTalkSinkSDK.getInstance().getDesktopController() == null;
    }

    /** Desktop kinds this receiver can show: "1" vendor web desktop, plus ",2" with a third-party desktop controller. */
    public static String getDesktopAbility() {
        return isOnlyUseWellerDesktop() ? "1" : "1,2";
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** The largest size of the video's aspect ratio that fits the screen. */
    public static int[] convertVideoSize(Context context, int width, int height, PlayInfo info) {
        int[] screen = getScreenWH(context);
        if (width <= 0 || height <= 0) {
            return screen;
        }
        double scale = Math.min((double) screen[0] / width, (double) screen[1] / height);
        return new int[]{(int) Math.round(width * scale), (int) Math.round(height * scale)};
    }
}
