/*
 * Builds the dialog content in code: a vertical card holding a title, a fixed-size contact field
 * and a row of two buttons. The host reads the typed text through getEditText and can reach the
 * confirm button through getBtn2. It installs a single click listener on both buttons with
 * setButtonOnClickListener and branches on the clicked view's id. The buttons have no click
 * handling until that listener is set.
 */
package com.hpplay.happyplay.aw.view;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.view.ButtonV4;
import com.hpplay.happyplay.plugin.R;

/**
 * Content of the feedback contact dialog: a title, a one-line field for the contact and two
 * buttons. Button 1 (R.id.custom_dialog_btn_1) submits without a contact, button 2
 * (R.id.custom_dialog_btn_2) submits with the typed one; the listener tells them apart by id.
 */
public class DialogView extends LinearLayout {
    private final EditText mEditText;
    private final TextView mBtn1;
    private final TextView mBtn2;

    public DialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackground(DrawableUtil.getCornerRadiusDrawable(LeColor.BLACK6, Dimen.PX_16));
        setPadding(Dimen.PX_60, Dimen.PX_50, Dimen.PX_60, Dimen.PX_50);

        TextView title = VHelper.createTextView(context, LeColor.WHITE, Dimen.PX_40);
        title.setText(Res.getResString(R.string.feedback));
        addView(title, VHelper.createLinearWrapParams());

        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        // A single-line field with IME_ACTION_DONE gives the keyboard a Done key instead of
        // inserting a newline.
        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_30);
        mEditText.setTextColor(LeColor.WHITE);
        mEditText.setHintTextColor(LeColor.TRANS_WHITE_60);
        mEditText.setHint(Res.getResString(R.string.feedback_input_empty));
        mEditText.setGravity(Gravity.CENTER_VERTICAL);
        mEditText.setBackground(DrawableUtil.getEdtxtItem());
        // Only horizontal padding is set; the text is centred vertically by gravity inside the
        // fixed 88-unit height.
        mEditText.setPadding(Dimen.PX_24, 0, Dimen.PX_24, 0);
        LinearLayout.LayoutParams editParams = VHelper.createLinearCustomParams(Dimen.PX_700, Dimen.PX_88);
        editParams.topMargin = Dimen.PX_40;
        addView(mEditText, editParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        // The button row wraps its content and is centred horizontally by this layout's
        // CENTER_HORIZONTAL gravity.
        LinearLayout.LayoutParams buttonsParams = VHelper.createLinearWrapParams();
        buttonsParams.topMargin = Dimen.PX_50;
        addView(buttons, buttonsParams);

        mBtn1 = new ButtonV4(context);
        // The id is the only thing that tells this button apart inside the shared listener, so it
        // must stay distinct from button 2's.
        mBtn1.setId(R.id.custom_dialog_btn_1);
        mBtn1.setText(Res.getResString(R.string.feedback_submit_direct));
        buttons.addView(mBtn1, VHelper.createLinearCustomParams(Dimen.PX_330, Dimen.PX_88));

        mBtn2 = new ButtonV4(context);
        mBtn2.setId(R.id.custom_dialog_btn_2);
        mBtn2.setText(Res.getResString(R.string.ok));
        LinearLayout.LayoutParams btn2Params = VHelper.createLinearCustomParams(Dimen.PX_330, Dimen.PX_88);
        // Only the second button has a left margin, and that margin is the gap between the two
        // buttons.
        btn2Params.leftMargin = Dimen.PX_40;
        buttons.addView(mBtn2, btn2Params);
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Only button 2 is handed out here; button 1 can be reached from outside only through its id.
     */
    public TextView getBtn2() {
        return mBtn2;
    }

    /**
     * One listener serves both buttons. Calling this again replaces the listener on both, and
     * passing null removes click handling from both.
     */
    public void setButtonOnClickListener(View.OnClickListener listener) {
        mBtn1.setOnClickListener(listener);
        mBtn2.setOnClickListener(listener);
    }
}
