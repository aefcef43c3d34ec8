/**
 * Stand-in for the vendor cast SDK (the real SDK is not available): cloud-desktop settings. The provider is the value the settings screen
 * stores in Preference "desktop_service_provider" (-1 auto, 1 vendor cloud, 0 third-party cloud).
 */
package com.hpplay.sdk.sink.common.util;

import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.wr.api.LeTalkSinkSDK;

public final class Utils {
    private Utils() {
    }

    public static int getDesktopServerProvider() {
        return Preference.getInstance().getInt("desktop_service_provider", -1);
    }

    /** True when no third-party desktop controller is available, so only the vendor desktop can be used. */
    public static boolean isOnlyUseWellerDesktop() {
        return LeTalkSinkSDK.getInstance().getDesktopController() == null;
    }

    /** Desktop kinds this receiver can show: "1" vendor web desktop, plus ",2" with a third-party desktop controller. */
    public static String getDesktopAbility() {
        return isOnlyUseWellerDesktop() ? "1" : "1,2";
    }
}
