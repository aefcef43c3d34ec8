package com.hpplay.happyplay.banner.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.hpplay.happyplay.banner.fragment.ContentSingleFragment4;
import com.hpplay.happyplay.banner.listener.StatusListener4;
import com.hpplay.happyplay.lib.model.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner pager's pages: one ContentSingleFragment4 per table, each reporting to the listener.
 */
public class FragmentAdapter4 extends FragmentStatePagerAdapter {
    private List<BannerBean.Table> mTables = new ArrayList<>();
    private StatusListener4 mStatusListener;

    public FragmentAdapter4(FragmentManager fm, Context context) {
        super(fm);
    }

    public void setStatusListener(StatusListener4 statusListener) {
        mStatusListener = statusListener;
    }

    /** Takes effect when the adapter is (re)set on its ViewPager. */
    public void setData(List<BannerBean.Table> tables) {
        mTables = tables;
    }

    @Override
    public Fragment getItem(int position) {
        ContentSingleFragment4 fragment = new ContentSingleFragment4();
        // The pager makes the page visible right after this, and the page then reports to the listener.
        fragment.setStatusListener(mStatusListener);
        fragment.refresh(mTables.get(position), position);
        return fragment;
    }

    @Override
    public int getCount() {
        return mTables.size();
    }
}
