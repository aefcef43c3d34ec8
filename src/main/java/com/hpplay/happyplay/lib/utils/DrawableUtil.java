/*
 * Builds view backgrounds and text colors in code instead of XML resources. Most public methods
 * create GradientDrawable shapes through the getDrawable overloads (fill, corner radius, optional
 * border, or a gradient). They wrap those shapes in a StateListDrawable or ColorStateList keyed by
 * Const state arrays, so a view changes look on focus, selection, press or check. Both
 * StateListDrawable and ColorStateList take the first entry whose state set matches, so the order
 * of addState calls and state arrays sets priority. Each call builds new objects, so views never
 * share one mutable drawable. Image-backed variants load resources through App.sContext.
 */
package com.hpplay.happyplay.lib.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import com.hpplay.happyplay.lib.api.Const;

public class DrawableUtil implements Const {
    /**
     * White fill with no border at rest. Focused and selected share one BLACK6 drawable with a
     * matching border, and pressed turns BLUE. This one uses CORNER_RADIUS2 where the numbered
     * variants use CORNER_RADIUS.
     */
    public static Drawable getBtnNavy() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = getDrawable(LeColor.WHITE, CORNER_RADIUS2, 0, 0);
        Drawable focused = getDrawable(LeColor.BLACK6, CORNER_RADIUS2, STROKE_WIDTH, LeColor.BLACK6);
        Drawable pressed = getDrawable(LeColor.BLUE, CORNER_RADIUS2, STROKE_WIDTH, LeColor.BLUE);
        // One focused drawable is registered for both focused and selected, so a selected view
        // looks focused. Reordering these calls changes which entry wins when several match.
        drawable.addState(Const.STATE_NORMAL, normal);
        drawable.addState(Const.STATE_FOCUSED, focused);
        drawable.addState(Const.STATE_SELECTED, focused);
        drawable.addState(Const.STATE_PRESSED, pressed);
        return drawable;
    }

    /**
     * Differs from getBtnNavy in its TRANS_WHITE_90 rest fill, its BLUE5 focus fill and border,
     * and its CORNER_RADIUS corners.
     */
    public static Drawable getBtnNavy2() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = DrawableUtil.getDrawable(LeColor.TRANS_WHITE_90, CORNER_RADIUS, 0, 0);
        Drawable focused = DrawableUtil.getDrawable(LeColor.BLUE5, CORNER_RADIUS, STROKE_WIDTH, LeColor.BLUE5);
        Drawable pressed = DrawableUtil.getDrawable(LeColor.BLUE, CORNER_RADIUS, STROKE_WIDTH, LeColor.BLUE);
        drawable.addState(Const.STATE_NORMAL, normal);
        drawable.addState(Const.STATE_FOCUSED, focused);
        drawable.addState(Const.STATE_SELECTED, focused);
        drawable.addState(Const.STATE_PRESSED, pressed);
        return drawable;
    }

    /**
     * Borderless variant where only the fill changes: GRAY at rest, BLUE5 on focus or selection,
     * BLUE4 on press.
     */
    public static Drawable getBtnNavy3() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = DrawableUtil.getDrawable(LeColor.GRAY, CORNER_RADIUS, 0, 0);
        Drawable focused = DrawableUtil.getDrawable(LeColor.BLUE5, CORNER_RADIUS, 0, 0);
        Drawable pressed = DrawableUtil.getDrawable(LeColor.BLUE4, CORNER_RADIUS, 0, 0);
        drawable.addState(Const.STATE_NORMAL, normal);
        drawable.addState(Const.STATE_FOCUSED, focused);
        drawable.addState(Const.STATE_SELECTED, focused);
        drawable.addState(Const.STATE_PRESSED, pressed);
        return drawable;
    }

    /**
     * Same as getBtnNavy3 except that the rest fill is BLUE7.
     */
    public static Drawable getBtnNavy4() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = DrawableUtil.getDrawable(LeColor.BLUE7, CORNER_RADIUS, 0, 0);
        Drawable focused = DrawableUtil.getDrawable(LeColor.BLUE5, CORNER_RADIUS, 0, 0);
        Drawable pressed = DrawableUtil.getDrawable(LeColor.BLUE4, CORNER_RADIUS, 0, 0);
        drawable.addState(Const.STATE_NORMAL, normal);
        drawable.addState(Const.STATE_FOCUSED, focused);
        drawable.addState(Const.STATE_SELECTED, focused);
        drawable.addState(Const.STATE_PRESSED, pressed);
        return drawable;
    }

    /**
     * The fill stays BLACK in every state, so only the border shows state: BLUE6 for focus or
     * selection, BLUE for press.
     */
    public static Drawable getBlack() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = getDrawable(LeColor.BLACK, CORNER_RADIUS2, 0, 0);
        Drawable focused = getDrawable(LeColor.BLACK, CORNER_RADIUS2, STROKE_WIDTH, LeColor.BLUE6);
        Drawable pressed = getDrawable(LeColor.BLACK, CORNER_RADIUS2, STROKE_WIDTH, LeColor.BLUE);
        drawable.addState(Const.STATE_NORMAL, normal);
        drawable.addState(Const.STATE_FOCUSED, focused);
        drawable.addState(Const.STATE_SELECTED, focused);
        drawable.addState(Const.STATE_PRESSED, pressed);
        return drawable;
    }

    /**
     * Like getBtnNavy2 but with a TRANS_WHITE_100 rest fill.
     */
    public static Drawable getBtnTrans() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = DrawableUtil.getDrawable(LeColor.TRANS_WHITE_100, CORNER_RADIUS, 0, 0);
        Drawable focused = DrawableUtil.getDrawable(LeColor.BLUE5, CORNER_RADIUS, STROKE_WIDTH, LeColor.BLUE5);
        Drawable pressed = DrawableUtil.getDrawable(LeColor.BLUE, CORNER_RADIUS, STROKE_WIDTH, LeColor.BLUE);
        drawable.addState(Const.STATE_NORMAL, normal);
        drawable.addState(Const.STATE_FOCUSED, focused);
        drawable.addState(Const.STATE_SELECTED, focused);
        drawable.addState(Const.STATE_PRESSED, pressed);
        return drawable;
    }

    /**
     * The rest and focused entries are identical, so focus leaves the look unchanged and only a
     * press switches the fill to TRANS_WHITE_95.
     */
    public static Drawable getSettingBtn() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = DrawableUtil.getDrawable(LeColor.TRANS_WHITE_80, Dimen.PX_100, 0, 0);
        Drawable focused = DrawableUtil.getDrawable(LeColor.TRANS_WHITE_80, Dimen.PX_100, 0, 0);
        Drawable pressed = DrawableUtil.getDrawable(LeColor.TRANS_WHITE_95, Dimen.PX_100, 0, 0);
        drawable.addState(Const.STATE_NORMAL, normal);
        drawable.addState(Const.STATE_FOCUSED, focused);
        drawable.addState(Const.STATE_SELECTED, focused);
        drawable.addState(Const.STATE_PRESSED, pressed);
        return drawable;
    }

    /**
     * Same states as getSettingBtn, with Dimen.PX_16 corners instead of Dimen.PX_100.
     */
    public static Drawable getCourseBtn() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = DrawableUtil.getDrawable(LeColor.TRANS_WHITE_80, Dimen.PX_16, 0, 0);
        Drawable focused = DrawableUtil.getDrawable(LeColor.TRANS_WHITE_80, Dimen.PX_16, 0, 0);
        Drawable pressed = DrawableUtil.getDrawable(LeColor.TRANS_WHITE_95, Dimen.PX_16, 0, 0);
        drawable.addState(Const.STATE_NORMAL, normal);
        drawable.addState(Const.STATE_FOCUSED, focused);
        drawable.addState(Const.STATE_SELECTED, focused);
        drawable.addState(Const.STATE_PRESSED, pressed);
        return drawable;
    }

    /**
     * The GRAY fill never changes; focus, selection and press only add a BLUE2 border.
     */
    public static Drawable getEdtxtItem() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = DrawableUtil.getDrawable(LeColor.GRAY, CORNER_RADIUS, 0, 0);
        Drawable focused = DrawableUtil.getDrawable(LeColor.GRAY, CORNER_RADIUS, STROKE_WIDTH, LeColor.BLUE2);
        Drawable pressed = DrawableUtil.getDrawable(LeColor.GRAY, CORNER_RADIUS, STROKE_WIDTH, LeColor.BLUE2);
        drawable.addState(Const.STATE_NORMAL, normal);
        drawable.addState(Const.STATE_FOCUSED, focused);
        drawable.addState(Const.STATE_SELECTED, focused);
        drawable.addState(Const.STATE_PRESSED, pressed);
        return drawable;
    }

    /**
     * GRAY7 text at rest and for a disabled view in a focused window; WHITE when focused or
     * pressed.
     */
    public static ColorStateList getBtnColor() {
        return createColorStateList(LeColor.GRAY7, LeColor.WHITE, LeColor.WHITE, LeColor.GRAY7);
    }

    /**
     * Spec order decides the result, because ColorStateList returns the color of the first
     * matching set. An enabled pressed view hits spec 0 (pressed) even if it is also focused. An
     * enabled idle view reaches spec 2 (normal). A disabled focused view hits spec 3 (focused). A
     * disabled view in a focused window hits spec 4 (unable). A disabled view in an unfocused
     * window falls to the empty spec 5, which matches anything, and gets normal.
     */
    private static ColorStateList createColorStateList(int normal, int focused, int pressed, int unable) {
        int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_focused, android.R.attr.state_enabled};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * Shared builder for flat shapes. A color of 0 skips setColor, and a radius of 0 or less
     * leaves square corners. The border is drawn only when both width and color are nonzero, so
     * callers pass 0, 0 for no border. For example, getQrLayoutBg passes WHITE, PX_8, PX_2, GRAY4
     * and gets a white rounded card with a thin GRAY4 border.
     */
    public static Drawable getDrawable(int color, int radius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        if (color != 0) {
            drawable.setColor(color);
        }
        if (radius > 0) {
            drawable.setCornerRadius(radius);
        }
        if (strokeWidth > 0 && strokeColor != 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /**
     * A nonzero solid color wins and the gradient is ignored, so callers pass 0 as color to get a
     * gradient. Below API 16 only the first gradient color becomes a flat fill, and shape,
     * gradient type and orientation are not applied. Corner and border rules match the
     * four-argument getDrawable.
     */
    private static Drawable getDrawable(int color, int radius, int strokeWidth, int strokeColor, int[] gradColors, int shape, int gradType, GradientDrawable.Orientation gradOrientation) {
        GradientDrawable drawable = new GradientDrawable();
        if (color != 0) {
            drawable.setColor(color);
        } else if (gradColors != null && gradColors.length > 0) {
            if (Build.VERSION.SDK_INT < 16) {
                drawable.setColor(gradColors[0]);
            } else {
                drawable.setColors(gradColors);
                drawable.setShape(shape);
                drawable.setGradientType(gradType);
                drawable.setOrientation(gradOrientation);
            }
        }
        if (radius > 0) {
            drawable.setCornerRadius(radius);
        }
        if (strokeWidth > 0 && strokeColor != 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /**
     * The radiusArray follows GradientDrawable.setCornerRadii: eight values as x/y pairs for
     * top-left, top-right, bottom-right and bottom-left. A null or empty array leaves square
     * corners.
     */
    private static Drawable getDrawable(int color, float[] radiusArray, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        if (color != 0) {
            drawable.setColor(color);
        }
        if (radiusArray != null && radiusArray.length > 0) {
            drawable.setCornerRadii(radiusArray);
        }
        if (strokeWidth > 0 && strokeColor != 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /**
     * Unlike getDrawable, this sets the color even when it is 0.
     */
    public static Drawable getSolidDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Sets color and radius without the zero checks that getDrawable applies.
     */
    public static Drawable getCornerRadiusDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable getHostInfoBg() {
        int r = Dimen.PX_14;
        // The first four values (top-left and top-right pairs) are 0 and the last four are PX_14,
        // so the panel is square on top and rounded at the bottom.
        float[] radiusArray = new float[]{0, 0, 0, 0, r, r, r, r};
        return getDrawable(LeColor.TRANS_BLACK_60, radiusArray, 0, 0);
    }

    public static Drawable getLoadingBg() {
        // Stateless translucent panel with CORNER_RADIUS2 corners.
        return getCornerRadiusDrawable(LeColor.TRANS_BLACK_50, CORNER_RADIUS2);
    }

    public static Drawable getQrLayoutBg() {
        return getDrawable(LeColor.WHITE, Dimen.PX_8, Dimen.PX_2, LeColor.GRAY4);
    }

    public static Drawable getPinCodeDrawable() {
        return getDrawable(LeColor.TRANS_WHITE_90, CORNER_RADIUS, 0, 0);
    }

    public static Drawable getCloudDeskQrLayoutBg() {
        return getDrawable(LeColor.TRANS_BLACK_40, CORNER_RADIUS, 0, 0);
    }

    /**
     * Link-style text: BLUE at rest, WHITE when focused or pressed, and WHITE for a disabled view
     * in a focused window.
     */
    public static ColorStateList getAgreementColor() {
        return createColorStateList(LeColor.BLUE, LeColor.WHITE, LeColor.WHITE, LeColor.WHITE);
    }


    /**
     * The negated attribute -state_focused matches any view that is not focused. The two entries
     * therefore exclude each other, exactly one image applies, and their order does not matter.
     */
    public static StateListDrawable getFocusStateListDrawable(int normalRes, int focusRes) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] state_normal = {-android.R.attr.state_focused};
        int[] state_focused = {android.R.attr.state_focused};
        stateListDrawable.addState(state_normal, App.sContext.getApplicationContext().getResources().getDrawable(normalRes));
        stateListDrawable.addState(state_focused, App.sContext.getApplicationContext().getResources().getDrawable(focusRes));
        return stateListDrawable;
    }


    /**
     * Same pattern keyed on press: -state_pressed matches any view that is not pressed.
     */
    public static StateListDrawable getPressStateListDrawable(int normalRes, int pressRes) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] state_normal = {-android.R.attr.state_pressed};
        int[] state_pressed = {android.R.attr.state_pressed};
        stateListDrawable.addState(state_normal, App.sContext.getApplicationContext().getResources().getDrawable(normalRes));
        stateListDrawable.addState(state_pressed, App.sContext.getApplicationContext().getResources().getDrawable(pressRes));
        return stateListDrawable;
    }

    /** Background of the settings screens: a dark-blue vertical gradient. */
    public static Drawable getSettingBg() {
        int[] colors = new int[]{LeColor.BLACK6, LeColor.C_040E1F};
        // Passing 0 as color sends the call into the gradient branch; below API 16 the result is a
        // flat BLACK6 fill.
        return getDrawable(0, 0, 0, 0, colors, GradientDrawable.RECTANGLE, GradientDrawable.LINEAR_GRADIENT,
                GradientDrawable.Orientation.TOP_BOTTOM);
    }

    /** Tile plate of the settings hub; it follows its parent's focus through the duplicated state. */
    public static Drawable getV4SettingItemBlue() {
        StateListDrawable drawable = new StateListDrawable();
        // Focus swaps the BLUE6 fill for BLUE with a BLUE5 border; press uses BLUE3 with the same
        // border.
        Drawable normal = getDrawable(LeColor.BLUE6, CORNER_RADIUS, 0, 0);
        Drawable focused = getDrawable(LeColor.BLUE, CORNER_RADIUS, STROKE_WIDTH, LeColor.BLUE5);
        Drawable pressed = getDrawable(LeColor.BLUE3, CORNER_RADIUS, STROKE_WIDTH, LeColor.BLUE5);
        drawable.addState(Const.STATE_NORMAL, normal);
        drawable.addState(Const.STATE_FOCUSED, focused);
        drawable.addState(Const.STATE_SELECTED, focused);
        drawable.addState(Const.STATE_PRESSED, pressed);
        return drawable;
    }

    public static ColorStateList getTitleBtnColor() {
        // Dimmed white when idle, white when focused or pressed.
        return createColorStateList(LeColor.TRANS_WHITE_60, LeColor.WHITE, LeColor.WHITE, LeColor.TRANS_WHITE_60);
    }

    /** The checked image while checked, the normal image otherwise. */
    public static Drawable getRadioStateDrawable(int checkedRes, int normalRes) {
        StateListDrawable drawable = new StateListDrawable();
        // The empty state set matches every state, so it must stay after the checked entry; added
        // first, it would hide the checked image.
        drawable.addState(new int[]{android.R.attr.state_checked}, getResDrawable(checkedRes));
        drawable.addState(new int[]{}, getResDrawable(normalRes));
        return drawable;
    }

    /** Pressed wins over focused; anything else shows the normal image. */
    public static Drawable getStateDrawable(int normalRes, int focusRes, int pressedRes) {
        StateListDrawable drawable = new StateListDrawable();
        // The empty set is the fallback and must stay last, for the same reason as in
        // getRadioStateDrawable.
        drawable.addState(Const.STATE_PRESSED, getResDrawable(pressedRes));
        drawable.addState(Const.STATE_FOCUSED, getResDrawable(focusRes));
        drawable.addState(new int[]{}, getResDrawable(normalRes));
        return drawable;
    }

    /** Tab of the cursor screen: blue while focused, a blue frame while checked, faint otherwise. */
    public static Drawable getCursorTabBg() {
        StateListDrawable drawable = new StateListDrawable();
        // Entries are tried in order, so a checked tab that also matches the focused entry shows
        // the plain BLUE fill without the frame. The frame appears only when neither earlier entry
        // matches.
        drawable.addState(Const.STATE_PRESSED, getDrawable(LeColor.BLUE3, CORNER_RADIUS, 0, 0));
        drawable.addState(Const.STATE_FOCUSED, getDrawable(LeColor.BLUE, CORNER_RADIUS, 0, 0));
        drawable.addState(new int[]{android.R.attr.state_checked}, getDrawable(LeColor.BLUE6, CORNER_RADIUS, Dimen.PX_2, LeColor.BLUE));
        drawable.addState(new int[]{}, getDrawable(LeColor.TRANS_WHITE_20, CORNER_RADIUS, 0, 0));
        return drawable;
    }

    public static ColorStateList getCursorTabTextColor() {
        // Mirrors the order of getCursorTabBg: WHITE when pressed or focused, BLUE5 when only
        // checked, TRANS_WHITE_60 otherwise. Unlike createColorStateList, no entry checks enabled,
        // so a disabled tab that is focused still shows white.
        int[][] states = {
                {android.R.attr.state_pressed},
                {android.R.attr.state_focused},
                {android.R.attr.state_checked},
                {}
        };
        int[] colors = {LeColor.WHITE, LeColor.WHITE, LeColor.BLUE5, LeColor.TRANS_WHITE_60};
        return new ColorStateList(states, colors);
    }

    public static Drawable getCursorBtnBg() {
        // Same press, focus and fallback order as getCursorTabBg but without a checked entry,
        // using CORNER_RADIUS2 corners.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(Const.STATE_PRESSED, getDrawable(LeColor.BLUE3, CORNER_RADIUS2, 0, 0));
        drawable.addState(Const.STATE_FOCUSED, getDrawable(LeColor.BLUE, CORNER_RADIUS2, 0, 0));
        drawable.addState(new int[]{}, getDrawable(LeColor.TRANS_WHITE_20, CORNER_RADIUS2, 0, 0));
        return drawable;
    }

    public static ColorStateList getCursorBtnTextColor() {
        // Shares the title button colors, yet each call still returns a new ColorStateList.
        return getTitleBtnColor();
    }

    /** Title strip at the bottom of a banner: clear at the top, darkening downwards. */
    public static Drawable getBannerTitleBg() {
        int[] colors = new int[]{0x00000000, LeColor.TRANS_BLACK_60};
        // Passing 0 as color routes the call to the gradient branch. Below API 16 only the first
        // color, 0x00000000, is used, so the strip becomes a fully transparent flat fill there.
        return getDrawable(0, 0, 0, 0, colors, GradientDrawable.RECTANGLE, GradientDrawable.LINEAR_GRADIENT,
                GradientDrawable.Orientation.TOP_BOTTOM);
    }

    private static Drawable getResDrawable(int resId) {
        // Requires App.sContext to be set before any image-backed method runs; resources are
        // loaded through its application context.
        return App.sContext.getApplicationContext().getResources().getDrawable(resId);
    }
}
