/*
 * Offers a screen of preset device names to pick from. initView picks a raw name file by language,
 * splits it into groups in mNameList and calls changeContents. changeContents copies the next
 * group plus three action labels into mDataList and has createList rebuild the rows from it.
 * Clicks arrive in onClick, which shows the next group, opens RenameActivity for a custom name,
 * restores the default name, or applies the clicked preset through DeviceNameUtil and closes the
 * screen. createRootView must run first, since initView adds to mRootView.
 */
package com.hpplay.happyplay.aw.v4;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.aw.app.RenameActivity;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.aw.model.ItemBean;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.aw.util.SpecialUtil;
import com.hpplay.happyplay.aw.view.ListItemView;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.DeviceNameUtil;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.ToastUtil;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.plugin.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptNameFragment4 extends SwitchBaseFragment implements View.OnFocusChangeListener, View.OnClickListener {
    private static final String TAG = "OptNameFragment4";
    private LinearLayout mRootView;
    private LinearLayout mListView;
    /**
     * One entry per group parsed from the raw name file; changeContents shows one group at a time.
     */
    private List<List<String>> mNameList = new ArrayList<>();
    private List<String> mDataList = new ArrayList<>();
    /**
     * Index of the next group to show, wrapped back to 0 after the last one.
     */
    private int mDeviceNamePageNum = 0;

    @Override
    public View createRootView() {
        mRootView = VHelper.createRootLinearLayout(getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mRootView.setBackgroundDrawable(DrawableUtil.getSettingBg());
        return mRootView;
    }

    @Override
    public void initView() {
        DataReportImpl.report("23009", "700");
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = Dimen.PX_80;
        titleParams.bottomMargin = Dimen.PX_60;
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setFocusable(false);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_48);
        title.setTextColor(LeColor.WHITE);
        title.getPaint().setFakeBoldText(true);
        title.setText(Res.getResString(R.string.choose_tv_name));
        mRootView.addView(title, titleParams);


        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mListView = new LinearLayout(getContext());
        mListView.setOrientation(LinearLayout.VERTICAL);
        mListView.setGravity(Gravity.CENTER_HORIZONTAL);
        mRootView.addView(mListView, listParams);


        // The "zh" and "zhhk" language codes have their own raw files; every other language falls
        // back to devicenames_en.
        String lang = Util.getLanguageDes();
        InputStream stream;
        if ("zh".equalsIgnoreCase(lang)) {
            stream = getResources().openRawResource(R.raw.devicenames);
        } else if ("zhhk".equalsIgnoreCase(lang)) {
            stream = getResources().openRawResource(R.raw.devicenames_zhhk);
        } else {
            stream = getResources().openRawResource(R.raw.devicenames_en);
        }
        String nameStr = Util.getRawString(stream);
        // "\\n" is a regex matching the line feed character, so line breaks are deleted and text
        // on adjacent lines joins before splitting.
        nameStr = nameStr.replaceAll("\\n", "");

        // Name groups are separated by "~", names within a group by ","
        if (!TextUtils.isEmpty(nameStr)) {
            String[] strList = nameStr.split("~");
            if (strList != null && strList.length > 0) {
                for (String items : strList) {
                    // Blank or whitespace-only groups are skipped so that no page is empty; for
                    // example "A,B~~C" yields [[A,B],[C]].
                    if (TextUtils.isEmpty(items) || TextUtils.isEmpty(items.trim())) {
                        continue;
                    }
                    List<String> list = Arrays.asList(items.split(","));
                    mNameList.add(list);
                }
            }
        }

        changeContents();
    }

    /**
     * Rebuilds every row from mDataList. Each row's id is its index and each row is a fixed
     * 1000x88px. An empty 16px spacer View separates the rows, but none follows the last one, and
     * the first row takes focus so that focus starts at the top.
     */
    private void createList() {
        mListView.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Dimen.PX_1000, Dimen.PX_88);
        for (int i = 0; i < mDataList.size(); i++) {
            ItemBean item = new ItemBean();
            item.title = mDataList.get(i);
            item.viewType = ListItemView.ViewType.TYPE_TEXT_SINGLE;
            item.lineHeight = Dimen.PX_16;
            item.backgroundDrawable = SpecialUtil.getItemDrawable();
            ListItemView listItem = new ListItemView(getContext(), item);
            listItem.setId(i);
            listItem.setOnClickListener(this);
            listItem.setOnFocusChangeListener(this);
            mListView.addView(listItem, layoutParams);
            if (item.lineHeight > 0 && i < (mDataList.size() - 1)) {
                LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.lineHeight);
                View line = new View(getContext());
                mListView.addView(line, paramsLine);
            }
            if (i == 0) {
                listItem.requestFocus();
            }
        }
    }


    /**
     * Fills mDataList with the next name group followed by three action entries (change group,
     * custom name, restore default), advances the page index, then redraws. With three groups,
     * successive calls show groups 0, 1, 2, 0 and so on. If no groups were parsed, the list is
     * left empty and not even the action entries appear.
     */
    private void changeContents() {
        mDataList.clear();
        if (mNameList != null && mNameList.size() > 0) {
            mDataList.addAll(mNameList.get(mDeviceNamePageNum));
            mDeviceNamePageNum++;
            if (mDeviceNamePageNum == mNameList.size()) {
                mDeviceNamePageNum = 0;
            }
            mDataList.add(Res.getResString(R.string.nolike_change));
            mDataList.add(Res.getResString(R.string.setting_define_name));
            mDataList.add(Res.getResString(R.string.restore_default_name));
        }
        createList();
    }

    @Override
    public void initData() {

    }

    /**
     * Dispatches on the row's tag compared with the three action labels, so a preset name
     * identical to one of those labels would act as that action. Any other tag is taken as the
     * chosen device name.
     */
    @Override
    public void onClick(View v) {
        String tag = String.valueOf(v.getTag());
        if (tag.equals(Res.getResString(R.string.nolike_change))) {
            changeContents();
            DataReportImpl.report("23009", "703");
        } else if (tag.equals(Res.getResString(R.string.setting_define_name))) {
            Intent intent = new Intent(getContext(), RenameActivity.class);
            intent.putExtra("isCustom", true);
            startActivity(intent);
            DataReportImpl.report("23009", "704");
        } else if (tag.equals(Res.getResString(R.string.restore_default_name))) {
            DeviceNameUtil.restoreDeviceName();
            finish();
            DataReportImpl.report("23009", "705");
        } else {
            // Only the preset-name path checks whether a name change is still in progress, and it
            // returns without closing the screen.
            if (App.sIsChangeNameing) {
                return;
            }
            DeviceNameUtil.modifyDeviceName(tag);
            finish();
            DataReportImpl.report("23009", "702");
            ToastUtil.show(R.string.modify_success);
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Enlarges the focused row by 3% and restores its size when it loses focus.
        Util.scaleView(view, hasFocus ? 1.03f : 1f);
    }

    @Override
    public void onDestroy() {
        DataReportImpl.report("23009", "701");
        super.onDestroy();
    }
}
