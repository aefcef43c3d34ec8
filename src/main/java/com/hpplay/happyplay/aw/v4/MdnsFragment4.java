/*
 * Builds a settings screen that switches the "server_mdns" preference between 1 and 0.
 * createRootView makes the root layout, then initView fills it from top to bottom with a title,
 * two hint lines and a weighted area holding an image and a two-button chooser; the chooser marks
 * whichever state is currently stored. A button click goes to onClick, which maps the button id to
 * 1 or 0 and passes it to setMdnsEnable. That method saves the value and restarts the server only
 * when it differs, then closes the screen. Opening the screen, each choice and closing it are
 * reported through DataReportImpl.
 */
package com.hpplay.happyplay.aw.v4;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.SettingUtils;
import com.hpplay.happyplay.lib.view.ChooseButtonView;
import com.hpplay.happyplay.plugin.R;

public class MdnsFragment4 extends SwitchBaseFragment implements View.OnClickListener {
    private static final String TAG = "MdnsFragment4";
    private LinearLayout mRootView;

    @Override
    public View createRootView() {
        // createRootView must run before initView, which adds every child to mRootView; it is only
        // assigned here.
        mRootView = VHelper.createRootLinearLayout(getContext());
        mRootView.setBackgroundDrawable(DrawableUtil.getSettingBg());
        return mRootView;
    }

    @Override
    public void initView() {
        // Each event on this screen is reported under 23009 with its own code: opening here, each
        // button in onClick and closing in onDestroy.
        DataReportImpl.report("23009", "340");
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mRootView.setPadding(0, Dimen.PX_80, 0, 0);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setFocusable(false);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_48);
        title.setTextColor(LeColor.WHITE);
        title.getPaint().setFakeBoldText(true);
        title.setText(Res.getResString(R.string.v4_mdns_publish));
        mRootView.addView(title, titleParams);

        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = Dimen.PX_48;
        TextView hint = new TextView(getContext());
        hint.setGravity(Gravity.CENTER_HORIZONTAL);
        hint.setFocusable(false);
        hint.setLineSpacing(0, 1.5f);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_28);
        hint.setTextColor(LeColor.CED2D9);
        hint.setText(Res.getResString(R.string.v4_mdns_publish_hint));
        mRootView.addView(hint, hintParams);


        LinearLayout.LayoutParams hintParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams2.topMargin = Dimen.PX_14;
        TextView hint2 = new TextView(getContext());
        hint2.setGravity(Gravity.CENTER_HORIZONTAL);
        hint2.setFocusable(false);
        hint2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_28);
        hint2.setTextColor(LeColor.C_19B2FF);
        hint2.setText(Res.getResString(R.string.v4_mdns_publish_hint2));
        mRootView.addView(hint2, hintParams2);

        // Zero height with weight 1 makes this frame take all vertical space left under the title
        // and hints, so the image and chooser fill the rest of the screen.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        frameParams.topMargin = Dimen.PX_18;
        frameParams.weight = 1;
        FrameLayout frameLayout = new FrameLayout(getContext());
        mRootView.addView(frameLayout, frameParams);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 290px side margins narrow the image, and FIT_XY stretches it to fill that box
        // without keeping its aspect ratio.
        imageParams.leftMargin = Dimen.PX_290;
        imageParams.rightMargin = Dimen.PX_290;
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setFocusable(false);
        image.setImageDrawable(Util.getDrawable(R.mipmap.mdns));
        frameLayout.addView(image, imageParams);

        // The chooser is laid over the stretched image rather than below it, centred at the bottom
        // and lifted 80px.
        FrameLayout.LayoutParams chooseViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chooseViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        chooseViewParams.bottomMargin = Dimen.PX_80;
        ChooseButtonView chooseButtonView = new ChooseButtonView(getContext());
        // An unset preference counts as enabled (1). Only 1 labels the open button as current; any
        // other stored value, such as 0, prefixes the close button instead.
        int enable = PrefMgrUtil.getInt("server_mdns",1);
        String current = Res.getResString(R.string.current);
        String enableStr = Res.getResString(R.string.text_label_tools_open);
        String disableStr = Res.getResString(R.string.text_label_tools_close);
        if (enable == 1){
            chooseButtonView.setButtonText(current+enableStr, disableStr);
        }else {
            chooseButtonView.setButtonText(enableStr, current+disableStr);
        }
        frameLayout.addView(chooseButtonView, chooseViewParams);
        chooseButtonView.setButtonOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // 4002101 / 4002102: left (open) and right (close) buttons of ChooseButtonView
        switch (v.getId()) {
            case 4002101:{
                setMdnsEnable(1);
                DataReportImpl.report("23009", "342");
                break;
            }
            case 4002102:{
                setMdnsEnable(0);
                DataReportImpl.report("23009", "343");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Ignores clicks while a server restart is in progress, leaving the screen open. Otherwise the
     * server is restarted only on a real change: with 1 stored, choosing close (0) saves 0 and
     * restarts, while choosing open (1) just closes the screen.
     */
    private void setMdnsEnable(int eable){
        if (App.sIsServerRestarting) {
            return;
        }
        // Reads the same preference and default as initView, so the comparison matches what the
        // buttons showed.
        int temp = PrefMgrUtil.getInt("server_mdns", 1);
        if (eable != temp) {
            SettingUtils.setMdnsEnable(eable);
            LelinkImpl.reStartServer();
        }
        finish();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onDestroy() {
        DataReportImpl.report("23009", "341");
        super.onDestroy();
    }
}
