/*
 * Frames a WifiView in a rounded, translucent pill with 20 px side padding and a 36 px corner
 * radius, centring the child at its wrap size. All network updating lives in WifiView; this class
 * only sizes and decorates it.
 */
package com.hpplay.happyplay.main.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.VHelper;

/**
 * Top-bar pill showing the current network (WifiView: icon and name), which keeps itself up to
 * date.
 */
public class WifiButton extends FrameLayout {

    public WifiButton(Context context) {
        super(context);
        setBackground(DrawableUtil.getCornerRadiusDrawable(LeColor.TRANS_WHITE_20, Dimen.PX_36));
        setPadding(Dimen.PX_20, 0, Dimen.PX_20, 0);

        FrameLayout.LayoutParams params = VHelper.createFrameWrapParams();
        params.gravity = Gravity.CENTER;
        WifiView wifiView = new WifiView(context);
        addView(wifiView, params);
    }
}
