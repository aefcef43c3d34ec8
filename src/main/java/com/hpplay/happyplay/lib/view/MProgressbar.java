package com.hpplay.happyplay.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.hpplay.happyplay.lib.utils.LeColor;

/**
 * Horizontal progress bar with round ends: the back colour fills the whole bar and the progress
 * colour covers the part progress / max of it.
 */
public class MProgressbar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mBackColor = LeColor.GRAY;
    private int mProgressColor = LeColor.BLUE;
    private long mMax = 100;
    private long mProgress;

    public MProgressbar(Context context) {
        super(context);
        setFocusable(false);
    }

    public void setBackColor(int color) {
        mBackColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    /**
     * A max of 0 or less shows an empty bar; progress is kept between 0 and max.
     */
    public void setMaxAndProgressValue(long max, long progress) {
        mMax = max;
        mProgress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setMaxValue(long max) {
        setMaxAndProgressValue(max, mProgress);
    }

    public void setProgress(long progress) {
        setMaxAndProgressValue(mMax, progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float radius = height / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBackColor);
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (mMax <= 0 || mProgress <= 0) {
            return;
        }
        float progressWidth = width * (float) mProgress / mMax;
        // Keeps the round end whole while the progress is shorter than the bar is high.
        mRect.set(0, 0, Math.max(progressWidth, height), height);
        mPaint.setColor(mProgressColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
