/*
 * Builds a modal agreement layer entirely in its constructor. A white rounded card is centred on
 * the dim background, and the title, the scrolling text and the button row stack in it in the
 * order they are added. The buttons come from a ChooseButtonView whose left button is No and right
 * button is OK. No click listeners are set here, so nothing happens on a press until the caller
 * attaches them through the getters.
 */
package com.hpplay.happyplay.lib.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hpplay.happyplay.lib.R;
import com.hpplay.happyplay.lib.utils.ColorStateUtil;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.VHelper;

/**
 * First-run user agreement: a dimmed full-screen layer with a card holding the title, the
 * agreement text (scrolls with up/down while focused) and the No / OK buttons. What the buttons
 * do is set by the caller through getOkView() and getNoView(); OK has the focus first.
 */
public class AgreementView extends FrameLayout {
    /**
     * Kept as a field only so the getters can hand out its two buttons.
     */
    private final ChooseButtonView mButtons;

    public AgreementView(Context context) {
        super(context);
        setBackgroundColor(LeColor.TRANS_BLACK_60);
        // Touches must not reach the splash below.
        setClickable(true);

        // Fixed width with a height that follows the content; CENTER gravity keeps the card in the
        // middle at any screen size.
        FrameLayout.LayoutParams cardParams = VHelper.createFrameCustomParams(Dimen.PX_1000, FrameLayout.LayoutParams.WRAP_CONTENT);
        cardParams.gravity = Gravity.CENTER;
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(Dimen.PX_60, Dimen.PX_50, Dimen.PX_60, Dimen.PX_50);
        card.setBackground(DrawableUtil.getCornerRadiusDrawable(LeColor.WHITE, Dimen.PX_32));
        addView(card, cardParams);

        LinearLayout.LayoutParams params = VHelper.createLinearWrapParams();
        TextView title = VHelper.createTextView(context, LeColor.BLACK, Dimen.PX_40);
        title.setText(Res.get(R.string.agreement));
        card.addView(title, params);

        // The fixed height bounds the scroll view, so long agreement text scrolls inside the card
        // instead of pushing the buttons off it.
        params = VHelper.createLinearCustomParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimen.PX_400);
        params.topMargin = Dimen.PX_32;
        ScrollView scrollView = new ScrollView(context);
        // Focusable so D-pad focus can land on the text and up/down can scroll it; without this,
        // focus could only move between the buttons.
        scrollView.setFocusable(true);
        scrollView.setVerticalScrollBarEnabled(true);
        card.addView(scrollView, params);

        TextView content = VHelper.createTextView(context, LeColor.GRAY3, Dimen.PX_28);
        content.setGravity(Gravity.START | Gravity.TOP);
        content.setLineSpacing(Dimen.PX_10, 1.0f);
        content.setText(Res.get(R.string.privacy));
        // The wrap_content height lets the text grow taller than the scroll view, which is what
        // gives it room to scroll.
        scrollView.addView(content, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));

        // By name, the row width fits two 330 buttons plus the 40 gap set below: 330 + 330 + 40 =
        // 700.
        params = VHelper.createLinearCustomParams(Dimen.PX_700, Dimen.PX_96);
        params.topMargin = Dimen.PX_40;
        mButtons = new ChooseButtonView(context);
        mButtons.setButtonSize(Dimen.PX_330, Dimen.PX_96);
        mButtons.setButtonPadding(Dimen.PX_40);
        mButtons.setButton1Bg(DrawableUtil.getBtnNavy3());
        mButtons.setButton2Bg(DrawableUtil.getBtnNavy3());
        mButtons.setButtonTextColor(ColorStateUtil.getButtonColor());
        mButtons.setButtonText(Res.get(R.string.btn_cancel), Res.get(R.string.btn_ok));
        // Unlike ConfirmDialogView, which focuses Cancel, this puts OK first.
        mButtons.getButton2().requestFocus();
        card.addView(mButtons, params);
    }

    /**
     * OK is button2, the right-hand one.
     */
    public View getOkView() {
        return mButtons.getButton2();
    }

    /**
     * No is button1, the left-hand one.
     */
    public View getNoView() {
        return mButtons.getButton1();
    }
}
