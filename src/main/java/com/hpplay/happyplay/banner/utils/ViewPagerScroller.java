package com.hpplay.happyplay.banner.utils;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * The banner pager's scroller (ContentFragment4 puts it into its ViewPager): every page change
 * slides in the same short time, however far it goes.
 */
public class ViewPagerScroller extends Scroller {
    private static final int DURATION = 300;

    public ViewPagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
