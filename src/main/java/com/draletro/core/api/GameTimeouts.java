/*
 * Picks primary and secondary timeouts from TimeoutConfig by the gameType held in DataCenter's app
 * info: type 2 gets the TYPE_TWO values, while type 1 and any other value get TYPE_ONE.
 */
package com.draletro.core.api;

import com.draletro.core.common.timeout.TimeoutConfig;
import com.draletro.core.datacenter.DataCenter;

public class GameTimeouts {

    public static long getPrimaryTimeout() {
        if (DataCenter.getInstance().getAppInfo().gameType == 2) {
            return TimeoutConfig.PRIMARY_TYPE_TWO;
        } else if (DataCenter.getInstance().getAppInfo().gameType == 1) {
            return TimeoutConfig.PRIMARY_TYPE_ONE;
        }
        // Any gameType other than 1 or 2, for example 0, lands here and gets the type-one timeout.
        return TimeoutConfig.PRIMARY_TYPE_ONE;
    }

    public static long getSecondaryTimeout() {
        if (DataCenter.getInstance().getAppInfo().gameType == 2) {
            return TimeoutConfig.SECONDARY_TYPE_TWO;
        } else if (DataCenter.getInstance().getAppInfo().gameType == 1) {
            return TimeoutConfig.SECONDARY_TYPE_ONE;
        }
        return TimeoutConfig.SECONDARY_TYPE_ONE;
    }

    public static boolean isGameTypeTwo() {
        return DataCenter.getInstance().getAppInfo().gameType == 2;
    }

    /**
     * Returns the raw value unchanged, so it may be outside 1 and 2, unlike the timeout getters.
     */
    public static int getGameType() {
        return DataCenter.getInstance().getAppInfo().gameType;
    }
}
