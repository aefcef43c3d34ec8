package com.hpplay.happyplay.aw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.LeColor;

/**
 * An ImageView that draws a red dot near its top right corner while a newer app version is known
 * (App.hasUpdate): the badge of the "setting" tile. The dot's centre sits padding pixels in from
 * the top and right edges.
 */
public class PointImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius;
    private int mPadding;

    public PointImageView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(LeColor.FE3B31);
    }

    public void setRadiusAndPadding(int radius, int padding) {
        mRadius = radius;
        mPadding = padding;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (App.hasUpdate && mRadius > 0) {
            canvas.drawCircle(getWidth() - mPadding, mPadding, mRadius, mPaint);
        }
    }
}
