/*
 * Builds the exit-confirmation content in its constructor and registers itself as the click
 * listener of its own button row. Each click goes to onClick, which maps button2's id to onConfirm
 * and button1's id to onCancel on the listener set through setButtonClickListener. Until a
 * listener is set, clicks do nothing. The view has no window of its own, so the caller must place
 * it in a dialog or another container.
 */
package com.hpplay.happyplay.lib.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.lib.R;
import com.hpplay.happyplay.lib.utils.ColorStateUtil;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.VHelper;

/**
 * Content of the dialog that asks whether to leave the cloud desktop: a question with Cancel and
 * OK. Both buttons only report to buttonClickListener; closing the dialog is up to the listener.
 */
public class ConfirmDialogView extends LinearLayout implements View.OnClickListener {

    /**
     * Callback for the two buttons; at most one method runs per click.
     */
    public interface ButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    private ButtonClickListener mButtonClickListener;
    private final ChooseButtonView mButtons;

    public ConfirmDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(Dimen.PX_60, Dimen.PX_60, Dimen.PX_60, Dimen.PX_60);
        setBackground(DrawableUtil.getCornerRadiusDrawable(LeColor.WHITE, Dimen.PX_32));

        LinearLayout.LayoutParams params = VHelper.createLinearWrapParams();
        // This margin adds to the top padding, so the question sits lower than the buttons sit
        // above the bottom edge.
        params.topMargin = Dimen.PX_40;
        TextView title = VHelper.createTextView(context, LeColor.BLACK, Dimen.PX_40);
        title.setGravity(Gravity.CENTER);
        // Caps long text at the button row's width so it wraps instead of widening the card.
        title.setMaxWidth(Dimen.PX_700);
        title.setText(Res.get(R.string.tip_exit_cloud_desk));
        addView(title, params);

        // Two 330 buttons plus the 40 gap fill the 700 row exactly.
        params = VHelper.createLinearCustomParams(Dimen.PX_700, Dimen.PX_96);
        params.topMargin = Dimen.PX_80;
        params.bottomMargin = Dimen.PX_10;
        mButtons = new ChooseButtonView(context);
        mButtons.setButtonSize(Dimen.PX_330, Dimen.PX_96);
        mButtons.setButtonPadding(Dimen.PX_40);
        mButtons.setButton1Bg(DrawableUtil.getBtnNavy3());
        mButtons.setButton2Bg(DrawableUtil.getBtnNavy3());
        mButtons.setButtonTextColor(ColorStateUtil.getButtonColor());
        mButtons.setButtonText(Res.get(R.string.btn_cancel), Res.get(R.string.btn_ok));
        // Routes both buttons' clicks to onClick below.
        mButtons.setButtonOnClickListener(this);
        // Cancel is focused first, so a stray OK press does not leave the desktop.
        mButtons.getButton1().requestFocus();
        addView(mButtons, params);
    }

    public ButtonClickListener getButtonClickListener() {
        return mButtonClickListener;
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before a listener is set, or after it is set to null, are dropped.
        if (mButtonClickListener == null) {
            return;
        }
        // Matches on ChooseButtonView's fixed ids; a click from any other id matches neither
        // branch and is ignored.
        if (v.getId() == ChooseButtonView.BUTTON2_ID) {
            mButtonClickListener.onConfirm();
        } else if (v.getId() == ChooseButtonView.BUTTON1_ID) {
            mButtonClickListener.onCancel();
        }
    }
}
