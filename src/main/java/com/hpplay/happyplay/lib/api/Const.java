package com.hpplay.happyplay.lib.api;

import com.hpplay.happyplay.lib.utils.Dimen;

/**
 * Shared drawable states and sizes. STATE_NORMAL matches only a view that is neither focused,
 * selected nor pressed, so state lists can add it first.
 */
public interface Const {
    int[] STATE_NORMAL = {-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed};
    int[] STATE_FOCUSED = {android.R.attr.state_focused};
    int[] STATE_SELECTED = {android.R.attr.state_selected};
    int[] STATE_PRESSED = {android.R.attr.state_pressed};
    int CORNER_RADIUS = Dimen.PX_8;
    int CORNER_RADIUS2 = Dimen.PX_40;
    int STROKE_WIDTH = Dimen.PX_4;
}
