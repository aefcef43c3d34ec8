package com.hpplay.happyplay.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.lib.api.Const;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.VHelper;

/**
 * Round top-bar button: an icon with a label on a pill background. When it gains the focus a band
 * of light sweeps across it once. A subclass may put its own content in place of icon and label
 * (setCustomLayout / showCustomLayout).
 */
public class FlashingBtn extends FrameLayout implements View.OnFocusChangeListener {
    private static final long FLASH_DURATION = 600L;

    private final LinearLayout mContentLayout;
    private final ImageView mIcon;
    private final TextView mBtnTxt;
    private final View mFlashView;
    private View mCustomLayout;
    private ValueAnimator mFlashAnimator;

    public FlashingBtn(Context context) {
        super(context);
        // Padding PX_6 centres a PX_60 item in the PX_72 high button.
        setPadding(Dimen.PX_6, Dimen.PX_6, Dimen.PX_6, Dimen.PX_6);
        setBackground(createBackground());
        // The band is clipped to the rounded outline, not to the padding.
        setClipToPadding(false);
        setClipToOutline(true);
        setOnFocusChangeListener(this);

        FrameLayout.LayoutParams params = VHelper.createFrameWrapParams();
        params.gravity = Gravity.CENTER;
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContentLayout.setGravity(Gravity.CENTER_VERTICAL);
        mContentLayout.setDuplicateParentStateEnabled(true);
        addView(mContentLayout, params);

        LinearLayout.LayoutParams iconParams = VHelper.createLinearCustomParams(Dimen.PX_40, Dimen.PX_40);
        mIcon = new ImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIcon.setDuplicateParentStateEnabled(true);
        mContentLayout.addView(mIcon, iconParams);

        LinearLayout.LayoutParams txtParams = VHelper.createLinearWrapParams();
        txtParams.leftMargin = Dimen.PX_8;
        mBtnTxt = VHelper.createTextView(context, LeColor.WHITE, Dimen.PX_24);
        mBtnTxt.setSingleLine(true);
        mBtnTxt.setDuplicateParentStateEnabled(true);
        mContentLayout.addView(mBtnTxt, txtParams);

        mFlashView = new View(context);
        mFlashView.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x00FFFFFF, LeColor.TRANS_WHITE_60, 0x00FFFFFF}));
        mFlashView.setVisibility(View.INVISIBLE);
        addView(mFlashView, VHelper.createFrameCustomParams(Dimen.PX_40, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static Drawable createBackground() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(Const.STATE_NORMAL, pill(LeColor.TRANS_WHITE_20));
        drawable.addState(Const.STATE_FOCUSED, pill(LeColor.BLUE));
        drawable.addState(Const.STATE_SELECTED, pill(LeColor.BLUE));
        drawable.addState(Const.STATE_PRESSED, pill(LeColor.BLUE3));
        return drawable;
    }

    private static Drawable pill(int color) {
        return DrawableUtil.getCornerRadiusDrawable(color, Dimen.PX_36);
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
    }

    public void setBtnText(int resId) {
        mBtnTxt.setText(Res.get(resId));
    }

    public void showTxt(boolean show) {
        mBtnTxt.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The view to show instead of icon and label. One that has no parent yet is added centred.
     */
    public void setCustomLayout(View view) {
        mCustomLayout = view;
        if (view.getParent() == null) {
            FrameLayout.LayoutParams params = VHelper.createFrameWrapParams();
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(view, params);
        }
        // Keeps the light band above the custom content.
        mFlashView.bringToFront();
    }

    /**
     * Shows the custom layout and hides icon and label, or the other way round. Without a custom
     * layout only the icon and label are shown.
     */
    public void showCustomLayout(boolean show) {
        if (mCustomLayout == null) {
            mContentLayout.setVisibility(View.VISIBLE);
            return;
        }
        mCustomLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mContentLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            startFlash();
        } else {
            stopFlash();
        }
    }

    private void startFlash() {
        stopFlash();
        final int bandWidth = Dimen.PX_40;
        mFlashView.setTranslationX(-bandWidth - getPaddingLeft());
        mFlashView.setVisibility(View.VISIBLE);
        mFlashAnimator = ValueAnimator.ofFloat(0f, 1f);
        mFlashAnimator.setDuration(FLASH_DURATION);
        mFlashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The width is read on every step: a button may widen while the band moves.
                float fraction = (float) animation.getAnimatedValue();
                float start = -bandWidth - getPaddingLeft();
                mFlashView.setTranslationX(start + fraction * (getWidth() + bandWidth));
                if (fraction >= 1f) {
                    mFlashView.setVisibility(View.INVISIBLE);
                }
            }
        });
        mFlashAnimator.start();
    }

    private void stopFlash() {
        if (mFlashAnimator != null) {
            mFlashAnimator.cancel();
            mFlashAnimator = null;
        }
        mFlashView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFlash();
        super.onDetachedFromWindow();
    }
}
