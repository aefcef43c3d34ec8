package com.hpplay.happyplay.main.view;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.hpplay.happyplay.lib.utils.Util;

/**
 * Base of the home-screen panels. A panel that is made focusable grows a little while it has the
 * focus; one that is not focusable behaves like a plain FrameLayout.
 */
public class LeFrameLayout extends FrameLayout {
    private static final float FOCUS_SCALE = 1.05f;

    public LeFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Util.scaleView(this, gainFocus ? FOCUS_SCALE : 1.0f);
    }
}
