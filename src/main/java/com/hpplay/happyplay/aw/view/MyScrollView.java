package com.hpplay.happyplay.aw.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

/**
 * The vertical scroller of the settings lists. Its owner scrolls it on focus changes with
 * smoothScrollBySlow, so ScrollView's own jump to the focused child is turned off and the two
 * never fight. Scroll position changes are passed to the OnScrollListener.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollListener mOnScrollListener;
    private ValueAnimator mAnimator;
    private int mTargetX;
    private int mTargetY;

    public MyScrollView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * Scrolls by (dx, dy) over durationMs. A call made while an earlier scroll is still running
     * continues from that scroll's target, so quick key presses add up instead of being lost. The
     * target is kept inside the scrollable range.
     */
    public void smoothScrollBySlow(int dx, int dy, int durationMs) {
        boolean running = mAnimator != null && mAnimator.isRunning();
        int baseX = running ? mTargetX : getScrollX();
        int baseY = running ? mTargetY : getScrollY();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        final int startX = getScrollX();
        final int startY = getScrollY();
        mTargetX = clamp(baseX + dx, getMaxScrollX());
        mTargetY = clamp(baseY + dy, getMaxScrollY());
        if (mTargetX == startX && mTargetY == startY) {
            return;
        }
        if (durationMs <= 0) {
            scrollTo(mTargetX, mTargetY);
            return;
        }
        final int endX = mTargetX;
        final int endY = mTargetY;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMs);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                scrollTo(startX + Math.round((endX - startX) * f), startY + Math.round((endY - startY) * f));
            }
        });
        mAnimator.start();
    }

    private int getMaxScrollY() {
        if (getChildCount() == 0) {
            return 0;
        }
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, getChildAt(0).getHeight() - visible);
    }

    private int getMaxScrollX() {
        if (getChildCount() == 0) {
            return 0;
        }
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, getChildAt(0).getWidth() - visible);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
