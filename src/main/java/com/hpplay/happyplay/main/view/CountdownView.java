package com.hpplay.happyplay.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LeColor;

/**
 * Round countdown: the seconds left in the middle of a ring whose arc shrinks from full to empty
 * over COUNTDOWN_SECONDS. startCountdown() (re)starts it; at 0 it stops and stays at 0.
 */
public class CountdownView extends TextView {
    private static final int COUNTDOWN_SECONDS = 60;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mSecondsLeft = COUNTDOWN_SECONDS;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft <= 0) {
                return;
            }
            mSecondsLeft--;
            updateText();
            if (mSecondsLeft > 0) {
                postDelayed(this, 1000L);
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setTextColor(LeColor.BLUE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_32);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Dimen.PX_6);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        updateText();
    }

    public void startCountdown() {
        removeCallbacks(mTick);
        mSecondsLeft = COUNTDOWN_SECONDS;
        updateText();
        postDelayed(mTick, 1000L);
    }

    private void updateText() {
        setText(mSecondsLeft + "s");
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        mRect.set((getWidth() - size) / 2f + inset, (getHeight() - size) / 2f + inset,
                (getWidth() + size) / 2f - inset, (getHeight() + size) / 2f - inset);
        mPaint.setColor(LeColor.GRAY4);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(LeColor.BLUE);
        canvas.drawArc(mRect, -90, 360f * mSecondsLeft / COUNTDOWN_SECONDS, false, mPaint);
        super.onDraw(canvas);
    }
}
