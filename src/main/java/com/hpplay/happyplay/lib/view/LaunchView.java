package com.hpplay.happyplay.lib.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hpplay.happyplay.lib.R;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.VHelper;

/**
 * Splash screen: the app background with the logo in the middle (the enterprise logo on the
 * xiaomi_ent channel). It takes no focus and no keys.
 */
public class LaunchView extends FrameLayout {

    public LaunchView(Context context) {
        super(context);
        setFocusable(false);
        setBackgroundResource(R.mipmap.bg);

        FrameLayout.LayoutParams params = VHelper.createFrameWrapParams();
        params.gravity = Gravity.CENTER;
        ImageView logo = new ImageView(context);
        logo.setFocusable(false);
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logo.setImageResource(ChannelUtil.isXiaomiEnt() ? R.mipmap.icon_logo_ent : R.mipmap.icon_logo);
        addView(logo, params);
    }
}
