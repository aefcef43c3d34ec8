/*
 * Builds a fixed view tree once, in the constructor: a horizontally centred column holds the
 * title, a single-line numeric input and a two-button row, and a loading overlay is stacked over
 * that column in the same frame. Nothing here reacts to input. The three getters hand the live
 * views to the owner, which wires the buttons, reads the typed code and switches the overlay on
 * and off.
 */
package com.hpplay.happyplay.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.lib.utils.ColorStateUtil;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.view.ChooseButtonView;
import com.hpplay.happyplay.lib.view.LoadingView;
import com.hpplay.happyplay.main.R;

/**
 * Content of the "join meeting" dialog: a title, the meeting-code input (deskUid) and Cancel / OK
 * (buttons). The caller handles the buttons and shows loadingView, which covers the content,
 * while the code is checked.
 */
public class TalkDialogView extends FrameLayout {
    private final ChooseButtonView mButtons;
    private final EditText mDeskUid;
    private final View mLoadingView;

    public TalkDialogView(Context context) {
        super(context);

        // The column fills the frame. The overlay is added after it, so FrameLayout draws the
        // overlay above the column.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(content, VHelper.createFrameParams());

        TextView title = VHelper.createTextView(context, LeColor.BLACK, Dimen.PX_40);
        title.setText(Res.get(R.string.join_metting));
        content.addView(title, VHelper.createLinearWrapParams());

        // The input and the button row use the same 700 by 96 px box and differ only in top margin
        // (40 against 50).
        LinearLayout.LayoutParams params = VHelper.createLinearCustomParams(Dimen.PX_700, Dimen.PX_96);
        params.topMargin = Dimen.PX_40;
        mDeskUid = new EditText(context);
        mDeskUid.setSingleLine(true);
        // A number input class with a Done action: the keyboard offers digits and shows Done, and
        // whatever listens on the returned EditText decides what Done does.
        mDeskUid.setInputType(InputType.TYPE_CLASS_NUMBER);
        mDeskUid.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mDeskUid.setGravity(Gravity.CENTER_VERTICAL);
        // COMPLEX_UNIT_PX keeps the Dimen value as raw pixels instead of scaling it as sp.
        mDeskUid.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_32);
        mDeskUid.setTextColor(LeColor.WHITE);
        mDeskUid.setHintTextColor(LeColor.TRANS_WHITE_80);
        mDeskUid.setHint(Res.get(R.string.input_meeting_num_hint));
        mDeskUid.setBackground(DrawableUtil.getEdtxtItem());
        mDeskUid.setPadding(Dimen.PX_24, 0, Dimen.PX_24, 0);
        // The icon is optional. setCompoundDrawables draws with the bounds already set on the
        // drawable, so the 40 px bounds must be set before the call.
        Drawable icon = Util.getDrawable(R.mipmap.icon_talk_number);
        if (icon != null) {
            icon.setBounds(0, 0, Dimen.PX_40, Dimen.PX_40);
            mDeskUid.setCompoundDrawables(icon, null, null, null);
            mDeskUid.setCompoundDrawablePadding(Dimen.PX_16);
        }
        content.addView(mDeskUid, params);

        params = VHelper.createLinearCustomParams(Dimen.PX_700, Dimen.PX_96);
        params.topMargin = Dimen.PX_50;
        mButtons = new ChooseButtonView(context);
        mButtons.setButtonSize(Dimen.PX_330, Dimen.PX_96);
        mButtons.setButtonPadding(Dimen.PX_40);
        // Both buttons get the same background and share one text colour state list, so focus
        // styling is identical for Cancel and OK.
        mButtons.setButton1Bg(DrawableUtil.getBtnNavy3());
        mButtons.setButton2Bg(DrawableUtil.getBtnNavy3());
        mButtons.setButtonTextColor(ColorStateUtil.getButtonColor());
        mButtons.setButtonText(Res.get(R.string.btn_cancel), Res.get(R.string.btn_ok));
        content.addView(mButtons, params);

        LoadingView loadingView = new LoadingView(context);
        loadingView.setBackground(DrawableUtil.getCornerRadiusDrawable(LeColor.TRANS_BLACK_50, Dimen.PX_32));
        // Swallows clicks and keeps the focus away from the content while shown.
        loadingView.setClickable(true);
        loadingView.setFocusable(true);
        // GONE keeps the overlay from drawing or taking clicks and focus until the owner makes it
        // visible through getLoadingView.
        loadingView.setVisibility(View.GONE);
        addView(loadingView, VHelper.createFrameParams());
        mLoadingView = loadingView;

        // The input asks for focus last, after every child exists, so key navigation starts on the
        // code field rather than on a button.
        mDeskUid.requestFocus();
    }

    /**
     * Returns the same instances the layout holds; changes made through them show in this dialog
     * directly.
     */
    public ChooseButtonView getButtons() {
        return mButtons;
    }

    public EditText getDeskUid() {
        return mDeskUid;
    }

    public View getLoadingView() {
        return mLoadingView;
    }
}
