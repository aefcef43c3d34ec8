/*
 * Builds a settings-style screen inside a SettingView that lists help and feedback rows and opens
 * the matching screen when a row is clicked. onCreate sets the content view first. initView then
 * finds the layout and back view by the numeric ids SettingView assigns. initData fills
 * mItemBeans, and initContentView turns each bean into a ListItemView. Clicks pass through onClick
 * to onTextClick, which compares the view's tag with the localized titles, and analytics reports
 * go out on create, on destroy and for each row action.
 */
package com.hpplay.happyplay.aw.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hpplay.happyplay.aw.model.ItemBean;
import com.hpplay.happyplay.aw.util.AppUrl;
import com.hpplay.happyplay.aw.util.SpecialUtil;
import com.hpplay.happyplay.aw.view.BackView;
import com.hpplay.happyplay.aw.view.ListItemView;
import com.hpplay.happyplay.aw.view.SettingView;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.app.TalkBaseActivity;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.plugin.R;

import java.util.ArrayList;
import java.util.List;

public class UserUseActivity extends TalkBaseActivity implements View.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG = "UserUseActivity";

    private LinearLayout mLayout;

    /**
     * Row models in display order; a row's index in this list becomes its view id in
     * initContentView.
     */
    private List<ItemBean> mItemBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingView contentView = new SettingView(this);
        // Must come before initView, since the findViewById lookups there only resolve against
        // this SettingView.
        setContentView(contentView);
        DataReportImpl.report("23007", "100");
        initView();
        initData();
    }

    protected void initView() {
        // view ids assigned by SettingView
        mLayout = findViewById(50000201);
        findViewById(50000203).setVisibility(View.GONE);
        BackView titleTxt = findViewById(50000301);
        titleTxt.setOnClickListener(this);
        titleTxt.setTitle(R.string.user_use);
    }

    private void initData() {
        ItemBean bean;

        int lineHeight = Dimen.PX_16;

        // The help row is left out when SpecialUtil's channel check returns true; the feedback row
        // then becomes index 0 and gets view id 0.
        if (!SpecialUtil.isJiangSuMobile()) {
            bean = new ItemBean();
            bean.title = Res.getResString(R.string.help);
            bean.viewType = ListItemView.ViewType.TYPE_TEXT;
            bean.lineHeight = lineHeight;
            bean.backgroundDrawable = SpecialUtil.getItemDrawable();

            mItemBeans.add(bean  );
        }

        bean = new ItemBean();
        bean.title = Res.getResString(R.string.feedback);
        bean.viewType = ListItemView.ViewType.TYPE_TEXT;
        bean.lineHeight = lineHeight;
        bean.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(bean);

        initContentView();
    }

    private void initContentView() {
        int itemWidth = Dimen.PX_240 + Dimen.PX_1000;
        int itemHeight = Dimen.PX_102;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        // All rows share one params object. A blank spacer lineHeight px tall follows each row
        // whose lineHeight is positive.
        for (int i = 0; i < mItemBeans.size(); i++) {
            ItemBean item = mItemBeans.get(i);
            ListItemView itemView = new ListItemView(this, item);
            itemView.setId(i);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);

            mLayout.addView(itemView, params);

            if (item.lineHeight > 0) {
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.lineHeight);
                View lineView = new View(this);
                mLayout.addView(lineView, lineParams);
            }

            // The first row takes focus so that key navigation starts at the top.
            if (i == 0) {
                itemView.requestFocus();
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    @Override
    public void onClick(View view) {
        // The back view finishes the activity, and control still falls through to onTextClick with
        // that view's tag.
        if (view.getId() == 50000301) {
            if (!isFinishing()) {
                finish();
            }
        }

        // String.valueOf turns a null tag into the text "null", which matches neither title, so
        // such a click starts nothing.
        onTextClick(String.valueOf(view.getTag()));
    }

    public void onTextClick(String title) {

        if (title.equals(Res.getResString(R.string.help))) {
            String url = AppUrl.URL_HELP + "?" + AppUrl.getDefaultParam();
            // When the ChannelUtil channel check passes, a fixed page replaces the help URL
            // together with its default parameters.
            if (ChannelUtil.isHaier()) {
                url = "http://help.example/h5/web/help/help_partner.html";
            }
            Intent intent = new Intent(this, H5Activity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            DataReportImpl.report("23007", "102");
        } else if (title.equals(Res.getResString(R.string.feedback))) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
            DataReportImpl.report("23007", "103");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataReportImpl.report("23007", "101");
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
