/*
 * Builds a settings screen with two protection switches, one for WAN and one for LAN, each
 * followed by a device-list row. onResume reads the current models from LelinkImpl.getServerInfo()
 * into mMirrorModelWan and mMirrorModelLan, and shows close for 0 and open for any other value. A
 * select on a switch row flips its field between 0 and 2, updates the shown text and calls
 * LelinkImpl.closeHarass or openHarass, with 100 for WAN and 101 for LAN. Clicks on the
 * device-list rows call LelinkImpl.openCastProtection with the same two numbers. The text views
 * must exist before onResume, and they do because onCreate builds every row first.
 */
package com.hpplay.happyplay.aw.app;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.hpplay.happyplay.aw.event.SettingState;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.aw.model.ItemBean;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.aw.util.SpecialUtil;
import com.hpplay.happyplay.aw.view.ListItemView;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.app.TalkBaseActivity;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.plugin.R;
import com.hpplay.sdk.sink.api.ServerInfo;

public class ProtectionActivity extends TalkBaseActivity implements View.OnClickListener {

    private static final String TAG = "ProtectionActivity";
    private LinearLayout mRootView;
    /**
     * View ids given to the four rows. onClick tells the two device-list rows apart by comparing
     * v.getId() with LAYOUT_WAN_DEVICE and LAYOUT_LAN_DEVICE.
     */
    protected static final int LAYOUT_WAN_SWITCH = 20000601;
    protected static final int LAYOUT_WAN_DEVICE = 20000602;
    protected static final int LAYOUT_LAN_SWITCH = 20000603;
    protected static final int LAYOUT_LAN_DEVICE = 20000604;
    /**
     * Description views of the two switch rows, taken from ListItemView.getDesView(). The status
     * methods and both toggles write open or close into them.
     */
    private TextView mTvModeWan;
    private TextView mTvModeLan;
    /**
     * To this screen, 0 means off and any other value means on. Because both start at 2, the
     * switches show open until server info supplies a value.
     */
    private int mMirrorModelWan = 2;
    private int mMirrorModelLan = 2;

    @Override
    public void onCreate(Bundle bundle) {
        // Each pair of onTrace calls, with true and then false, brackets the lifecycle call for
        // the APM agent.
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.ProtectionActivity", "onCreate", true);
        super.onCreate(bundle);
        // createRootView must run before initView, because addContentView adds every row to
        // mRootView.
        setContentView(createRootView());
        initView();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.ProtectionActivity", "onCreate", false);
    }

    public View createRootView() {
        mRootView = VHelper.createRootLinearLayout(this);
        mRootView.setBackgroundDrawable(DrawableUtil.getSettingBg());
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setClipChildren(false);
        return mRootView;
    }

    protected void initView() {
        // Reports 300 under event 23009 when the screen is built; onDestroy reports 301.
        DataReportImpl.report("23009", "300");
        addContentView();
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.ProtectionActivity", "onResume", true);
        super.onResume();
        // Both switches are refreshed on every resume, so the text matches the server state each
        // time the screen comes back to the front.
        setWanStatus();
        setLanStatus();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.ProtectionActivity", "onResume", false);
    }

    /**
     * When getServerInfo() returns null, the field keeps its last value. For example, a
     * cloudPreemptModel of 1 stores 1 and shows open, while 0 shows close.
     */
    private void setWanStatus() {
        ServerInfo serverInfo = LelinkImpl.getServerInfo();
        if (serverInfo != null) {
            mMirrorModelWan = serverInfo.cloudPreemptModel;
        }
        if (mMirrorModelWan == 0) {
            mTvModeWan.setText(Res.getResString(R.string.close));
        } else {
            mTvModeWan.setText(Res.getResString(R.string.open));
        }
    }

    /**
     * Same as setWanStatus, but reads localPreemptModel into mMirrorModelLan.
     */
    private void setLanStatus() {
        ServerInfo serverInfo = LelinkImpl.getServerInfo();
        if (serverInfo != null) {
            mMirrorModelLan = serverInfo.localPreemptModel;
        }
        if (mMirrorModelLan == 0) {
            mTvModeLan.setText(Res.getResString(R.string.close));
        } else {
            mTvModeLan.setText(Res.getResString(R.string.open));
        }
    }

    /**
     * Only the two device-list rows register this listener; the switch rows respond through their
     * ISelectChangeListener instead. 100 goes with the WAN row and 101 with the LAN row, matching
     * the numbers the toggles use.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == LAYOUT_WAN_DEVICE) {
            LelinkImpl.openCastProtection(100);
            DataReportImpl.report("23009", "302");
        } else if (v.getId() == LAYOUT_LAN_DEVICE) {
            LelinkImpl.openCastProtection(101);
            DataReportImpl.report("23009", "305");
        }

    }

    /**
     * 0 becomes 2 with openHarass(100), and any other value becomes 0 with closeHarass(100).
     * Example: if the server gave 1, the first select writes close and 0, and the second writes
     * open and 2. A null view leaves both the field and the service untouched.
     */
    private void reverseMirrorModelWan(TextView textView) {
        if (textView != null) {
            if (mMirrorModelWan == 0) {
                textView.setText(Res.getResString(R.string.open));
                mMirrorModelWan = 2;
                LelinkImpl.openHarass(100);
            } else {
                textView.setText(Res.getResString(R.string.close));
                mMirrorModelWan = 0;
                LelinkImpl.closeHarass(100);
            }
        }
    }

    /**
     * Flips mMirrorModelLan like the WAN toggle but with 101. It also stores true under
     * key_set_local_harass, reports 303 on opening or 304 on closing, and posts SettingState(1) on
     * LeboEvent after either branch.
     */
    private void reverseMirrorModelLan(TextView textView) {
        if (textView != null) {
            if (mMirrorModelLan == 0) {
                textView.setText(Res.getResString(R.string.open));
                mMirrorModelLan = 2;
                LelinkImpl.openHarass(101);
                PrefMgrUtil.savePrefMgr("key_set_local_harass", true);
                DataReportImpl.report("23009", "303");
            } else {
                textView.setText(Res.getResString(R.string.close));
                mMirrorModelLan = 0;
                LelinkImpl.closeHarass(101);
                PrefMgrUtil.savePrefMgr("key_set_local_harass", true);
                DataReportImpl.report("23009", "304");
            }
            LeboEvent.getDefault().post(new SettingState(1));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataReportImpl.report("23009", "301");
    }


    /**
     * Called when the LAN switch row is selected. It always acts on mTvModeLan, whatever ItemBean
     * arrives.
     */
    private ListItemView.ISelectChangeListener lanlistener = new ListItemView.ISelectChangeListener() {
        @Override
        public void onSelect(ItemBean itemBean) {
            LePlayLog.i(TAG, "onSelect itemBean: " + itemBean);
            reverseMirrorModelLan(mTvModeLan);
        }
    };

    /**
     * Each select on the WAN switch row toggles the WAN model, always through mTvModeWan.
     */
    private ListItemView.ISelectChangeListener wanlistener = new ListItemView.ISelectChangeListener() {
        @Override
        public void onSelect(ItemBean itemBean) {
            LePlayLog.i(TAG, "onSelect itemBean: " + itemBean);
            reverseMirrorModelWan(mTvModeWan);
        }
    };

    /**
     * Builds the tree from top to bottom: a title, then a vertical contentLayout holding the WAN
     * header, WAN switch, WAN device list, LAN header, LAN switch and LAN device list. params is
     * reassigned before each addView, so every view gets its own layout params.
     */
    private void addContentView() {
        //初始化内容区域
        LinearLayout.LayoutParams params = VHelper.createLinearWrapParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = Dimen.PX_60;
        TextView txtMirror = VHelper.createTextView(this, LeColor.WHITE, Dimen.PX_57);
        txtMirror.setText(Res.getResString(R.string.protection));
        mRootView.addView(txtMirror, params);


        params = VHelper.createLinearWrapParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = Dimen.PX_60;
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // setClipChildren(false) here and on mRootView lets a child draw beyond its parent's
        // bounds.
        contentLayout.setClipChildren(false);
        mRootView.addView(contentLayout, params);

        //外网切换
        params = VHelper.createLinearWrapParams();
        TextView txtWanSwitch = VHelper.createTextView(this, LeColor.TRANS_WHITE_60, Dimen.PX_32);
        txtWanSwitch.setText(Res.getResString(R.string.protection_wan));
        contentLayout.addView(txtWanSwitch, params);

        params = VHelper.createLinearCustomParams(Dimen.PX_1000, Dimen.PX_102);
        params.topMargin = Dimen.PX_21;
        ItemBean itemBean = new ItemBean();
        itemBean.title = Res.getResString(R.string.protection_is_open);
        // The row starts as open; onResume then overwrites it with the real state.
        itemBean.des = Res.getResString(R.string.open);
        itemBean.viewType = ListItemView.ViewType.TYPE_SELCT;
        itemBean.backgroundDrawable = SpecialUtil.getItemDrawable();
        // Only the WAN switch row hides its arrow; the LAN switch row keeps the default.
        itemBean.hideArrow = true;
        itemBean.listener = wanlistener;
        ListItemView itemView = new ListItemView(this, itemBean);
        itemView.setId(LAYOUT_WAN_SWITCH);
        // Keeps the description view so the status and toggle code can change the text without
        // rebuilding the row.
        mTvModeWan = itemView.getDesView();
        contentLayout.addView(itemView, params);

        // 外网设备列表
        params = VHelper.createLinearCustomParams(Dimen.PX_1000, Dimen.PX_102);
        params.topMargin = Dimen.PX_16;
        ItemBean itemBean6 = new ItemBean();
        itemBean6.title = Res.getResString(R.string.protection_wan_device_list);
        itemBean6.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean6.txtType = ListItemView.TxtType.TYPE_TEXT_HORIZONTAL;
        itemBean6.backgroundDrawable = SpecialUtil.getItemDrawable();
        ListItemView listItemView = new ListItemView(this, itemBean6);
        listItemView.setId(LAYOUT_WAN_DEVICE);
        // Sends clicks to onClick, which matches this row by LAYOUT_WAN_DEVICE.
        listItemView.setOnClickListener(this);
        contentLayout.addView(listItemView, params);

        //内网开关
        params = VHelper.createLinearWrapParams();
        params.topMargin = Dimen.PX_54;
        TextView txtLanSwitch = VHelper.createTextView(this, LeColor.TRANS_WHITE_60, Dimen.PX_32);
        txtLanSwitch.setText(Res.getResString(R.string.protection_lan));
        contentLayout.addView(txtLanSwitch, params);

        params = VHelper.createLinearCustomParams(Dimen.PX_1000, Dimen.PX_102);
        params.topMargin = Dimen.PX_21;
        ItemBean itemBean1 = new ItemBean();
        itemBean1.title = Res.getResString(R.string.protection_is_open);
        itemBean1.des = Res.getResString(R.string.open);
        itemBean1.viewType = ListItemView.ViewType.TYPE_SELCT;
        itemBean1.backgroundDrawable = SpecialUtil.getItemDrawable();
        itemBean1.listener = lanlistener;
        ListItemView itemView1 = new ListItemView(this, itemBean1);
        itemView1.setId(LAYOUT_LAN_SWITCH);
        // Same capture as the WAN row, used by setLanStatus and reverseMirrorModelLan.
        mTvModeLan = itemView1.getDesView();
        contentLayout.addView(itemView1, params);


        // 内网设备列表
        params = VHelper.createLinearCustomParams(Dimen.PX_1000, Dimen.PX_102);
        params.topMargin = Dimen.PX_16;
        ItemBean itemBean10 = new ItemBean();
        itemBean10.title = Res.getResString(R.string.protection_lan_device_list);
        itemBean10.viewType = ListItemView.ViewType.TYPE_TEXT;
        itemBean10.txtType = ListItemView.TxtType.TYPE_TEXT_HORIZONTAL;
        itemBean10.backgroundDrawable = SpecialUtil.getItemDrawable();
        ListItemView listItemView1 = new ListItemView(this, itemBean10);
        listItemView1.setId(LAYOUT_LAN_DEVICE);
        listItemView1.setOnClickListener(this);
        contentLayout.addView(listItemView1, params);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.ProtectionActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.ProtectionActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.ProtectionActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.ProtectionActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.ProtectionActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
