/*
 * Builds a diagnostics panel of name/value rows covering app version, network, delays, device, OS,
 * addresses, resolution and identifiers, plus an optional support hint and a QR contact block.
 * createRootView must run first, because it creates mRootView. initView then computes every size
 * from the screen metrics and adds mContentLayout. initData builds the rows from mItemArray, so
 * the three calls need this order. Every row value is filled at once except the cast delay, whose
 * TextView is kept in mCastDelayTxt so that setCaseDelay can overwrite it when a result arrives.
 */
package com.hpplay.happyplay.aw.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hpplay.common.utils.DeviceUtil;
import com.hpplay.common.utils.ModelUtil;
import com.hpplay.common.utils.NetworkUtil;
import com.hpplay.common.utils.ScreenUtil;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.aw.util.SpecialUtil;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.Device;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.LeboConfig;
import com.hpplay.happyplay.lib.utils.MemoryInfo;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.plugin.R;
import com.hpplay.sdk.sink.common.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CastCheckBasicFragment extends BaseFragment {

    private static final String TAG = "CastCheckBasicFragment";

    /**
     * Set in setValue when the cast-delay row is built; setCaseDelay writes into it.
     */
    private TextView mCastDelayTxt;

    private LinearLayout mContentLayout;
    private RelativeLayout mRootView;

    /**
     * Row labels in display order. They are boxed Integers so that Arrays.asList yields a
     * List<Integer> that indexOf can search.
     */
    private Integer[] resIds = {R.string.current_version, R.string.check_net, R.string.check_net_delay, R.string.check_cast_delay,
            R.string.check_device, R.string.check_manufacturer, R.string.check_android_version, R.string.check_mac,
            R.string.check_resolution, R.string.check_appid, R.string.check_hid, R.string.check_uid};

    /**
     * Reference height in px from which initTxtSize scales every font size, margin and picture
     * size.
     */
    private float mHeight;
    private int mTextSize;
    private int mHintSize;
    private int mHintWidth;
    private int mNameWidth;
    private int mContactUsSize;
    private int mVersionSize;
    private int mContentMargins;
    private int mPicSize;

    private List<Integer> mItemArray;

    @Override
    public View createRootView() {
        FrameLayout rootView = VHelper.createRootFrameLayout(getContext());

        FrameLayout.LayoutParams params = VHelper.createFrameParams();
        // These margins inset the panel inside the full-screen frame, and the contact block is
        // positioned relative to this inset panel.
        params.setMargins(Dimen.PX_302, Dimen.PX_64, Dimen.PX_302, Dimen.PX_113);
        mRootView = new RelativeLayout(getContext());
        mRootView.setBackgroundColor(LeColor.C_040E1F);
        rootView.addView(mRootView, params);

        return rootView;
    }

    @Override
    public void initView() {
        initTxtSize();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, Dimen.PX_35, 0, Dimen.PX_19);
        mContentLayout = new LinearLayout(getContext());
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mRootView.addView(mContentLayout, layoutParams);
    }

    @Override
    public void initData() {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, so
        // customItem's remove would throw UnsupportedOperationException on it.
        mItemArray = new ArrayList<>(Arrays.asList(resIds));
        customItem();
        createContentView();
        // The hint is added after the rows, so it lands below them in mContentLayout. The contact
        // block is added only when the build is not overseas.
        if (SpecialUtil.isNeedCustomerForChannel()) {
            addHintView();
            if (!LeboConfig.OVERSEAS) {
                addContactUsView();
            }
        }
    }

    /**
     * 自定义列表，按渠道隐藏 appid 项
     */
    private void customItem() {
        int position;
        if (!SpecialUtil.isNeedAppIdForChannel()) {
            // indexOf boxes the id and matches it by equals. Because position is an int,
            // remove(int) deletes by index; passing an Integer would call remove(Object) instead.
            position = mItemArray.indexOf(R.string.check_appid);
            mItemArray.remove(position);
        }
    }

    private void initTxtSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // ratio is width divided by height, and it is computed before height may be overwritten
        // below.
        float width = dm.widthPixels;
        float ratio = width;
        float height = dm.heightPixels;
        ratio /= height;

        // In landscape, height is replaced by the width, so mHintWidth follows the longer side,
        // and the reference height is PX_755 instead of PX_1000.
        if (width > height) {
            height = width;
            mHeight = Dimen.PX_755;
        } else {
            mHeight = Dimen.PX_1000;
        }

        // Screens narrower than 16:9 shrink the reference height. For 4:3 landscape, ratio 1.333
        // is 0.444 below 1.778, and 1 + 0.375 × 0.444 = 1.167, so mHeight becomes about 86% of
        // PX_755.
        if (ratio < 16f / 9f) {
            mHeight /= 1 + (3f / 8f) * ((16f / 9f) - ratio);
        }

        // Each size is mHeight divided by a fixed factor and rounded half up by adding 0.5 before
        // truncating. If mHeight were 755, mTextSize would be 755 / 27.7 = 27.26, giving 27.
        mContentMargins = (int) (mHeight / 10.8f + 0.5f);
        mVersionSize = (int) (mHeight / 21.5f + 0.5f);
        mTextSize = (int) (mHeight / 27.7f + 0.5f);
        mHintSize = (int) (mHeight / 24.7f + 0.5f);
        mContactUsSize = (int) (mHeight / 37f + 0.5f);
        mPicSize = (int) (mHeight / 4f + 0.5f);

        mHintWidth = (int) (height / 2.72f + 0.5f);
        // Every name column gets the measured width of the net-delay label plus 10 px, so all
        // values start at the same x.
        mNameWidth = Util.getTextViewWidthForTextSize(getContext(), mTextSize, Res.getResString(R.string.check_net_delay));
        mNameWidth += 10;
    }

    private void createContentView() {
        LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParam.setMargins(mContentMargins, 0, 0, 0);
        // Every row shares these three params objects.
        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(mNameWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (Integer resId : mItemArray) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);

            TextView nameTxt = new TextView(getContext());
            nameTxt.setSingleLine(true);
            nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            nameTxt.setTextColor(LeColor.WHITE);
            // The Integer unboxes, so this calls the resource-id overload of setText.
            nameTxt.setText(resId);
            layout.addView(nameTxt, nameParam);

            TextView valueTxt = new TextView(getContext());
            valueTxt.setSingleLine(true);
            valueTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            valueTxt.setTextColor(LeColor.WHITE);
            layout.addView(valueTxt, valueParam);
            mContentLayout.addView(layout, rootParam);

            // A failing lookup is only logged; the row keeps its label with an empty value, and
            // the loop moves on to the next row.
            try {
                setValue(resId, nameTxt, valueTxt);
            } catch (Exception e) {
                LePlayLog.W(TAG, e);
            }
        }
    }

    /**
     * 按资源 id 设置名称与对应的值
     */
    private void setValue(int resId, TextView nameTxt, TextView valueTxt) {
        // Every value begins with a full-width colon. sb is used only by the two delay rows.
        StringBuilder sb = new StringBuilder();
        if (resId == R.string.current_version) {
            valueTxt.setText(String.format(Locale.getDefault(), "：%s", Util.getVersion()));
            nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mVersionSize);
            valueTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mVersionSize);
            // This params object belongs to this view alone, so the shared valueParam used by the
            // other rows keeps no bottom margin.
            LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            valueParam.setMargins(0, 0, 0, mVersionSize);
            valueTxt.setLayoutParams(valueParam);
        } else if (resId == R.string.check_net) {
            String network = Util.getNetWorkName();
            // Any name other than the wired and error strings is treated as Wi-Fi, and only the
            // 2.4G case appends the 5G advice text.
            if (!Res.getResString(R.string.wired_network).equals(network) && !Res.getResString(R.string.net_error).equals(network)) {
                // wifi type 1 is 5G
                if (NetworkUtil.getWifiType(getContext()) == 1) {
                    network = "Wi-Fi    " + Res.getResString(R.string.wifi_channel) + "  5G";
                } else {
                    network = "Wi-Fi    " + Res.getResString(R.string.wifi_channel) + "  2.4G";
                    network += Res.getResString(R.string.check_net_5g_des);
                }
            }
            valueTxt.setText(String.format(Locale.getDefault(), "：%s", network));
        } else if (resId == R.string.check_net_delay) {
            String netDelay = LelinkImpl.getNetdelay();
            // TextUtils.isEmpty covers both a null and an empty delay; either one shows the
            // unknown text without the ms suffix.
            if (!TextUtils.isEmpty(netDelay)) {
                sb.append(String.format(Locale.getDefault(), "：%sms", netDelay));
            } else {
                sb.append(String.format(Locale.getDefault(), "：%s", Res.getResString(R.string.unknow)));
            }
            sb.append(Res.getResString(R.string.check_net_delay_des));
            valueTxt.setText(sb.toString());
        } else if (resId == R.string.check_cast_delay) {
            // Kept so that setCaseDelay can replace the placeholder. API 16 and above shows the
            // checking text, while older versions show the unsupported text.
            mCastDelayTxt = valueTxt;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sb.append(String.format(Locale.getDefault(), "：%s", Res.getResString(R.string.checking)));
            } else {
                sb.append(String.format(Locale.getDefault(), "：%s", Res.getResString(R.string.check_cast_unsupport)));
            }
            sb.append(Res.getResString(R.string.check_cast_delay_des));
            valueTxt.setText(sb.toString());
        } else if (resId == R.string.check_manufacturer) {
            valueTxt.setText(String.format(Locale.getDefault(), "：%s / %s", Build.MANUFACTURER, ModelUtil.getMode()));
        } else if (resId == R.string.check_device) {
            int corse = DeviceUtil.getNumCores();
            String cpuHint = "";
            // The low-CPU hint goes on its own line and needs both fewer than 3 cores and an SDK
            // level below 19.
            if (corse < 3 && Build.VERSION.SDK_INT < 19) {
                cpuHint = "\n " + Res.getResString(R.string.cpu_low_hint);
            }
            // Shows the hardware, the DeviceUtils AVC name, the core count followed by the
            // localized unit, the total memory, and then any hint.
            valueTxt.setText(String.format(Locale.getDefault(), "：%s / %s / %s%s / %s %s", Build.HARDWARE,
                    DeviceUtils.getAVCName(), corse, Res.getResString(R.string.he),
                    MemoryInfo.getMemTotalUnit(), cpuHint));

        } else if (resId == R.string.check_android_version) {
            valueTxt.setText(String.format(Locale.getDefault(), "：%s / %s", Build.VERSION.RELEASE, Build.VERSION.SDK_INT));
        } else if (resId == R.string.check_mac) {
            valueTxt.setText(String.format(Locale.getDefault(), "：%s / %s", DeviceUtil.getUniqueMac(getContext()),
                    DeviceUtil.getIPAddress(getContext())));
        } else if (resId == R.string.check_resolution) {
            valueTxt.setText(String.format(Locale.getDefault(), "：%sx%s / %ddpi", ScreenUtil.getScreenWidth(getContext()),
                    ScreenUtil.getScreenHeight(getContext()), ScreenUtil.getDensityDpi(getContext())));
        } else if (resId == R.string.check_appid) {
            // Lists the app key, the channel, a fixed literal and the build type; this row exists
            // only when customItem kept check_appid.
            valueTxt.setText(String.format(Locale.getDefault(), "：%s / %s / %s / %s", ChannelUtil.APP_KEY, ChannelUtil.CHANNEL,
                    "leboapk", LeboConfig.BUILD_TYPE));
        } else if (resId == R.string.check_hid) {
            valueTxt.setText(String.format(Locale.getDefault(), "：%s", Device.getHid()));
        } else if (resId == R.string.check_uid) {
            valueTxt.setText(String.format(Locale.getDefault(), "：%s", Device.getUid()));
        }
    }


    private void addHintView() {
        TextView hintTxt = new TextView(getContext());
        hintTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintSize);
        hintTxt.setTextColor(LeColor.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A top margin of mTextSize separates the hint from the last row.
        params.setMargins(mContentMargins, mTextSize, 0, 0);
        mContentLayout.addView(hintTxt, params);

        // Overseas builds show their own text with no width cap. Other builds cap the width at
        // mHintWidth and choose the text by the SpecialUtil variant check.
        if (LeboConfig.OVERSEAS) {
            hintTxt.setText(Res.getResString(R.string.question_support_overseas));
        } else {
            hintTxt.setMaxWidth(mHintWidth);
            if (SpecialUtil.isDangbeiShadow()) {
                hintTxt.setText(Res.getResString(R.string.question_support_dangbei_shadow));
            } else {
                hintTxt.setText(Res.getResString(R.string.question_support));
            }
        }
    }

    private void addContactUsView() {
        TextView contactUsTxt = new TextView(getContext());
        contactUsTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContactUsSize);
        contactUsTxt.setTextColor(LeColor.WHITE);
        contactUsTxt.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins scale with the text size; with mTextSize 27, getTimes gives 97 px on the
        // right and 113 px at the bottom.
        int paddingRight = getTimes(3.6f);
        int paddingBottom = getTimes(4.2f);
        params.setMargins(0, 0, paddingRight, paddingBottom);
        // Anchored to the bottom-right of the inset panel in mRootView rather than to
        // mContentLayout, so it does not push the rows.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRootView.addView(contactUsTxt, params);

        if (SpecialUtil.isDangbeiShadow()) {
            contactUsTxt.setCompoundDrawablePadding(mTextSize / 4);
            Drawable drawable = Util.getDrawable(R.mipmap.img_qr_dangbei_code);
            // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are
            // set to an mPicSize square first; the image sits above the text.
            drawable.setBounds(0, 0, mPicSize, mPicSize);
            contactUsTxt.setCompoundDrawables(null, drawable, null, null);
            contactUsTxt.setText(Res.getResString(R.string.wechat_scan_dangbei_shadow));
        } else {
            contactUsTxt.setCompoundDrawablePadding(mTextSize / 4);
            Drawable drawable = Util.getDrawable(R.mipmap.img_qr_code);
            drawable.setBounds(0, 0, mPicSize, mPicSize);
            contactUsTxt.setCompoundDrawables(null, drawable, null, null);
            contactUsTxt.setText(Res.getResString(R.string.wechat_scan));
        }
    }

    /**
     * 根据multiple 获取相应的像素值
     */
    private int getTimes(float multiple) {
        // The result scales with mTextSize, so these margins stay in proportion to the fonts set
        // in initTxtSize.
        return (int) (mTextSize * multiple + 0.5f);
    }

    /**
     * 设置投屏延时结果
     */
    public void setCaseDelay(String time) {
        // Does nothing until the cast-delay row has been built. The time value gets an "ms"
        // suffix; a negative one is CastCheckUtil's error code: the check could not run.
        if (mCastDelayTxt != null) {
            // The text is rebuilt in the same shape as in setValue: colon, then value, then
            // description. time must be non-null, since startsWith is called on it directly.
            StringBuilder sb = new StringBuilder();
            String delay = time.startsWith("-") ? Res.getResString(R.string.check_cast_unsupport) : time + "ms";
            sb.append(String.format(Locale.getDefault(), "：%s", delay));
            sb.append(Res.getResString(R.string.check_cast_delay_des));
            mCastDelayTxt.setText(sb.toString());
        }
    }
}
