package com.hpplay.happyplay.main.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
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
 * Tile with an icon above a label, e.g. "join meeting". The caller sets the background; with a
 * radius the tile is clipped to rounded corners and shows a border of the same shape while
 * focused.
 */
public class CourseButton extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mTxt;

    public CourseButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mIcon = new ImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mIcon, VHelper.createLinearCustomParams(Dimen.PX_64, Dimen.PX_64));

        LinearLayout.LayoutParams params = VHelper.createLinearWrapParams();
        params.topMargin = Dimen.PX_12;
        mTxt = VHelper.createTextView(context, LeColor.WHITE, Dimen.PX_28);
        mTxt.setSingleLine(true);
        mTxt.setDuplicateParentStateEnabled(true);
        addView(mTxt, params);
    }

    public void setIconAndTxt(int iconRes, int txtRes) {
        mIcon.setImageResource(iconRes);
        mTxt.setText(Res.get(txtRes));
    }

    public void setIconSize(int size) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
        params.width = size;
        params.height = size;
        mIcon.setLayoutParams(params);
    }

    /**
     * Size in pixels.
     */
    public void setTextSize(int size) {
        mTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Space between the icon and the label.
     */
    public void setTextTop(int top) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTxt.getLayoutParams();
        params.topMargin = top;
        mTxt.setLayoutParams(params);
    }

    public void setRadius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);

        StateListDrawable foreground = new StateListDrawable();
        foreground.addState(Const.STATE_FOCUSED, DrawableUtil.getDrawable(0, radius, Const.STROKE_WIDTH, LeColor.WHITE));
        setForeground(foreground);
    }
}
