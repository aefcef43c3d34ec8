package com.hpplay.happyplay.main.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.main.R;

/**
 * Strip of two how-to-cast cards at the bottom of the home screen: casting from a phone app and
 * casting from a computer. The computer card depends on whether the receiver supports casting
 * from a browser (Wr): with it, the steps name the address to open; without it, the steps of the
 * computer client. refreshWr() re-reads that support.
 */
public class CourseLayout extends LinearLayout {
    private static final String TAG = "CourseLayout";
    private final TextView mPcLine1;
    private final TextView mPcLine2;

    public CourseLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setFocusable(false);

        LinearLayout appTexts = addCard(context, R.mipmap.icon_app_course, R.string.app_course_title, 0);
        TextView appLine1 = addLine(context, appTexts);
        appLine1.setText(Res.get(R.string.app_course_1));
        TextView appLine2 = addLine(context, appTexts);
        appLine2.setText(join(R.string.app_course_2_1, R.string.app_course_2_2, R.string.app_course_2_3,
                R.string.app_course_2_4));

        LinearLayout pcTexts = addCard(context, R.mipmap.icon_pc_course, R.string.pc_course_title, Dimen.PX_32);
        mPcLine1 = addLine(context, pcTexts);
        mPcLine2 = addLine(context, pcTexts);
    }

    public void refreshWr() {
        boolean supportWr = LelinkImpl.isSupportWr();
        LePlayLog.i(TAG, "refreshWr supportWr: " + supportWr);
        if (supportWr) {
            mPcLine1.setText(Res.get(R.string.pc_course_1));
            mPcLine2.setText(join(R.string.pc_course_1_1, R.string.pc_course_1_url, R.string.pc_course_1_2));
        } else {
            mPcLine1.setText(Res.get(R.string.pc_course_2));
            mPcLine2.setText(Res.get(R.string.pc_course_2_1));
        }
    }

    /**
     * Adds a card (the icon, then a column with the title) and returns the column, which addLine
     * fills with the step lines.
     */
    private LinearLayout addCard(Context context, int iconRes, int titleRes, int leftMargin) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setBackgroundResource(R.mipmap.bg_course);
        card.setPadding(Dimen.PX_30, 0, Dimen.PX_30, 0);
        LinearLayout.LayoutParams cardParams = VHelper.createLinearCustomParams(Dimen.PX_616, LayoutParams.MATCH_PARENT);
        cardParams.leftMargin = leftMargin;
        addView(card, cardParams);

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageResource(iconRes);
        card.addView(icon, VHelper.createLinearCustomParams(Dimen.PX_120, Dimen.PX_120));

        LinearLayout.LayoutParams textsParams = VHelper.createLinearWrapParams();
        textsParams.leftMargin = Dimen.PX_24;
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        card.addView(texts, textsParams);

        TextView title = VHelper.createTextView(context, LeColor.WHITE, Dimen.PX_28);
        title.setText(Res.get(titleRes));
        texts.addView(title, VHelper.createLinearWrapParams());
        return texts;
    }

    private static TextView addLine(Context context, LinearLayout texts) {
        LinearLayout.LayoutParams params = VHelper.createLinearWrapParams();
        params.topMargin = Dimen.PX_12;
        TextView line = VHelper.createTextView(context, LeColor.TRANS_WHITE_80, Dimen.PX_22);
        line.setSingleLine(true);
        texts.addView(line, params);
        return line;
    }

    /**
     * Joins the strings into one line; every second part (the names of apps, buttons or
     * addresses) is highlighted.
     */
    private static CharSequence join(int... parts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            int start = builder.length();
            builder.append(Res.get(parts[i]));
            if (i % 2 == 1) {
                builder.setSpan(new ForegroundColorSpan(LeColor.C_19B2FF), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
