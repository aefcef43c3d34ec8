/*
 * Shows one of three full-screen states for a data request: loading, timed out with a retry
 * button, or failed for lack of network. mStatus holds the chosen state as 0, 1 or 2, and
 * setStatus makes just that panel visible. The show methods may be called before initView; the
 * state is then only recorded, and initView applies it after building the panels. A retry click
 * hands the request back to the StatusListener4 when the network is up.
 */
package com.hpplay.happyplay.banner.fragment;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.aw.fragment.BaseFragment;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.banner.R;
import com.hpplay.happyplay.banner.listener.StatusListener4;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.lib.view.LoadingView;

public class LoadingFragment4 extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "LoadingFragment4";
    private FrameLayout mRootView;
    private LinearLayout mRequestingLl;
    private LinearLayout mRequestTimeOutLl;

    public static final int LAYOUT_RETRY_BTN = 20000201;
    private LinearLayout mRequestFailedLl;
    //记录状态
    private int mStatus;
    private TextView mRetryBtn;
    private StatusListener4 mStatusListener;

    @Override
    public View createRootView() {
        mRootView = VHelper.createRootFrameLayout(getContext());
        mRootView.setBackgroundColor(LeColor.BLACK2);
        return mRootView;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        addLoadingLayout();
        addTimeOutLayout();
        addFailedLayout();
        // Applies whatever state a show call recorded before the views existed.
        setStatus();
    }

    public void showLoading() {
        mStatus = 0;
        setStatus();
    }

    public void showTimeOut() {
        mStatus = 1;
        setStatus();
    }

    public void showFailed() {
        mStatus = 2;
        setStatus();
    }

    private void setStatus() {
        // Does nothing until initView has built all three panels.
        if (mRequestingLl == null || mRequestTimeOutLl == null || mRequestFailedLl == null) return;
        // Values other than 0, 1 and 2 leave visibility unchanged, because the switch has no
        // default.
        switch (mStatus) {
            case 0://加载中
                mRequestingLl.setVisibility(View.VISIBLE);
                mRequestTimeOutLl.setVisibility(View.GONE);
                mRequestFailedLl.setVisibility(View.GONE);
                break;
            case 1://超时
                mRequestingLl.setVisibility(View.GONE);
                mRequestTimeOutLl.setVisibility(View.VISIBLE);
                mRequestFailedLl.setVisibility(View.GONE);
                // Focus moves to the retry button so a remote can press it at once; the button
                // exists whenever this panel does, since addTimeOutLayout builds both.
                mRetryBtn.requestFocus();
                break;
            case 2://请求失败（没有网络）
                mRequestingLl.setVisibility(View.GONE);
                mRequestTimeOutLl.setVisibility(View.GONE);
                mRequestFailedLl.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setStatusListener(StatusListener4 statusListener) {
        mStatusListener = statusListener;
    }

    @Override
    public void onClick(View v) {
        LePlayLog.i(TAG, "v: " + v);
        if (v.getId() == LAYOUT_RETRY_BTN) {
            // Without a listener the click does nothing.
            if (mStatusListener != null) {
                // With network, getData is called and the panel shown stays as it is until a show
                // method runs; with no network, the retry goes straight to the failed panel.
                if (Util.isNetworkAvailable()) {
                    mStatusListener.getData();
                }else {
                    showFailed();
                }
            }
        }
    }

    /**
     * Loading panel: a centred LoadingView with its hint text, filling the root.
     */
    private void addLoadingLayout() {
        FrameLayout.LayoutParams lp_root = VHelper.createFrameParams();
        mRequestingLl = VHelper.createRootLinearLayout(getContext());
        mRequestingLl.setOrientation(LinearLayout.VERTICAL);
        mRequestingLl.setGravity(Gravity.CENTER);
        mRootView.addView(mRequestingLl, lp_root);

        LinearLayout.LayoutParams lp_loading_view = VHelper.createLinearWrapParams();
        lp_root.gravity = Gravity.CENTER;
        LoadingView loadingView = new LoadingView(getContext());
        loadingView.setHintTxt(R.string.loading_data);
        mRequestingLl.addView(loadingView, lp_loading_view);
    }

    private void addTimeOutLayout() {
        FrameLayout.LayoutParams lp_root = VHelper.createFrameParams();
        // The failed panel uses the same PX_218 bottom margin, so both states sit at the same
        // height.
        lp_root.bottomMargin = Dimen.PX_218;
        mRequestTimeOutLl = VHelper.createRootLinearLayout(getContext());
        mRequestTimeOutLl.setOrientation(LinearLayout.VERTICAL);
        mRequestTimeOutLl.setGravity(Gravity.CENTER);
        // Starts hidden; setStatus decides which panel shows.
        mRequestTimeOutLl.setVisibility(View.GONE);
        mRootView.addView(mRequestTimeOutLl, lp_root);

        LinearLayout.LayoutParams lp_image = VHelper.createLinearCustomParams(
                Dimen.PX_400, Dimen.PX_240);
        ImageView hintIv = new ImageView(getContext());
        hintIv.setScaleType(ImageView.ScaleType.FIT_XY);
        hintIv.setImageDrawable(Util.getDrawable(R.mipmap.request_time_out));
        mRequestTimeOutLl.addView(hintIv, lp_image);

        LinearLayout.LayoutParams lp_hint = VHelper.createLinearWrapParams();
        lp_hint.topMargin = Dimen.PX_30;
        TextView hintTv = new TextView(getContext());
        hintTv.setText(Res.getResString(R.string.request_time_out));
        hintTv.setTextColor(LeColor.WHITE);
        hintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_30);
        mRequestTimeOutLl.addView(hintTv, lp_hint);

        LinearLayout.LayoutParams lp_btn = VHelper.createLinearCustomParams(
                Dimen.PX_380, Dimen.PX_98);
        lp_btn.topMargin = Dimen.PX_48;
        mRetryBtn = new TextView(getContext());
        mRetryBtn.setGravity(Gravity.CENTER);
        // onClick matches this id to tell the retry button apart; it is made focusable so the
        // D-pad can reach it.
        mRetryBtn.setId(LAYOUT_RETRY_BTN);
        mRetryBtn.setFocusable(true);
        mRetryBtn.setText(Res.getResString(R.string.retry));
        mRetryBtn.setTextColor(LeColor.WHITE);
        mRetryBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_30);
        mRetryBtn.setBackgroundDrawable(DrawableUtil.getBtnNavy());
        mRetryBtn.setOnClickListener(this);
        mRequestTimeOutLl.addView(mRetryBtn, lp_btn);
    }

    /**
     * Same layout as the timeout panel but with no button, so this state has nothing to focus and
     * only shows the hint that the network is not connected.
     */
    private void addFailedLayout() {
        FrameLayout.LayoutParams lp_root = VHelper.createFrameParams();
        lp_root.bottomMargin = Dimen.PX_218;
        mRequestFailedLl = VHelper.createRootLinearLayout(getContext());
        mRequestFailedLl.setOrientation(LinearLayout.VERTICAL);
        mRequestFailedLl.setGravity(Gravity.CENTER);
        mRequestFailedLl.setVisibility(View.GONE);
        mRootView.addView(mRequestFailedLl, lp_root);

        LinearLayout.LayoutParams lp_image = VHelper.createLinearCustomParams(
                Dimen.PX_400, Dimen.PX_240);
        ImageView hintIv = new ImageView(getContext());
        hintIv.setScaleType(ImageView.ScaleType.FIT_XY);
        hintIv.setImageDrawable(Util.getDrawable(R.mipmap.request_failed));
        mRequestFailedLl.addView(hintIv, lp_image);

        LinearLayout.LayoutParams lp_hint = VHelper.createLinearWrapParams();
        lp_hint.topMargin = Dimen.PX_39;
        TextView hintTv = new TextView(getContext());
        hintTv.setText(Res.getResString(R.string.network_not_connect));
        hintTv.setTextColor(LeColor.WHITE);
        hintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_30);
        mRequestFailedLl.addView(hintTv, lp_hint);
    }

}
