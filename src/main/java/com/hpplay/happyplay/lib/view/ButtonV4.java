package com.hpplay.happyplay.lib.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;

/**
 * A focusable text button of the (dark) settings pages: faint with grey text when idle, blue with
 * white text while focused.
 */
public class ButtonV4 extends TextView {

    public ButtonV4(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setIncludeFontPadding(false);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_32);
        setTextColor(DrawableUtil.getBtnColor());
        setBackground(DrawableUtil.getBtnNavy2());
        setFocusable(true);
        setClickable(true);
    }
}
