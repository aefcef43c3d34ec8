package com.draletro.core.debug;

/**
 * Debug mode of the SDK: an app turns it on by passing a token "debug:<ip>:<port>" to init; the
 * game then runs directly on that streaming host, with no area or allocation.
 */
public class DebugSettings {
    private static final String PREFIX = "debug:";

    public static volatile String serverIp = "";
    public static volatile int serverPort;
    public static volatile String gameId = "";
    private static volatile boolean enabled;

    public static void init(String token, String uuid, String appId) {
        enabled = false;
        serverIp = "";
        serverPort = 0;
        if (token == null || !token.startsWith(PREFIX)) {
            return;
        }
        String[] parts = token.substring(PREFIX.length()).split(":");
        if (parts.length != 2) {
            return;
        }
        try {
            serverPort = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return;
        }
        serverIp = parts[0];
        enabled = !serverIp.isEmpty() && serverPort > 0;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
