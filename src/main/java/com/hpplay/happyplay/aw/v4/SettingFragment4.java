/*
 * A TV settings screen: a vertical list of focusable rows inside a custom scroll view. initView
 * looks up the layout pieces by fixed numeric ids and registers with the event bus. initData
 * rebuilds the list of ItemBean rows, some of them depending on channel checks, preferences and
 * build flags. initContentView then turns each row into a ListItemView whose view id is its list
 * index. Focus changes use that index to scroll and to show or hide the bottom indicator, clicks
 * go to onTextClick by title string, and bus events refresh the status and name text views
 * captured while building.
 */
package com.hpplay.happyplay.aw.v4;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.aw.app.AboutActivity;
import com.hpplay.happyplay.aw.app.DeviceActivity;
import com.hpplay.happyplay.aw.app.ProtectionActivity;
import com.hpplay.happyplay.aw.app.RenameActivity;
import com.hpplay.happyplay.aw.app.SwitchActivity;
import com.hpplay.happyplay.aw.fragment.BaseFragment;
import com.hpplay.happyplay.main.manager.SourceManager;
import com.hpplay.happyplay.aw.model.ItemBean;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.aw.util.SpecialUtil;
import com.hpplay.happyplay.aw.view.BackView;
import com.hpplay.happyplay.aw.view.ListItemView;
import com.hpplay.happyplay.aw.view.MyScrollView;
import com.hpplay.happyplay.aw.view.SettingView;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.event.AirplayHelperStatusEvent;
import com.hpplay.happyplay.lib.event.FpsStatusEvent;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.event.LeboSubscribe;
import com.hpplay.happyplay.lib.event.ModifyTvNameEvent;
import com.hpplay.happyplay.lib.event.ServerStateEvent;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.DeviceNameUtil;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.LeboConfig;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.plugin.R;
import com.hpplay.sdk.sink.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own focus, click, scroll and key listener, so every row view and the back view share
 * these callbacks and tell each other apart by view id.
 */
public class SettingFragment4 extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener, MyScrollView.OnScrollListener, View.OnKeyListener {
    private static final String TAG = "SettingFragment";
    private MyScrollView mMyScrollView;
    private LinearLayout mLayout;
    /**
     * Height of the empty spacer view placed between two rows; each row built here carries it as
     * lineHeight.
     */
    private static final int mWrapSpace = Dimen.PX_16;
    /**
     * Fixed height of every row; checkScroll scrolls by this plus mWrapSpace so one step moves
     * exactly one row and its spacer.
     */
    private static final int mItemHeight = Dimen.PX_102;
    /**
     * Rows in display order; a row's index here is also its view id, which checkScroll compares
     * against the list size to find the last row.
     */
    private List<ItemBean> mItemBeans = new ArrayList<>();
    /**
     * Indicator below the list, hidden only while the last row has focus.
     */
    private ImageView mBottomIv;
    /**
     * Description view of the define-name row; stays null on channels where that row is not built,
     * which updateDeviceName checks for.
     */
    private TextView mDeviceName;
    /**
     * Index of the previously focused row, starting at 0, used to tell whether focus moved down or
     * up.
     */
    private int mLastPos;
    /**
     * Status text of the AirPlay helper row, captured by title match in initContentView.
     */
    private TextView mStatusTextView;
    private TextView fpsStatusTextView;
    /**
     * Counts DPAD_DOWN key-down events received on the last row in debug builds, up to 30.
     */
    private int mkeyDownCount;
    /**
     * Set once the hidden domain row has been appended, so it is added at most once per fragment.
     */
    private boolean isAdd;

    @Override
    public View createRootView() {
        return new SettingView(getContext());
    }

    @Override
    public void initView() {
        // Entry report; onDestroyView sends the matching exit report under the same first code.
        DataReportImpl.report("23009", "100");
        // Must run before any of the @LeboSubscribe handlers can fire; paired with unRegister in
        // onDestroy.
        LeboEvent.getDefault().register(this);
        // The ids must match those assigned inside SettingView; if a lookup returns null, the
        // listener calls below throw.
        mLayout = (LinearLayout) getView().findViewById(50000201);
        mMyScrollView = (MyScrollView) getView().findViewById(50000202);
        mMyScrollView.setOnScrollListener(this);
        mBottomIv = (ImageView) getView().findViewById(50000203);
        BackView backView = (BackView) getView().findViewById(50000301);
        backView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Clearing lets initData run again without duplicating rows, since initContentView draws
        // whatever the list holds.
        if (mItemBeans != null) {
            mItemBeans.clear();
        }
        // The version row is added first, and only on channels that want it; when an update is
        // pending its title switches to the update text in red.
        if (((SpecialUtil.setNeedShowUpdateForChannel()))) {
            ItemBean itemBean0 = new ItemBean();
            if (App.hasUpdate) {
                itemBean0.title = Res.getResString(R.string.soft_local_update_info);
                itemBean0.titleColor = LeColor.FE3B31;
            } else {
                itemBean0.title = Res.getResString(R.string.version_update);
            }
            // Description is the update label, a full-width colon, then the build's version name.
            itemBean0.des = Res.getResString(R.string.setting_version_update) + "：" + LeboConfig.VERSION_NAME;
            itemBean0.viewType = ListItemView.ViewType.TYPE_TEXT;
            itemBean0.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
            itemBean0.isVerion = true;
            itemBean0.lineHeight = mWrapSpace;
            itemBean0.backgroundDrawable = SpecialUtil.getItemDrawable();
            mItemBeans.add(itemBean0);
        }

        ItemBean itemBean4 = new ItemBean();
        itemBean4.title = Res.getResString(R.string.protection);
        itemBean4.des = Res.getResString(R.string.v4_protection_des);
        itemBean4.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean4.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean4.lineHeight = mWrapSpace;
        itemBean4.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean4);

        ItemBean itemBean1 = new ItemBean();
        itemBean1.title = Res.getResString(R.string.v4_mdns_publish);
        itemBean1.des = Res.getResString(R.string.v4_mdns_publish_des);
        itemBean1.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean1.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean1.lineHeight = mWrapSpace;
        itemBean1.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean1);

        ItemBean itemBean = new ItemBean();
        itemBean.title = Res.getResString(R.string.setting_video_player);
        itemBean.des = Res.getResString(R.string.setting_video_player_des);
        itemBean.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean.lineHeight = mWrapSpace;
        itemBean.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean);

        ItemBean itemBean6 = new ItemBean();
        itemBean6.title = Res.getResString(R.string.setting_airplay_helper);
        itemBean6.des = Res.getResString(R.string.setting_airplay_helper_des);
        // A missing preference reads as 1, so the helper shows as opened until it is stored
        // otherwise; updateAirplayHelperStatus uses the same key and default.
        itemBean6.statusText = Res.getResString(PrefMgrUtil.getInt("key_airplay_helper_status", 1) == 1 ? R.string.item_is_opened : R.string.item_is_closed);
        itemBean6.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean6.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean6.lineHeight = mWrapSpace;
        itemBean6.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean6);

        // Both cloud desktop rows need the stored switch flag; the provider row is additionally
        // skipped when isOnlyUseWellerDesktop returns true.
        if (PrefMgrUtil.getBoolean("key_setting_switch", false)) {
            if (!Utils.isOnlyUseWellerDesktop()) {
                ItemBean itemBean7 = new ItemBean();
                itemBean7.title = Res.getResString(R.string.setting_cloud_desktop_provider);
                itemBean7.des = Res.getResString(R.string.setting_cloud_desktop_provider_des);
                itemBean7.viewType = ListItemView.ViewType.TYPE_TEXT;
                itemBean7.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
                itemBean7.lineHeight = mWrapSpace;
                itemBean7.backgroundDrawable = SpecialUtil.getItemDrawable();
                mItemBeans.add(itemBean7);
            }

            ItemBean itemBean8 = new ItemBean();
            itemBean8.title = Res.getResString(R.string.setting_cloud_desktop_render);
            itemBean8.des = Res.getResString(R.string.setting_cloud_desktop_render_des);
            itemBean8.viewType = ListItemView.ViewType.TYPE_TEXT;
            itemBean8.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
            itemBean8.lineHeight = mWrapSpace;
            itemBean8.backgroundDrawable = SpecialUtil.getItemDrawable();
            mItemBeans.add(itemBean8);
        }

        ItemBean itemBean2 = new ItemBean();
        itemBean2.title = Res.getResString(R.string.setting_video_play_model);
        itemBean2.des = Res.getResString(R.string.setting_video_play_model_des);
        itemBean2.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean2.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean2.lineHeight = mWrapSpace;
        itemBean2.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean2);

        ItemBean itemBean5 = new ItemBean();
        itemBean5.title = Res.getResString(R.string.setting_fps);
        itemBean5.des = Res.getResString(R.string.setting_fps_des);
        itemBean5.viewType = ListItemView.ViewType.TYPE_TEXT;
        // A missing preference reads as false, so FPS shows as closed by default; updateFpsStatus
        // reads the same key and default.
        itemBean5.statusText = Res.getResString(PrefMgrUtil.getBoolean("key_show_fps", false) ? R.string.item_is_opened : R.string.item_is_closed);
        itemBean5.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean5.lineHeight = mWrapSpace;
        itemBean5.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean5);

        // On channels without this row mDeviceName stays null and name updates are ignored.
        if (SpecialUtil.isNeedDefineNameForChannel()) {
            ItemBean itemBean13 = new ItemBean();
            itemBean13.title = Res.getResString(R.string.setting_define_name);
            itemBean13.des = Res.getResString(R.string.setting_define_name_des);
            itemBean13.viewType = ListItemView.ViewType.TYPE_TEXT;
            itemBean13.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
            itemBean13.lineHeight = mWrapSpace;
            itemBean13.backgroundDrawable = SpecialUtil.getItemDrawable();
            mItemBeans.add(itemBean13);
        }

        ItemBean itemBean14 = new ItemBean();
        itemBean14.title = Res.getResString(R.string.setting_restore_default_setting);
        itemBean14.des = Res.getResString(R.string.setting_restore_default_setting_des);
        itemBean14.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean14.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean14.lineHeight = mWrapSpace;
        itemBean14.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean14);

        ItemBean itemBean21 = new ItemBean();
        itemBean21.title = Res.getResString(R.string.about_us);
        itemBean21.des = Res.getResString(R.string.v4_lebo_provided);
        itemBean21.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
        itemBean21.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean21.lineHeight = mWrapSpace;
        itemBean21.backgroundDrawable = SpecialUtil.getItemDrawable();
        mItemBeans.add(itemBean21);

        if (SpecialUtil.isNeedConnectUsForChannel()) {
            ItemBean itemBean22 = new ItemBean();
            itemBean22.title = Res.getResString(R.string.setting_connect_us);
            // Overseas builds leave the description unset, so this row shows only its title.
            if (!LeboConfig.OVERSEAS) {
                itemBean22.des = Res.getResString(R.string.setting_connect_us_des);
            }
            itemBean22.viewType = ListItemView.ViewType.TYPE_TEXT;
            itemBean22.txtType = ListItemView.TxtType.TYPE_TEXT_VERTICAL;
            itemBean22.lineHeight = mWrapSpace;
            itemBean22.backgroundDrawable = SpecialUtil.getItemDrawable();
            mItemBeans.add(itemBean22);
        }

        initContentView();
    }

    /**
     * Rebuilds the visible list from mItemBeans and wires every row to this fragment's listeners.
     */
    private void initContentView() {
        if (mLayout != null) {
            // Removing old children first keeps a second initData call from stacking a new list
            // under the old one.
            mLayout.removeAllViews();
        }
        // One LayoutParams instance is shared by every row, since all rows have the same width and
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Dimen.PX_1000 + Dimen.PX_240, mItemHeight);
        params.gravity = Gravity.CENTER_VERTICAL;

        for (int i = 0; i < mItemBeans.size(); i++) {
            ItemBean itemBean = mItemBeans.get(i);
            ListItemView itemView = new ListItemView(getContext(), itemBean);
            // Using the index as id lets onFocusChange and checkScroll compare positions directly;
            // the back view's id 50000301 lies far above any row index.
            itemView.setId(i);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            mLayout.addView(itemView, params);

            // A spacer follows every row except the last; for example 10 rows give 9 spacers and
            // 19 children in mLayout.
            if (itemBean.lineHeight > 0 && i < mItemBeans.size() - 1) {
                LinearLayout.LayoutParams parmsWrap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemBean.lineHeight);
                View wrapView = new View(getContext());
                mLayout.addView(wrapView, parmsWrap);
            }

            // Rows are recognised by comparing titles with resource strings, so renaming a string
            // changes which view gets captured here.
            if (itemBean.title.equals(Res.getResString(R.string.setting_define_name))) {
                mDeviceName = itemView.getDesView();
                updateDeviceName();
            }

            // Only the last row gets the key listener, so the debug DPAD_DOWN counting runs only
            // while focus sits on the bottom row.
            if (i == mItemBeans.size() - 1) {
                itemView.setOnKeyListener(this);
            }

            if (itemBean.title.equals(Res.getResString(R.string.setting_airplay_helper))) {
                mStatusTextView = itemView.getmStatusText();
            }

            if (itemBean.title.equals(Res.getResString(R.string.setting_fps))) {
                fpsStatusTextView = itemView.getmStatusText();
            }
            // Focusing the first row triggers onFocusChange with id 0 and mLastPos 0, which takes
            // the upward branch of checkScroll.
            if (i == 0) {
                itemView.requestFocus();
            }
        }
    }


    @Override
    public void onFocusChange(View view, boolean b) {
        // Scrolling and position tracking happen only when focus is gained; checkScroll must see
        // the old mLastPos before it is overwritten.
        if (b) {
            checkScroll(view, mLastPos, view.getId());
            mLastPos = view.getId();
        }
        // The focused row is enlarged to 1.03 and restored to 1 when it loses focus.
        Util.scaleView(view, b ? 1.03F : 1);
    }

    @Override
    public void onClick(View view) {
        // The back view finishes the screen; every other click is routed by the view's tag turned
        // into a string.
        if (view.getId() == 50000301) {
            finish();
            return;
        }
        // A null tag becomes the string "null", which matches no title, so the click is ignored.
        onTextClick(String.valueOf(view.getTag()));
    }

    /**
     * Compares the title against each row's resource string in turn and opens the matching screen;
     * DeviceActivity and SwitchActivity receive an int "type" extra that differs per row, and most
     * branches also send a click report.
     */
    public void onTextClick(String title) {
        if (title.equals(Res.getResString(R.string.protection))) {
            startActivity(new Intent(getContext(), ProtectionActivity.class));
            DataReportImpl.report("23009", "103");
        } else if (title.equals(Res.getResString(R.string.setting_video_player))) {
            Intent it = new Intent(getContext(), DeviceActivity.class);
            it.putExtra("type", 10);
            startActivity(it);
            DataReportImpl.report("23009", "105");
        } else if (title.equals(Res.getResString(R.string.setting_airplay_helper))) {
            Intent it = new Intent(getContext(), DeviceActivity.class);
            it.putExtra("type", 13);
            startActivity(it);
            DataReportImpl.report("23009", "106");
        } else if (title.equals(Res.getResString(R.string.setting_video_play_model))) {
            Intent it = new Intent(getContext(), DeviceActivity.class);
            it.putExtra("type", 16);
            startActivity(it);
            DataReportImpl.report("23009", "107");
        } else if (title.equals(Res.getResString(R.string.setting_cloud_desktop_provider))) {
            Intent it = new Intent(getContext(), DeviceActivity.class);
            it.putExtra("type", 19);
            startActivity(it);
        } else if (title.equals(Res.getResString(R.string.setting_cloud_desktop_render))) {
            Intent it = new Intent(getContext(), DeviceActivity.class);
            it.putExtra("type", 20);
            startActivity(it);
        } else if (title.equals(Res.getResString(R.string.setting_cast_device_manager))) {
            LelinkImpl.showDeviceManagerDialog();
            DataReportImpl.report("23009", "108");
        } else if (title.equals(Res.getResString(R.string.setting_restore_default_setting))) {
            Intent it = new Intent(getContext(), DeviceActivity.class);
            it.putExtra("type", 7);
            startActivity(it);
            DataReportImpl.report("23009", "110");
        } else if (title.equals(Res.getResString(R.string.setting_connect_us))) {
            startActivity(new Intent(getContext(), AboutActivity.class));
            DataReportImpl.report("23009", "112");
        } else if (title.equals(Res.getResString(R.string.about_us))) {
            SourceManager.goToAboutUs();
            DataReportImpl.report("23009", "111");
        } else if (title.equals(Res.getResString(R.string.setting_define_name))) {
            // Overseas builds open RenameActivity without a type extra and send no report; other
            // builds use SwitchActivity with type 2.
            Intent it = null;
            if (LeboConfig.OVERSEAS) {
                it = new Intent(getContext(), RenameActivity.class);
            } else {
                it = new Intent(getContext(), SwitchActivity.class);
                it.putExtra("type", 2);
                DataReportImpl.report("23009", "109");
            }
            startActivity(it);
        } else if (title.equals("域名修改")) {
            Intent it = new Intent(getContext(), DeviceActivity.class);
            it.putExtra("type", 12);
            startActivity(it);
        } else if (title.equals(Res.getResString(R.string.setting_fps))) {
            Intent it = new Intent(getContext(), DeviceActivity.class);
            it.putExtra("type", 18);
            startActivity(it);
        } else if (title.equals(Res.getResString(R.string.v4_mdns_publish))) {
            Intent it = new Intent(getContext(), SwitchActivity.class);
            it.putExtra("type", 1);
            startActivity(it);
            DataReportImpl.report("23009", "104");
        } else if (title.equals(Res.getResString(R.string.version_update)) || title.equals(Res.getResString(R.string.soft_local_update_info))) {
            Intent it = new Intent(getContext(), SwitchActivity.class);
            it.putExtra("type", 3);
            startActivity(it);
            DataReportImpl.report("23009", "102");
        }
    }


    /**
     * The parameter mLastPos shadows the field. view.getY() minus the scroll offset is the row's
     * top relative to the visible area.
     */
    private void checkScroll(View view, int mLastPos, int id) {
        LePlayLog.i(TAG, view.getY() + " -- " + (view.getY() - mMyScrollView.getScrollY()));
        // Moving down: a row whose top lies more than PX_500 below the visible top scrolls the
        // list down one row plus spacer over 250 ms. Moving up: a row within PX_102 of the top
        // scrolls it back by the same amount.
        if (id > mLastPos) {
            if (view.getY() - mMyScrollView.getScrollY() > Dimen.PX_500) {
                mMyScrollView.smoothScrollBySlow(0, Dimen.PX_102 + Dimen.PX_16, 250);
            }
        } else {
            if (view.getY() - mMyScrollView.getScrollY() < Dimen.PX_102) {
                mMyScrollView.smoothScrollBySlow(0, -(Dimen.PX_102 + Dimen.PX_16), 250);
            }
        }

        // After the hidden debug row is appended the list is one longer, so that row becomes the
        // one that hides the indicator.
        if (id == mItemBeans.size() - 1) {
            mBottomIv.setVisibility(View.GONE);
        } else {
            mBottomIv.setVisibility(View.VISIBLE);
        }
    }

    @LeboSubscribe
    public void onEvent(ModifyTvNameEvent event) {
        LePlayLog.i(TAG, "onEvent ModifyTvNameEvent: " + event);
        // A non-null event only triggers a re-read; the new name comes from DeviceNameUtil, not
        // from the event.
        if (event != null) {
            updateDeviceName();
        }
    }

    @LeboSubscribe
    public void onEvent(AirplayHelperStatusEvent event) {
        LePlayLog.i(TAG, "onEvent AirplayHelperStatusEvent: " + event);
        if (event != null) {
            updateAirplayHelperStatus();
        }
    }

    @LeboSubscribe
    public void onEvent(ServerStateEvent event) {
        LePlayLog.i(TAG, "onEvent ServerStateEvent: " + event);
        int serverState = event.serverState;
        // Only server states 2 and 3 refresh the shown name; other states are logged and ignored.
        if (serverState == 2 || serverState == 3) {
            updateDeviceName();
        }
    }

    @LeboSubscribe
    public void onEvent(FpsStatusEvent event) {
        // The event's contents are not read; the status is re-read from the stored preference.
        updateFpsStatus();
    }

    /**
     * Needs initContentView to have run so mStatusTextView is set, since the helper row is always
     * built.
     */
    private void updateAirplayHelperStatus() {
        mStatusTextView.setText(Res.getResString(PrefMgrUtil.getInt("key_airplay_helper_status", 1) == 1 ? R.string.item_is_opened : R.string.item_is_closed));
        mStatusTextView.requestLayout();
    }

    private void updateDeviceName() {
        // The name item is only shown on some channels
        if (mDeviceName == null) {
            return;
        }
        // Text is the label followed by the shown device name; the next call colors the label
        // white and the name blue.
        mDeviceName.setText(Res.getResString(R.string.setting_define_name_des) + DeviceNameUtil.getShownDeviceName());
        Util.setTextForeground(mDeviceName, Res.getResString(R.string.setting_define_name_des), LeColor.WHITE, DeviceNameUtil.getShownDeviceName(), LeColor.BLUE);
        mDeviceName.requestLayout();
    }

    private void updateFpsStatus() {
        fpsStatusTextView.setText(Res.getResString(PrefMgrUtil.getBoolean("key_show_fps", false) ? R.string.item_is_opened : R.string.item_is_closed));
        fpsStatusTextView.requestLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops bus events from reaching a destroyed fragment.
        LeboEvent.getDefault().unRegister(this);
    }

    /**
     * Required by MyScrollView.OnScrollListener; scroll positions are not used here.
     */
    @Override
    public void onScrollChanged(int left, int top, int lastLeft, int lastTop) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are counted; holding the key also counts, because Android repeats
        // ACTION_DOWN while a key is held.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        // Counting happens only in debug builds and only until the row is added; the 30th press
        // adds the row and consumes that key event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && LeboConfig.DEBUG && !isAdd) {
            mkeyDownCount++;
            if (mkeyDownCount == 30) {
                addSetSdkDomain();
                isAdd = true;
                return true;
            }
        }
        return false;
    }

    /**
     * The previous last row got no spacer in initContentView, so one is added before the new row
     * to keep the spacing even.
     */
    private void addSetSdkDomain() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mWrapSpace);
        View wrapView = new View(getContext());
        mLayout.addView(wrapView, params);

        ItemBean itemBean13 = new ItemBean();
        itemBean13.title = "域名修改";
        itemBean13.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean13.backgroundDrawable = SpecialUtil.getItemDrawable();
        itemBean13.lineHeight = mWrapSpace;
        // Adding the bean first makes the list size include it, so the id below is the new last
        // index and checkScroll treats the row as last.
        mItemBeans.add(itemBean13);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(Dimen.PX_1000 + Dimen.PX_240, mItemHeight);
        params2.gravity = Gravity.CENTER_VERTICAL;
        ListItemView itemView = new ListItemView(getContext(), itemBean13);
        itemView.setId(mItemBeans.size() - 1);
        itemView.setOnClickListener(this);
        itemView.setOnFocusChangeListener(this);
        mLayout.addView(itemView, params2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Exit report for the screen, matching the entry report sent in initView.
        DataReportImpl.report("23009", "101");
    }
}
