/*
 * Draws a loading ring with a highlighted arc that spins around it. A ValueAnimator moves mAngle
 * from 0 to 360 once per second and invalidates the view, and onDraw reads that angle. Attach,
 * detach and visibility changes all go through updateAnimation, so at most one animator is alive
 * at a time.
 */
package com.hpplay.happyplay.aw.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LeColor;

/**
 * Loading spinner: a faint ring with a bright arc turning around it once a second. It turns only
 * while it is attached and shown.
 */
public class CircleProgress extends View {
    private static final int TURN_MS = 1000;
    private static final float ARC_SWEEP = 90f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ValueAnimator mAnimator;
    private float mAngle;

    public CircleProgress(Context context) {
        super(context);
        setFocusable(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(Dimen.PX_6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // A view no larger than the stroke leaves no room for a ring, so nothing is drawn.
        if (size <= stroke) {
            return;
        }
        // The ring is centred in the smaller dimension and inset by half the stroke so the line
        // stays inside the view; e.g. 200x100 with a 6 px stroke gives left 53, top 3 and a 94x94
        // box.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        mRect.set(left, top, left + size - stroke, top + size - stroke);
        mPaint.setColor(LeColor.TRANS_WHITE_20);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(LeColor.BLUE5);
        // Canvas angles start at three o'clock and run clockwise, so subtracting 90 puts angle 0
        // at the top and the arc covers a quarter turn from there.
        canvas.drawArc(mRect, mAngle - 90f, ARC_SWEEP, false, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // isShown also checks the visibility of each ancestor, so hiding a parent stops the
        // spinning as well.
        if (isAttachedToWindow() && isShown()) {
            startTurning();
        } else {
            stopTurning();
        }
    }

    private void startTurning() {
        // Repeated attach or visibility events must not start a second animator alongside the
        // first.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(TURN_MS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void stopTurning() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Clearing the field lets the next start build a fresh animator.
            mAnimator = null;
        }
    }
}
