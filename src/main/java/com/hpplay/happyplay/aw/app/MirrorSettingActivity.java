/*
 * Shows the mirroring settings page as a vertical, focus-driven list. initData builds an ItemBean
 * for each entry, adding two entries only when a system library file exists or a stored switch is
 * on. initContentView then turns each entry into a ListItemView whose view id is its list index.
 * Focus changes use those indexes to pick the scroll direction and to decide whether the bottom
 * image shows. Clicks match the view's tag text against the item titles to open DeviceActivity
 * with a type number, and creation and destruction each send a report.
 */
package com.hpplay.happyplay.aw.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.hpplay.happyplay.aw.model.ItemBean;
import com.hpplay.happyplay.aw.util.SpecialUtil;
import com.hpplay.happyplay.aw.view.BackView;
import com.hpplay.happyplay.aw.view.ListItemView;
import com.hpplay.happyplay.aw.view.MyScrollView;
import com.hpplay.happyplay.aw.view.SettingView;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.app.TalkBaseActivity;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.plugin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MirrorSettingActivity extends TalkBaseActivity implements View.OnFocusChangeListener, View.OnClickListener,
        MyScrollView.OnScrollListener {

    private static final String TAG = "MirrorSettingActivity";
    /**
     * Rows in display order; an item's index here is also its ListItemView id and the value stored
     * in mLastPos.
     */
    private List<ItemBean> mItemBeans = new ArrayList<>();
    private LinearLayout mLayout;
    private ImageView mBottomIv;
    private MyScrollView mMyScrollView;
    /**
     * Index of the row that last gained focus. It starts at 0, which is the row initContentView
     * focuses first.
     */
    private int mLastPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.MirrorSettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The content view is built in code, so initView must run after this to find its children
        // by the fixed numeric ids.
        setContentView(new SettingView(this));
        DataReportImpl.report("23008", "100");
        initView();
        initData();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.MirrorSettingActivity", "onCreate", false);
    }

    protected void initView() {
        mLayout = (LinearLayout) findViewById(50000201);
        mMyScrollView = (MyScrollView) findViewById(50000202);
        mMyScrollView.setOnScrollListener(this);
        mBottomIv = (ImageView) findViewById(50000203);
        BackView backView = (BackView) findViewById(50000301);
        backView.setOnClickListener(this);
        backView.setTitle(R.string.mirror_setting);
    }

    private void initData() {
        // Gap in pixels that initContentView places between rows. Added to the PX_102 row height,
        // it gives the scroll step used in checkScroll.
        int lineHeight = Dimen.PX_16;
        // Every row shares the same view type, vertical text layout, spacer height and background;
        // only the title and description differ.
        ItemBean itemBean1 = new ItemBean();
        itemBean1.title = Res.getResString(R.string.setting_mirror_from);
        itemBean1.des = Res.getResString(R.string.setting_mirror_from_des);
        itemBean1.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean1.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean1.lineHeight = lineHeight;
        itemBean1.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean1);

        ItemBean itemBean = new ItemBean();
        itemBean.title = Res.getResString(R.string.setting_mirror_mode);
        itemBean.des = Res.getResString(R.string.setting_mirror_mode_des);
        itemBean.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean.lineHeight = lineHeight;
        itemBean.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean);

        // This row exists only when isHisiAvc finds its library file, so the index of every later
        // row shifts by one depending on the device.
        if (isHisiAvc()) {
            itemBean = new ItemBean();
            itemBean.title = Res.getResString(R.string.setting_mirror_standard);
            itemBean.des = "";
            itemBean.viewType = ListItemView.ViewType.TYPE_TEXT;
            itemBean.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
            itemBean.lineHeight = lineHeight;
            itemBean.backgroundDrawable = SpecialUtil.getItemDrawable();
            mItemBeans.add(itemBean);
        }

        itemBean = new ItemBean();
        itemBean.title = Res.getResString(R.string.setting_mirror_resolution);
        itemBean.des = Res.getResString(R.string.setting_mirror_resolution_des);
        itemBean.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean.lineHeight = lineHeight;
        itemBean.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean);

        itemBean = new ItemBean();
        itemBean.title = Res.getResString(R.string.setting_max_frame_rate);
        itemBean.des = Res.getResString(R.string.setting_max_frame_rate_des);
        itemBean.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean.lineHeight = lineHeight;
        itemBean.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean);

        itemBean = new ItemBean();
        itemBean.title = Res.getResString(R.string.setting_air_play_2);
        itemBean.des = Res.getResString(R.string.setting_air_play_2_des);
        itemBean.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean.lineHeight = lineHeight;
        itemBean.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean);

        // Shown only when the stored key_setting_switch preference is true, and the default false
        // hides it. With both optional rows the list has 9 entries, and without them it has 7.
        if (PrefMgrUtil.getBoolean("key_setting_switch", false)) {
            itemBean = new ItemBean();
            itemBean.title = Res.getResString(R.string.setting_mirror_provider);
            itemBean.des = Res.getResString(R.string.setting_mirror_provider_des);
            itemBean.viewType = ListItemView.ViewType.TYPE_TEXT;
            itemBean.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
            itemBean.lineHeight = lineHeight;
            itemBean.backgroundDrawable = SpecialUtil.getItemDrawable();
            mItemBeans.add(itemBean);
        }

        itemBean = new ItemBean();
        itemBean.title = Res.getResString(R.string.setting_forced_mirror_rotation);
        itemBean.des = Res.getResString(R.string.setting_forced_mirror_rotation_des);
        itemBean.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean.lineHeight = lineHeight;
        itemBean.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean);

        itemBean = new ItemBean();
        itemBean.title = Res.getResString(R.string.setting_developer_options);
        itemBean.des = Res.getResString(R.string.setting_developer_options_des);
        itemBean.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean.lineHeight = lineHeight;
        itemBean.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean);

        // Views are built only after the list is complete, since the spacer rule and the last-row
        // check depend on its final size.
        initContentView();
    }

    private void initContentView() {
        int height = Dimen.PX_102;
        // Each row is PX_240 + PX_1000 wide and PX_102 tall, centred vertically.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(Dimen.PX_240 + Dimen.PX_1000, height);
        layoutParam.gravity = Gravity.CENTER_VERTICAL;
        for (int i = 0; i < mItemBeans.size(); i++) {
            ItemBean itemBean = mItemBeans.get(i);
            ListItemView listItemView = new ListItemView(this, itemBean);
            // The index becomes the view id, which onFocusChange passes to checkScroll as a
            // position.
            listItemView.setId(i);
            listItemView.setOnClickListener(this);
            listItemView.setOnFocusChangeListener(this);
            mLayout.addView(listItemView, layoutParam);

            // A spacer is added after every row except the last, so n rows get n - 1 gaps.
            if (itemBean.lineHeight > 0 && i < mItemBeans.size() - 1) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemBean.lineHeight);
                View view = new View(this);
                mLayout.addView(view, param);
            }

            // The first row takes focus at start, which calls onFocusChange with position 0.
            if (i == 0) {
                listItemView.requestFocus();
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only the row gaining focus updates positions; the row losing focus just shrinks back to
        // scale 1.
        if (hasFocus){
            checkScroll(view, mLastPos, view.getId());
            mLastPos = view.getId();
        }
        Util.scaleView(view, hasFocus ? 1.03f : 1f);
    }

    @Override
    public void onClick(View v) {
        // The back view finishes the activity, then still falls through to onTextClick with its
        // own tag.
        if (v.getId() == 50000301) {
            if (!isFinishing()) {
                finish();
            }
        }
        // String.valueOf turns a null tag into "null", which matches no title, so nothing opens.
        onTextClick(String.valueOf(v.getTag()));
    }

    /**
     * Each branch compares against the current resource string, so tags must equal the titles set
     * in initData. The type extra selects the page DeviceActivity shows, and a message that
     * matches nothing leaves the intent unused.
     */
    public void onTextClick(String msg) {
        Intent intent = new Intent(this, DeviceActivity.class);
        if (msg.equals(Res.getResString(R.string.setting_mirror_from))) {
            intent.putExtra("type", 11);
            startActivity(intent);
            DataReportImpl.report("23008", "102");
        } else if (msg.equals(Res.getResString(R.string.setting_mirror_resolution))) {
            intent.putExtra("type", 3);
            startActivity(intent);
            DataReportImpl.report("23008", "104");
        } else if (msg.equals(Res.getResString(R.string.setting_developer_options))) {
            intent.putExtra("type", 4);
            startActivity(intent);
            DataReportImpl.report("23008", "107");
        } else if (msg.equals(Res.getResString(R.string.setting_max_frame_rate))) {
            intent.putExtra("type", 6);
            startActivity(intent);
            DataReportImpl.report("23008", "105");
        } else if (msg.equals(Res.getResString(R.string.setting_forced_mirror_rotation))) {
            intent.putExtra("type", 9);
            startActivity(intent);
            DataReportImpl.report("23008", "106");
        } else if (msg.equals(Res.getResString(R.string.setting_mirror_mode))) {
            intent.putExtra("type", 5);
            startActivity(intent);
            DataReportImpl.report("23008", "103");
        } else if (msg.equals(Res.getResString(R.string.setting_mirror_standard))) {
            // The standard, AirPlay 2 and provider branches start the page without sending a
            // report.
            intent.putExtra("type", 14);
            startActivity(intent);
        } else if (msg.equals(Res.getResString(R.string.setting_air_play_2))) {
            intent.putExtra("type", 15);
            startActivity(intent);
        } else if (msg.equals(Res.getResString(R.string.setting_mirror_provider))) {
            intent.putExtra("type", 21);
            startActivity(intent);
        }
    }

    /**
     * Moving to a higher index scrolls down by one row pitch (PX_102 + PX_16) when the row's top
     * is more than PX_500 below the scroll offset. Moving to a lower or equal index scrolls up by
     * the same amount when the top is less than PX_102 below the offset. For example, going from
     * row 2 to row 3 compares row 3's y minus scrollY against PX_500, and the first focus (0 to 0)
     * takes the upward branch.
     */
    private void checkScroll(View view, int lastPos, int currentPos) {
        LePlayLog.i(TAG, view.getY() + " -- " + (view.getY() - mMyScrollView.getScrollY()));
        if (currentPos > lastPos) {
            if (view.getY() - mMyScrollView.getScrollY() > Dimen.PX_500) {
                mMyScrollView.smoothScrollBySlow(0, Dimen.PX_102 + Dimen.PX_16, 250);
            }
        } else {
            if (view.getY() - mMyScrollView.getScrollY() < Dimen.PX_102) {
                mMyScrollView.smoothScrollBySlow(0, -(Dimen.PX_102 + Dimen.PX_16), 250);
            }
        }
        // The bottom image is hidden only while the last row has focus; the last index is 6, 7 or
        // 8 depending on the optional rows.
        if (currentPos == mItemBeans.size() - 1){
            mBottomIv.setVisibility(View.GONE);
        } else {
            mBottomIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decides only by whether this fixed system library path exists; the file is not read.
     */
    private boolean isHisiAvc() {
        File file = new File("/system/lib/libskyplaymirror.so");
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataReportImpl.report("23008", "101");
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.MirrorSettingActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.MirrorSettingActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.MirrorSettingActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.MirrorSettingActivity", "onResume", false);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.MirrorSettingActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.MirrorSettingActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.MirrorSettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
