/*
 * Shows a full-screen row of five focusable tiles, navigated with the D-pad, that open detection,
 * repair, usage help, mirroring and settings screens. onCreate builds the root frame, then
 * initView creates one tile per string id in mItemName. Each tile uses the icon at the same index
 * in mItemIcon and takes the string id as its view id. The activity is the click, key and touch
 * listener. onClick maps the view id to a target activity and reports an event, onKey keeps focus
 * movement inside the row, and onTouch swallows every touch on the root.
 */
package com.hpplay.happyplay.aw.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.aw.view.PointImageView;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.app.TalkBaseActivity;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.plugin.R;

/**
 * 主页设置应用HotelTopActivity
 */
public class HotelTopActivity extends TalkBaseActivity implements
        View.OnFocusChangeListener,
        View.OnKeyListener,
        View.OnClickListener,
        View.OnTouchListener {
    private static final String TAG = "HotelTopActivity";
    private static final int SETTING_ROWS = 5;
    private FrameLayout mRootView;
    /**
     * Time in milliseconds of the last accepted repair launch. Starting at 0 lets the first click
     * through.
     */
    private long mLastRepairTime = 0;

    /**
     * Sets tile order and tile ids. mItemIcon is read with the same index, so both arrays must
     * keep the same length and order.
     */
    private int[] mItemName = new int[]{R.string.detection, R.string.repair, R.string.user_use,
            R.string.mirror_setting, R.string.setting};
    /**
     * The drawables are loaded when the activity instance is constructed, before onCreate.
     */
    private Drawable[] mItemIcon = new Drawable[]{Util.getDrawable(R.mipmap.hotel_set_detection_pre4),
            Util.getDrawable(R.mipmap.hotel_set_repair_pre4),
            Util.getDrawable(R.mipmap.hotel_set_help4),
            Util.getDrawable(R.mipmap.hotel_set_mirror4),
            Util.getDrawable(R.mipmap.hotel_set_set_copy4)};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.HotelTopActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(createRootView());
        initView();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.HotelTopActivity", "onCreate", false);
    }

    public View createRootView() {
        mRootView = VHelper.createRootFrameLayout(this);
        mRootView.setBackgroundDrawable(DrawableUtil.getSettingBg());
        // The root consumes all touches through onTouch, which always returns true.
        mRootView.setOnTouchListener(this);
        return mRootView;
    }

    public void initView() {
        int itemSpace = Dimen.PX_212;
        // Screen width minus two side spaces, split into five columns. For example, if PX_212 were
        // 212 px on a 1920 px screen, (1920 - 424) / 5 = 299. The frame is then 299 - PX_120
        // square and the icon 299 - PX_176 square.
        int itemWidth = (Util.getScreenWidth() - itemSpace * 2) / 5;
        LinearLayout settingLinear = new LinearLayout(this);
        settingLinear.setPadding(Dimen.PX_100, Dimen.PX_100, Dimen.PX_100, Dimen.PX_100);
        settingLinear.setOrientation(LinearLayout.HORIZONTAL);
        // With clipping off, tiles can draw beyond their own bounds and into the padding without
        // being cut.
        settingLinear.setClipToPadding(false);
        settingLinear.setClipChildren(false);
        FrameLayout.LayoutParams itemsParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemsParams.gravity = Gravity.CENTER;
        mRootView.addView(settingLinear, itemsParams);

        for (int i = 0; i < mItemName.length; i++) {
            LinearLayout.LayoutParams settingItemParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout settingItemLinear = new LinearLayout(this);
            settingItemLinear.setOrientation(LinearLayout.VERTICAL);
            settingItemLinear.setGravity(Gravity.CENTER_HORIZONTAL);
            settingItemLinear.setFocusable(true);
            settingLinear.addView(settingItemLinear, settingItemParams);

            LinearLayout.LayoutParams settingItemFrameParams = new LinearLayout.LayoutParams(itemWidth - Dimen.PX_120, itemWidth - Dimen.PX_120);
            FrameLayout settingItemFrame = new FrameLayout(this);
            settingItemFrame.setBackgroundDrawable(DrawableUtil.getV4SettingItemBlue());
            // The frame, icon and title copy the focus and press state of the focusable tile, so
            // their state-based drawable and text colours follow it.
            settingItemFrame.setDuplicateParentStateEnabled(true);
            settingItemLinear.addView(settingItemFrame, settingItemFrameParams);

            FrameLayout.LayoutParams settingItemIconParams = new FrameLayout.LayoutParams(itemWidth - Dimen.PX_176, itemWidth - Dimen.PX_176);
            settingItemIconParams.gravity = Gravity.CENTER;
            ImageView settingItemIcon;
            // Only the settings tile uses PointImageView, which is given a radius and padding. The
            // others are plain ImageViews.
            if (R.string.setting == mItemName[i]) {
                settingItemIcon = new PointImageView(this);
                ((PointImageView) settingItemIcon).setRadiusAndPadding(Dimen.PX_11, Dimen.PX_20);
            } else {
                settingItemIcon = new ImageView(this);
            }
            settingItemIcon.setDuplicateParentStateEnabled(true);
            settingItemIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            settingItemIcon.setImageDrawable(mItemIcon[i]);
            settingItemFrame.addView(settingItemIcon, settingItemIconParams);

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = Dimen.PX_20;
            TextView itemTitle = new TextView(this);
            itemTitle.setGravity(Gravity.CENTER);
            itemTitle.setTextColor(DrawableUtil.getTitleBtnColor());
            itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_32);
            itemTitle.setText(mItemName[i]);
            itemTitle.setDuplicateParentStateEnabled(true);
            settingItemLinear.addView(itemTitle, titleParams);

            // Using the string resource id as the view id is how onClick and onKey tell the tiles
            // apart.
            settingItemLinear.setId(mItemName[i]);
            settingItemLinear.setOnClickListener(this);
            settingItemLinear.setOnFocusChangeListener(this);
            settingItemLinear.setOnKeyListener(this);
            // The first tile takes the initial focus.
            if (i == 0) {
                mFirstView = settingItemLinear;
                mFirstView.requestFocus();
            }
        }
    }

    private View mFirstView;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onClick(View v) {
        // Each branch starts its activity and reports event "23005" with codes 102 to 106;
        // onDestroy reports 101.
        if (v.getId() == R.string.detection) {
            Intent mainToCastCheckIntent = new Intent(this, CastCheckActivity.class);
            startActivity(mainToCastCheckIntent);
            DataReportImpl.report("23005", "102");
        } else if (v.getId() == R.string.repair) {
            // Repair opens only if more than 3000 ms have passed since the last accepted launch.
            // For example, clicks at 10000 and 12000 ms give 2000 for the second, so it is
            // rejected and the time is not reset, while a click at 13001 ms is accepted.
            long time = System.currentTimeMillis();
            long mTime = time - mLastRepairTime;
            if (mTime > 3000) {
                mLastRepairTime = time;
                Intent mainToRepairIntent = new Intent(this, RepairActivity.class);
                startActivity(mainToRepairIntent);
                DataReportImpl.report("23005", "103");
            } else {
                LePlayLog.i(TAG, "onClick start RepairActivity, but time less than 5，time： " + mTime);
            }
        } else if (v.getId() == R.string.user_use) {
            Intent mainToUserUseIntent = new Intent(this, UserUseActivity.class);
            startActivity(mainToUserUseIntent);
            DataReportImpl.report("23005", "104");
        } else if (v.getId() == R.string.mirror_setting) {
            Intent mainToMirrorIntent = new Intent(this, MirrorSettingActivity.class);
            startActivity(mainToMirrorIntent);
            DataReportImpl.report("23005", "105");
        } else if (v.getId() == R.string.setting) {
            Intent mainToSettingIntent = new Intent(this, SettingActivity.class);
            startActivity(mainToSettingIntent);
            DataReportImpl.report("23005", "106");
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        LePlayLog.d(TAG, "onKey view: " + v + " -- keyCode: " + keyCode + " -- keyEvent: " + event);
        // Only key-down is handled; key-up returns false.
        if (event.getAction() == android.view.KeyEvent.ACTION_UP) {
            return false;
        }

        // Up and down are consumed so focus never leaves the row. Left on the first tile and right
        // on the last tile shake the tile and are consumed. Any other key returns false so default
        // focus movement applies.
        switch (event.getKeyCode()) {
            case android.view.KeyEvent.KEYCODE_DPAD_UP:
            case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
            case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
                if (v.getId() == R.string.detection) {
                    Util.jitterView(v);
                    return true;
                }
                break;
            case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
                if (v.getId() == R.string.setting) {
                    Util.jitterView(v);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The exit event is reported after the superclass teardown.
        DataReportImpl.report("23005", "101");
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.HotelTopActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.HotelTopActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.HotelTopActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.HotelTopActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.HotelTopActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.HotelTopActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.HotelTopActivity", "onRestart", false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
