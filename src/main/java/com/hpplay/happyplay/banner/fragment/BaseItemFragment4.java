package com.hpplay.happyplay.banner.fragment;

import android.os.Bundle;
import android.view.View;

import com.hpplay.happyplay.aw.fragment.BaseFragment;
import com.hpplay.happyplay.banner.listener.StatusListener4;
import com.hpplay.happyplay.lib.model.BannerBean;

/**
 * One page of the banner pager (FragmentAdapter4 makes them). Its root view takes the focus, so
 * the page gets the remote's keys.
 */
public abstract class BaseItemFragment4 extends BaseFragment {
    protected int mPos;
    protected StatusListener4 mStatusListener;

    public void setStatusListener(StatusListener4 statusListener) {
        mStatusListener = statusListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setFocusable(true);
        super.onViewCreated(view, savedInstanceState);
    }

    /** Shows table as the page at pos (also before the view exists). */
    public abstract void refresh(BannerBean.Table table, int pos);

    public abstract void onDownloadFinish(String url);

    public abstract void onDownloadUpdate(String url, long progress, long max);

    public abstract void onDownloadError();

    /** Puts the focus back on this page; false when it has no view. */
    public abstract boolean setLastItemPos();

    /** True when the page took the Back key. */
    public abstract boolean onKeyBack();
}
