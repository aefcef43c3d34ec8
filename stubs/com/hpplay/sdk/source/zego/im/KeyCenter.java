/**
 * Stand-in for the cast SDK's KeyCenter, the app's account at the IM service (its real app id and
 * secret are not in the tree): placeholder values of the right shape, which the local IM service
 * stand-in accepts.
 */
package com.hpplay.sdk.source.zego.im;

public final class KeyCenter {
    private static final long APP_ID = 1000001L;
    private static final String SECRET = "00000000000000000000000000000000";

    private KeyCenter() {
    }

    public static long appID() {
        return APP_ID;
    }

    public static String secret() {
        return SECRET;
    }
}
