/*
 * Static factories for the views and layout params that screens build in code instead of XML. The
 * root creators set match-parent FrameLayout params on the new view before returning it. The plain
 * creators return views with no params, so the parent's addView supplies them. Every params method
 * builds a new object on each call, so a caller may change margins or gravity on the result
 * without touching any other view.
 */
package com.hpplay.happyplay.lib.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the views and layout params that screens assemble in code. "Wrap" is wrap_content both
 * ways, "HWrap" fills the width and wraps the height, "WWrap" wraps the width and fills the height.
 */
public class VHelper {
    /**
     * Shorthands for the platform size constants; each non-custom params method below picks its
     * width and height from these two.
     */
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * The root is sized to fill its parent through FrameLayout params.
     */
    public static FrameLayout createRootFrameLayout(Context context) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(createFrameParams());
        return layout;
    }

    /**
     * The LinearLayout root also gets FrameLayout params, not LinearLayout ones, and its
     * orientation is left at the platform default.
     */
    public static LinearLayout createRootLinearLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(createFrameParams());
        return layout;
    }

    public static FrameLayout createFrameLayout(Context context) {
        return new FrameLayout(context);
    }

    /**
     * Setting the id lets code find this view again or tell it apart in a listener.
     */
    public static FrameLayout createFrameLayout(Context context, int id) {
        FrameLayout layout = new FrameLayout(context);
        layout.setId(id);
        return layout;
    }

    public static LinearLayout createLinearLayout(Context context) {
        return new LinearLayout(context);
    }

    /**
     * The size is in raw pixels, not sp, so the system font scale does not change it; callers pass
     * Dimen values. Font padding is turned off so the line height is the glyph height and the text
     * lines up with neighbours of the same pixel size.
     */
    public static TextView createTextView(Context context, int color, int pxSize) {
        TextView textView = new TextView(context);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setIncludeFontPadding(false);
        return textView;
    }

    public static FrameLayout.LayoutParams createFrameParams() {
        return new FrameLayout.LayoutParams(MATCH, MATCH);
    }

    public static FrameLayout.LayoutParams createFrameWrapParams() {
        return new FrameLayout.LayoutParams(WRAP, WRAP);
    }

    public static FrameLayout.LayoutParams createFrameHWrapParams() {
        return new FrameLayout.LayoutParams(MATCH, WRAP);
    }

    public static FrameLayout.LayoutParams createFrameWWrapParams() {
        return new FrameLayout.LayoutParams(WRAP, MATCH);
    }

    /**
     * Width and height may be pixel sizes or the MATCH and WRAP constants. Gravity is left unset,
     * so the child sits top-left unless the caller sets it, as AgreementView does with CENTER.
     */
    public static FrameLayout.LayoutParams createFrameCustomParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams createLinearParams() {
        return new LinearLayout.LayoutParams(MATCH, MATCH);
    }

    public static LinearLayout.LayoutParams createLinearWrapParams() {
        return new LinearLayout.LayoutParams(WRAP, WRAP);
    }

    public static LinearLayout.LayoutParams createLinearHWrapParams() {
        return new LinearLayout.LayoutParams(MATCH, WRAP);
    }

    public static LinearLayout.LayoutParams createLinearWWrapParams() {
        return new LinearLayout.LayoutParams(WRAP, MATCH);
    }

    /**
     * The weight stays 0, so the child gets exactly the given size and no share of spare space.
     */
    public static LinearLayout.LayoutParams createLinearCustomParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static ViewGroup.LayoutParams createGroupParams() {
        return new ViewGroup.LayoutParams(MATCH, MATCH);
    }

    /**
     * Plain ViewGroup params carry no margins, so they suit parents whose own params type is not
     * needed.
     */
    public static ViewGroup.LayoutParams createGroupCustomParams(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }
}
