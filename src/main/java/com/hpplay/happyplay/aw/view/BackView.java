package com.hpplay.happyplay.aw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.plugin.R;

/**
 * The back button at the top left of the settings screens: a "<" arrow followed by the page title.
 * It is focusable and clickable, and carries the fixed id ID (50000301) that the screens look up
 * and compare in their click handlers.
 */
public class BackView extends TextView {
    public static final int ID = 50000301;

    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrowPath = new Path();
    private final int mArrowLeft = Dimen.PX_30;
    private final int mArrowWidth = Dimen.PX_14;
    private final int mArrowHeight = Dimen.PX_26;

    public BackView(Context context) {
        super(context);
        setId(ID);
        setFocusable(true);
        setClickable(true);
        setSingleLine(true);
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_36);
        setTextColor(DrawableUtil.getTitleBtnColor());
        setBackground(DrawableUtil.getCursorBtnBg());
        // The arrow is drawn in the left padding: its left gap, its width and a gap before the text.
        setPadding(mArrowLeft + mArrowWidth + Dimen.PX_20, Dimen.PX_16, Dimen.PX_40, Dimen.PX_16);
        mArrowPaint.setStyle(Paint.Style.STROKE);
        mArrowPaint.setStrokeWidth(Dimen.PX_4);
        mArrowPaint.setStrokeCap(Paint.Cap.ROUND);
        mArrowPaint.setStrokeJoin(Paint.Join.ROUND);
        setText(Res.getResString(R.string.text_label_btn_back));
    }

    public void setTitle(int resId) {
        setText(Res.getResString(resId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        mArrowPath.reset();
        mArrowPath.moveTo(mArrowLeft + mArrowWidth, centerY - mArrowHeight / 2f);
        mArrowPath.lineTo(mArrowLeft, centerY);
        mArrowPath.lineTo(mArrowLeft + mArrowWidth, centerY + mArrowHeight / 2f);
        // The arrow takes the text's colour for the current state (dim idle, white focused).
        mArrowPaint.setColor(getCurrentTextColor());
        canvas.drawPath(mArrowPath, mArrowPaint);
    }
}
