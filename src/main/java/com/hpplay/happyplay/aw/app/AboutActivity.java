package com.hpplay.happyplay.aw.app;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.aw.util.SpecialUtil;
import com.hpplay.happyplay.aw.view.BackView;
import com.hpplay.happyplay.lib.app.TalkBaseActivity;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.LeboConfig;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.plugin.R;

/**
 * The "connect us" screen of the settings: the app name and version, and how to reach support.
 * Overseas builds show the mail hint; the others show the service QR code of the channel.
 */
public class AboutActivity extends TalkBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createRootView());
    }

    private View createRootView() {
        FrameLayout rootView = VHelper.createRootFrameLayout(this);
        rootView.setBackground(DrawableUtil.getSettingBg());

        BackView backView = new BackView(this);
        backView.setTitle(R.string.setting_connect_us);
        backView.setOnClickListener(this);
        FrameLayout.LayoutParams backParams = VHelper.createFrameWrapParams();
        backParams.leftMargin = Dimen.PX_100;
        backParams.topMargin = Dimen.PX_60;
        rootView.addView(backView, backParams);
        // The back button is the only focusable view, so OK on the remote leaves the page.
        backView.requestFocus();

        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams contentParams = VHelper.createFrameWrapParams();
        contentParams.gravity = Gravity.CENTER;
        rootView.addView(contentLayout, contentParams);

        TextView nameTxt = VHelper.createTextView(this, LeColor.WHITE, Dimen.PX_57);
        nameTxt.getPaint().setFakeBoldText(true);
        nameTxt.setText(Res.getResString(R.string.app_name));
        contentLayout.addView(nameTxt, VHelper.createLinearWrapParams());

        LinearLayout.LayoutParams versionParams = VHelper.createLinearWrapParams();
        versionParams.topMargin = Dimen.PX_24;
        TextView versionTxt = VHelper.createTextView(this, LeColor.TRANS_WHITE_60, Dimen.PX_32);
        versionTxt.setText(Res.getResString(R.string.current_version) + "：" + LeboConfig.VERSION_NAME);
        contentLayout.addView(versionTxt, versionParams);

        LinearLayout.LayoutParams hintParams = VHelper.createLinearWrapParams();
        hintParams.topMargin = Dimen.PX_60;
        TextView hintTxt = VHelper.createTextView(this, LeColor.WHITE, Dimen.PX_34);
        hintTxt.setGravity(Gravity.CENTER);
        hintTxt.setMaxWidth(Dimen.PX_1000);
        contentLayout.addView(hintTxt, hintParams);

        if (LeboConfig.OVERSEAS) {
            hintTxt.setText(Res.getResString(R.string.question_support_overseas));
            return rootView;
        }
        hintTxt.setText(Res.getResString(R.string.setting_connect_us_des));

        boolean dangbei = SpecialUtil.isDangbeiShadow();
        LinearLayout.LayoutParams qrParams = VHelper.createLinearCustomParams(Dimen.PX_260, Dimen.PX_260);
        qrParams.topMargin = Dimen.PX_40;
        ImageView qrImage = new ImageView(this);
        qrImage.setScaleType(ImageView.ScaleType.FIT_XY);
        qrImage.setImageDrawable(Util.getDrawable(dangbei ? R.mipmap.img_qr_dangbei_code : R.mipmap.img_qr_code));
        contentLayout.addView(qrImage, qrParams);

        LinearLayout.LayoutParams scanParams = VHelper.createLinearWrapParams();
        scanParams.topMargin = Dimen.PX_20;
        TextView scanTxt = VHelper.createTextView(this, LeColor.TRANS_WHITE_60, Dimen.PX_28);
        scanTxt.setText(Res.getResString(dangbei ? R.string.wechat_scan_dangbei_shadow : R.string.wechat_scan));
        contentLayout.addView(scanTxt, scanParams);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == BackView.ID && !isFinishing()) {
            finish();
        }
    }
}
