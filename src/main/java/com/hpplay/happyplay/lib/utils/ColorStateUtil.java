package com.hpplay.happyplay.lib.utils;

import android.content.res.ColorStateList;

/**
 * Text colours of dialog buttons: near-black when idle (it reads on the grey #999 face and on
 * white), white when focused or pressed.
 */
public class ColorStateUtil {

    public static ColorStateList getButtonColor() {
        int[][] states = {
                {android.R.attr.state_pressed},
                {android.R.attr.state_focused},
                {android.R.attr.state_selected},
                {}
        };
        int[] colors = {LeColor.WHITE, LeColor.WHITE, LeColor.WHITE, LeColor.BLACK2};
        return new ColorStateList(states, colors);
    }
}
