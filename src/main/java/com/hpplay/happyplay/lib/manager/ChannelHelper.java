package com.hpplay.happyplay.lib.manager;

import com.hpplay.happyplay.lib.R;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.Util;

/**
 * Sets the channel this build is for. The app ships as the official (guanfang) channel.
 */
public class ChannelHelper {
    public static final String CHANNEL_GUANFANG = "guanfang";

    public static void initChannel() {
        ChannelUtil.CHANNEL = CHANNEL_GUANFANG;
        ChannelUtil.APP_KEY = Util.getString(R.string.app_id_guanfang);
    }
}
