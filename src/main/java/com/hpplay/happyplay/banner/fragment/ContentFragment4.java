/*
 * Hosts a full-screen ViewPager of banner pages and forwards its page events to a StatusListener4.
 * The tables reach the pager through setData(List), which may run before or after the view exists:
 * the list is stored, and the private setData binds the adapter only once both the list and the
 * adapter exist. Whichever of setData(List) and initView runs last therefore does the binding. The
 * listener must be set before initView, because the adapter receives the reference held at that
 * moment, while the page callbacks read this fragment's field.
 */
package com.hpplay.happyplay.banner.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.hpplay.happyplay.aw.fragment.BaseFragment;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.banner.adapter.FragmentAdapter4;
import com.hpplay.happyplay.banner.listener.StatusListener4;
import com.hpplay.happyplay.banner.utils.ViewPagerScroller;
import com.hpplay.happyplay.lib.model.BannerBean;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.LePlayLog;

import java.lang.reflect.Field;
import java.util.List;

public class ContentFragment4 extends BaseFragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = "ContentFragment";
    public static final int LAYOUT_VIEW_PAGER = 20000101;
    private List<BannerBean.Table> mTables;
    private FrameLayout mRootView;
    private ViewPager mViewPager;
    private FragmentAdapter4 mFragentAdapter;
    private StatusListener4 mStatusListener;

    @Override
    public View createRootView() {
        mRootView = VHelper.createRootFrameLayout(getContext());
        mRootView.setBackgroundColor(LeColor.BLACK2);
        return mRootView;
    }

    @Override
    public void initView() {
        mViewPager = new ViewPager(getContext());
        mViewPager.setId(LAYOUT_VIEW_PAGER);
        mViewPager.setFocusable(false);
        mViewPager.addOnPageChangeListener(this);
        // The two -1 values are MATCH_PARENT for width and height, so the pager fills the root.
        mRootView.addView(mViewPager, -1, -1);
        setViewPagerScrollSpeed();
        mFragentAdapter = new FragmentAdapter4(getChildFragmentManager(), getContext());
        // The adapter keeps the listener passed here; a later setStatusListener call updates only
        // this fragment's field, not the adapter.
        mFragentAdapter.setStatusListener(mStatusListener);
        LePlayLog.i(TAG, "setData() 1");
        setData();
    }

    @Override
    public void initData() {

    }

    /**
     * Stores the list even when the view is not built yet, so that initView can bind it later.
     */
    public void setData(List<BannerBean.Table> mTables) {
        this.mTables = mTables;
        LePlayLog.i(TAG, "setData() 2");
        setData();
    }

    private void setData() {
        if (!isFragmentValid()) return;
        // Returns early until both the list and the adapter exist; the adapter is created only in
        // initView.
        if (mTables == null || mFragentAdapter == null) {
            return;
        }
        LePlayLog.i(TAG, "setData() 3");
        mFragentAdapter.setData(mTables);
        mViewPager.setAdapter(mFragentAdapter);
        int position = 0;
        LePlayLog.i(TAG, "select: " + position);
        // An empty list still binds the adapter but reports no tab, since there is no item 0 to
        // pass.
        if (!mTables.isEmpty()) {
            mStatusListener.onTabChange(position, 0, mTables.get(position));
        }
    }

    //切换到指定页面
    public void setCurrentItem(int position) {
        try {
            if (mViewPager == null || mTables == null) return;
            // Out-of-range positions are ignored: with 3 tables, a position of 3 or -1 does
            // nothing.
            if (position > -1 && position < mTables.size()) {
                mViewPager.setCurrentItem(position);
            }
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
        }
    }

    public void setStatusListener(StatusListener4 statusListener) {
        mStatusListener = statusListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mStatusListener.onPageChange(position, mTables.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mStatusListener.onPageScrollStateChanged(state);
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller field with a ViewPagerScroller, so
     * the pager's scroll animations run through that class. If the field can't be found or set,
     * the exception is logged and the pager keeps its own scroller.
     */
    private void setViewPagerScrollSpeed() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(mViewPager.getContext());
            scrollerField.set(mViewPager, scroller);
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
