/*
 * Lays out two ButtonV4 buttons side by side, each with a fixed size from the constructor, and
 * uses a left margin on the second as the gap. The setters change the buttons in place, and the
 * size and gap setters work through the layout params that addView attached in the constructor.
 * Callers such as AgreementView and ConfirmDialogView resize, restyle and label the pair, then
 * register one click listener that tells the buttons apart by id.
 */
package com.hpplay.happyplay.lib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.VHelper;

/**
 * A row of two buttons: button1 on the left (cancel) and button2 on the right (ok). Click
 * listeners tell them apart by their ids, BUTTON1_ID and BUTTON2_ID.
 */
public class ChooseButtonView extends LinearLayout {
    /**
     * Set on the buttons in createButton; listeners compare View.getId() with these values.
     * Nothing here checks that they are unique in the view tree.
     */
    public static final int BUTTON1_ID = 4002101;
    public static final int BUTTON2_ID = 4002102;

    private final TextView mButton1;
    private final TextView mButton2;

    public ChooseButtonView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Children may draw past the row's bounds without being cut off.
        setClipChildren(false);

        // Default size; setButtonSize can replace it later.
        LinearLayout.LayoutParams params = VHelper.createLinearCustomParams(Dimen.PX_330, Dimen.PX_96);
        mButton1 = createButton(context, BUTTON1_ID);
        addView(mButton1, params);

        params = VHelper.createLinearCustomParams(Dimen.PX_330, Dimen.PX_96);
        // The gap between the buttons is the left margin of button2 (see setButtonPadding).
        params.leftMargin = Dimen.PX_40;
        mButton2 = createButton(context, BUTTON2_ID);
        addView(mButton2, params);
    }

    /**
     * ButtonV4 supplies the focusable, clickable styling; the id is the only thing added here.
     */
    private TextView createButton(Context context, int id) {
        TextView button = new ButtonV4(context);
        button.setId(id);
        return button;
    }

    public TextView getButton1() {
        return mButton1;
    }

    public TextView getButton2() {
        return mButton2;
    }

    /**
     * Edits the params that addView already attached and sets them again so the row lays out anew.
     * The cast holds because both buttons were added with LinearLayout params.
     */
    public void setButtonSize(int width, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mButton1.getLayoutParams();
        params.width = width;
        params.height = height;
        mButton1.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) mButton2.getLayoutParams();
        params.width = width;
        params.height = height;
        mButton2.setLayoutParams(params);
    }

    /**
     * The space between the two buttons.
     */
    public void setButtonPadding(int padding) {
        // Only button2 carries the gap, because button1 has no margin. For example,
        // setButtonPadding(Dimen.PX_40) keeps the constructor's default gap.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mButton2.getLayoutParams();
        params.leftMargin = padding;
        mButton2.setLayoutParams(params);
    }

    public void setButton1Bg(Drawable drawable) {
        mButton1.setBackground(drawable);
    }

    public void setButton2Bg(Drawable drawable) {
        mButton2.setBackground(drawable);
    }

    /**
     * One colour list for both buttons, so both change colour the same way as their focus or press
     * state changes.
     */
    public void setButtonTextColor(ColorStateList colors) {
        mButton1.setTextColor(colors);
        mButton2.setTextColor(colors);
    }

    public void setButtonText(String text1, String text2) {
        mButton1.setText(text1);
        mButton2.setText(text2);
    }

    /**
     * The same listener gets clicks from both buttons and must check v.getId() to know which one
     * was pressed.
     */
    public void setButtonOnClickListener(View.OnClickListener listener) {
        mButton1.setOnClickListener(listener);
        mButton2.setOnClickListener(listener);
    }
}
