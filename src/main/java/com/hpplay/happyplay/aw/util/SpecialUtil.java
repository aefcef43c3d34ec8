package com.hpplay.happyplay.aw.util;

import android.graphics.drawable.Drawable;

import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.utils.SettingUtils;

/**
 * What the settings and diagnostics screens show on each channel. The white-label channel
 * (Dangbei shadow) hides the vendor's contacts and ids; the operator channel (JiangSu Mobile)
 * trims the help, contact and update entries.
 */
public class SpecialUtil {

    /** Background of a focusable settings row. */
    public static Drawable getItemDrawable() {
        return DrawableUtil.getV4SettingItemBlue();
    }

    /** Position in show_quality_value of the kept surface type (surface type 4 is position 3). */
    public static int getSurfaceTypeForChannel() {
        return Math.min(PrefMgrUtil.getInt(SettingUtils.KEY_SURFACE_TYPE, 0), 3);
    }

    public static boolean isDangbeiShadow() {
        return ChannelUtil.isDangbeiShadow();
    }

    public static boolean isJiangSuMobile() {
        return ChannelUtil.isJiangSuMobile();
    }

    /** Whether the diagnostics list the app id. */
    public static boolean isNeedAppIdForChannel() {
        return !ChannelUtil.isDangbeiShadow();
    }

    /** Whether the settings have the "connect us" row. */
    public static boolean isNeedConnectUsForChannel() {
        return !ChannelUtil.isDangbeiShadow() && !ChannelUtil.isJiangSuMobile();
    }

    /** Whether the diagnostics show the support hint and contact QR code. */
    public static boolean isNeedCustomerForChannel() {
        return !ChannelUtil.isJiangSuMobile();
    }

    /** Whether the settings have the custom device name row. */
    public static boolean isNeedDefineNameForChannel() {
        return !ChannelUtil.isJiangSuMobile();
    }

    /** Whether the settings have the version update row. */
    public static boolean setNeedShowUpdateForChannel() {
        return !ChannelUtil.isJiangSuMobile();
    }

    /** Whether the update screen asks the update server; the Xiaomi store updates its own builds. */
    public static boolean setNeedUpdateForChannel() {
        return setNeedShowUpdateForChannel() && !ChannelUtil.isXiaomi();
    }
}
