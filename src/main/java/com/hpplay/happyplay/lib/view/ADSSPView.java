package com.hpplay.happyplay.lib.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.VHelper;

/**
 * Splash ad. Ads come from an ad SDK that this build does not contain, so getSSPData() finds no
 * ad, isAdBack() stays false and the caller goes straight on to the main screen. getView() is the
 * full-screen layer an ad would be shown in.
 */
public class ADSSPView {
    private static final String TAG = "ADSSPView";
    private final Context mContext;
    private FrameLayout mRootView;
    private boolean mIsAdBack;

    public ADSSPView(Context context) {
        mContext = context;
    }

    /**
     * Asks for this launch's ad. Without an ad SDK there is no ad source, so the answer is
     * always "no ad".
     */
    public void getSSPData() {
        mIsAdBack = false;
        LePlayLog.i(TAG, "getSSPData no ad source, isAdBack: " + mIsAdBack);
    }

    public boolean isAdBack() {
        return mIsAdBack;
    }

    /**
     * Prepares the ad layer; with no ad back it stays empty.
     */
    public void loadAD() {
        getView();
        LePlayLog.i(TAG, "loadAD isAdBack: " + mIsAdBack);
    }

    public View getView() {
        if (mRootView == null) {
            mRootView = VHelper.createRootFrameLayout(mContext);
        }
        return mRootView;
    }
}
