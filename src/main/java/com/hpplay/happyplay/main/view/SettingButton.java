package com.hpplay.happyplay.main.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hpplay.happyplay.lib.utils.Dimen;

/**
 * Settings button of the top bar: a round icon that widens to show its label while focused.
 */
public class SettingButton extends FlashingBtn {

    public SettingButton(Context context) {
        super(context);
        // The label stays hidden until the button gains focus.
        showTxt(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        showTxt(hasFocus);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = Dimen.PX_72;
            params.width = hasFocus ? Dimen.PX_160 : Dimen.PX_72;
            setLayoutParams(params);
        }
    }
}
