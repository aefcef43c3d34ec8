package com.hpplay.happyplay.lib.utils;

/**
 * Behaviour that differs by channel.
 */
public class Special {

    /** On these channels Back may leave the splash screen. */
    public static void setSpecialForChannel() {
        App.isWelcomeCanBack = ChannelUtil.isHaier2();
    }

    /** Boxes of these channels send their boot broadcast before the network is ready. */
    public static boolean isNeedDelayStartServer() {
        return ChannelUtil.isHaier() || ChannelUtil.isHaier2() || ChannelUtil.isSharpYz();
    }

    /** These channels' systems stop background services; the job service starts them again. */
    public static boolean isNeedStartJobServiceForChannel() {
        return ChannelUtil.isHaier() || ChannelUtil.isHaier2();
    }

    public static boolean isHardwareAccelerated() {
        return true;
    }
}
