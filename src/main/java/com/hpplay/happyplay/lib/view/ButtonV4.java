package com.hpplay.happyplay.lib.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.hpplay.happyplay.lib.utils.ColorStateUtil;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;

/**
 * A focusable text button of the settings pages: light when idle, blue while focused.
 */
public class ButtonV4 extends TextView {

    public ButtonV4(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setIncludeFontPadding(false);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_32);
        setTextColor(ColorStateUtil.getButtonColor());
        setBackground(DrawableUtil.getBtnNavy2());
        setFocusable(true);
        setClickable(true);
    }
}
