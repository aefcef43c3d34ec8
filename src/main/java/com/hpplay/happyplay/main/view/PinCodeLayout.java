/*
 * Switches one panel between three states, loading, failed and pin code, by toggling mPinCodeTxt
 * and mLoadLayout, which sit at the same spot so only one shows at a time. The state follows
 * App.sPinCode, which is read at construction, on attach and on each type 2 InfoEvent. The
 * mTimeout runnable is posted when loading starts and on attach, and removed on detach, on failure
 * and when the pin code shows. mFailed remembers the failed state across detach and attach. Event
 * registration lasts only while the view is attached.
 */
package com.hpplay.happyplay.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.lib.event.InfoEvent;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.event.LeboSubscribe;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.view.FrameView;
import com.hpplay.happyplay.main.R;
import com.hpplay.happyplay.player.view.PinCodeTextView;

/**
 * Home panel with the cast pin code (App.sPinCode). While there is none yet, a loading animation
 * and hint stand in its place; if none has come after LOADING_TIMEOUT ms, or the pin code is
 * cleared after an error, a failure hint is shown instead. Refreshes on InfoEvent type 2.
 */
public class PinCodeLayout extends LeFrameLayout {
    /**
     * 30000 ms, so 30 s of loading before the failure hint, counted again from each attach.
     */
    private static final long LOADING_TIMEOUT = 30000L;
    /**
     * The 35 loading images, handed to mFrameView in this order.
     */
    private static final int[] FRAMES = {
            R.mipmap.toupingma_loading_00, R.mipmap.toupingma_loading_01, R.mipmap.toupingma_loading_02,
            R.mipmap.toupingma_loading_03, R.mipmap.toupingma_loading_04, R.mipmap.toupingma_loading_05,
            R.mipmap.toupingma_loading_06, R.mipmap.toupingma_loading_07, R.mipmap.toupingma_loading_08,
            R.mipmap.toupingma_loading_09, R.mipmap.toupingma_loading_10, R.mipmap.toupingma_loading_11,
            R.mipmap.toupingma_loading_12, R.mipmap.toupingma_loading_13, R.mipmap.toupingma_loading_14,
            R.mipmap.toupingma_loading_15, R.mipmap.toupingma_loading_16, R.mipmap.toupingma_loading_17,
            R.mipmap.toupingma_loading_18, R.mipmap.toupingma_loading_19, R.mipmap.toupingma_loading_20,
            R.mipmap.toupingma_loading_21, R.mipmap.toupingma_loading_22, R.mipmap.toupingma_loading_23,
            R.mipmap.toupingma_loading_24, R.mipmap.toupingma_loading_25, R.mipmap.toupingma_loading_26,
            R.mipmap.toupingma_loading_27, R.mipmap.toupingma_loading_28, R.mipmap.toupingma_loading_29,
            R.mipmap.toupingma_loading_30, R.mipmap.toupingma_loading_31, R.mipmap.toupingma_loading_32,
            R.mipmap.toupingma_loading_33, R.mipmap.toupingma_loading_34
    };

    private final PinCodeTextView mPinCodeTxt;
    private final LinearLayout mLoadLayout;
    private final FrameView mFrameView;
    private final TextView mLoadTxt;
    /**
     * True only from showFailed until the next showLoading or showPinCode; onAttachedToWindow
     * reads it so a failed panel does not arm the timeout again.
     */
    private boolean mFailed;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // Checked again when it fires, because the pin code may have been set without an event
            // reaching showPinCode.
            if (TextUtils.isEmpty(App.sPinCode)) {
                showFailed();
            }
        }
    };

    public PinCodeLayout(Context context) {
        super(context);
        setBackgroundResource(R.mipmap.bg_pin_code);

        LayoutParams params = VHelper.createFrameWrapParams();
        params.leftMargin = Dimen.PX_40;
        params.topMargin = Dimen.PX_40;
        TextView titleTxt = VHelper.createTextView(context, LeColor.TRANS_WHITE_60, Dimen.PX_24);
        titleTxt.setText(Res.get(R.string.cast_pin_code));
        addView(titleTxt, params);

        params = VHelper.createFrameWrapParams();
        params.leftMargin = Dimen.PX_40;
        params.topMargin = Dimen.PX_88;
        mPinCodeTxt = new PinCodeTextView(context);
        mPinCodeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_72);
        mPinCodeTxt.setLetterSpacing(0.2f);
        mPinCodeTxt.setIncludeFontPadding(false);
        addView(mPinCodeTxt, params);

        params = VHelper.createFrameWrapParams();
        params.leftMargin = Dimen.PX_40;
        // Same margins as mPinCodeTxt, so the loading row takes the pin code's place; visibility
        // alone decides which one is seen.
        params.topMargin = Dimen.PX_88;
        mLoadLayout = new LinearLayout(context);
        mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLoadLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLoadLayout, params);

        mFrameView = new FrameView(context);
        mFrameView.setFrame(FRAMES);
        mLoadLayout.addView(mFrameView, VHelper.createLinearCustomParams(Dimen.PX_100, Dimen.PX_60));

        LinearLayout.LayoutParams txtParams = VHelper.createLinearWrapParams();
        txtParams.leftMargin = Dimen.PX_16;
        mLoadTxt = VHelper.createTextView(context, LeColor.TRANS_WHITE_80, Dimen.PX_24);
        mLoadLayout.addView(mLoadTxt, txtParams);

        // showLoading posts the timeout before the view is attached; onAttachedToWindow removes it
        // and posts it again, so the 30 s start at attach.
        if (TextUtils.isEmpty(App.sPinCode)) {
            showLoading();
        } else {
            showPinCode();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and unregistered on detach, so a detached panel receives no events.
        LeboEvent.getDefault().register(this);
        // The pin code may have come while detached; a pending timeout starts counting again.
        if (!TextUtils.isEmpty(App.sPinCode)) {
            showPinCode();
        } else if (!mFailed) {
            // Removing first keeps at most one pending timeout.
            removeCallbacks(mTimeout);
            postDelayed(mTimeout, LOADING_TIMEOUT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LeboEvent.getDefault().unRegister(this);
        removeCallbacks(mTimeout);
        super.onDetachedFromWindow();
    }

    @LeboSubscribe
    public void onEvent(InfoEvent infoEvent) {
        // Only type 2 is handled; every other type leaves the panel as it is.
        if (infoEvent.type != 2) {
            return;
        }
        // An empty pin code here goes straight to the failure hint, without a loading state in
        // between.
        if (TextUtils.isEmpty(App.sPinCode)) {
            showFailed();
        } else {
            showPinCode();
        }
    }

    private void showLoading() {
        mFailed = false;
        mPinCodeTxt.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mFrameView.setVisibility(View.VISIBLE);
        mFrameView.start();
        mLoadTxt.setText(Res.get(R.string.cast_pin_code_loading_hint));
        // Removing before posting means repeated calls still leave only one timeout pending.
        removeCallbacks(mTimeout);
        postDelayed(mTimeout, LOADING_TIMEOUT);
    }

    private void showFailed() {
        mFailed = true;
        removeCallbacks(mTimeout);
        // With the frames stopped and hidden, mLoadLayout shows only the failure text.
        mFrameView.stop();
        mFrameView.setVisibility(View.GONE);
        mPinCodeTxt.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadTxt.setText(Res.get(R.string.cast_pin_code_loading_failed_hint));
    }

    private void showPinCode() {
        mFailed = false;
        removeCallbacks(mTimeout);
        // mLoadLayout is hidden as a whole, so mFrameView keeps its own visibility; showLoading
        // sets it visible again.
        mFrameView.stop();
        mLoadLayout.setVisibility(View.GONE);
        mPinCodeTxt.setVisibility(View.VISIBLE);
    }
}
