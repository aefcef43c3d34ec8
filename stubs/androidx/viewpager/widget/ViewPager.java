/**
 * Stand-in for androidx.viewpager.widget.ViewPager (Google's AAR is not reachable here): a
 * horizontal pager that keeps the current page and one page on each side, lays page N at
 * N * width and slides between pages with its Scroller (field mScroller, which callers may replace
 * by reflection). Paging is driven by setCurrentItem and by the left/right keys that the page does
 * not take; there is no touch dragging. Only the current page's views take part in focus search.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final class ItemInfo {
        Object object;
        int position;
    }

    private Scroller mScroller;
    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final List<ItemInfo> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private final Runnable mScrollStep = this::scrollStep;

    public ViewPager(Context context) {
        super(context);
        mScroller = new Scroller(context, new DecelerateInterpolator());
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setViewPager(null);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            stopScroll();
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        mCurItem = 0;
        if (adapter != null) {
            adapter.setViewPager(this);
            populate();
        }
    }

    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem && !mItems.isEmpty()) {
            return;
        }
        mCurItem = item;
        populate();
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageSelected(item);
        }
        int width = clientWidth();
        if (width > 0 && isAttachedToWindow()) {
            smoothScrollTo(item * width);
        } else {
            stopScroll();
            scrollTo(item * width, 0);
        }
    }

    void dataSetChanged() {
        mAdapter.startUpdate(this);
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            int pos = mAdapter.getItemPosition(ii.object);
            if (pos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (pos == PagerAdapter.POSITION_NONE) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
            } else if (pos != ii.position) {
                if (ii.position == mCurItem) {
                    mCurItem = pos;
                }
                ii.position = pos;
            }
        }
        mAdapter.finishUpdate(this);
        mCurItem = Math.max(0, Math.min(mCurItem, mAdapter.getCount() - 1));
        populate();
        stopScroll();
        scrollTo(mCurItem * clientWidth(), 0);
    }

    private void populate() {
        // AndroidX throws IllegalStateException here when the adapter's count differs from the one
        // it saw at the last notifyDataSetChanged; this stub just uses the new count.
        int count = mAdapter.getCount();
        // The window is fixed at one page on each side; AndroidX lets callers widen it with
        // setOffscreenPageLimit, which this stub does not have.
        int start = Math.max(0, mCurItem - 1);
        int end = Math.min(count - 1, mCurItem + 1);
        mAdapter.startUpdate(this);
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (ii.position < start || ii.position > end) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int p = start; p <= end; p++) {
            if (infoForPosition(p) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = p;
                ii.object = mAdapter.instantiateItem(this, p);
                mItems.add(ii);
            }
        }
        mItems.sort((a, b) -> a.position - b.position);
        ItemInfo cur = infoForPosition(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, cur == null ? null : cur.object);
        mAdapter.finishUpdate(this);
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        if (mAdapter == null) {
            return null;
        }
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private int clientWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private void smoothScrollTo(int x) {
        int sx = getScrollX();
        int dx = x - sx;
        stopScroll();
        if (dx == 0) {
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        // A one-page move has dx equal to the width, so this gives min(600, 200 + 400) = 600 ms.
        // AndroidX settles a move without fling velocity in (pages + 1) * 100 ms, which is 200 ms
        // for one page, also capped at 600.
        int duration = Math.min(600, 200 + Math.abs(dx) * 400 / Math.max(1, clientWidth()));
        mScroller.startScroll(sx, 0, dx, 0, duration);
        postOnAnimation(mScrollStep);
    }

    private void scrollStep() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            dispatchScrolled();
            if (!mScroller.isFinished()) {
                postOnAnimation(mScrollStep);
                return;
            }
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void stopScroll() {
        removeCallbacks(mScrollStep);
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    private void dispatchScrolled() {
        int width = clientWidth();
        if (width <= 0) {
            return;
        }
        int position = getScrollX() / width;
        int offsetPixels = getScrollX() - position * width;
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageScrolled(position, offsetPixels / (float) width, offsetPixels);
        }
    }

    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int h = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = Math.max(0, r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            int left = getPaddingLeft() + (ii == null ? 0 : ii.position) * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (mScrollState != SCROLL_STATE_SETTLING) {
            scrollTo(mCurItem * width, 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event) || arrowScroll(event);
    }

    /**
     * AndroidX first tries to move focus inside the page and pages only when focus cannot move. It
     * also pages on Alt+arrow and on Tab and Shift+Tab. This stub pages on any left or right press
     * that the children did not take.
     */
    private boolean arrowScroll(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || mAdapter == null) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && mCurItem > 0) {
            setCurrentItem(mCurItem - 1);
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && mCurItem < mAdapter.getCount() - 1) {
            setCurrentItem(mCurItem + 1);
            return true;
        }
        return false;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        int before = views.size();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            if (child.getVisibility() == VISIBLE && ii != null && ii.position == mCurItem) {
                child.addFocusables(views, direction, focusableMode);
            }
        }
        if (views.size() == before && isFocusable() && isEnabled()) {
            views.add(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        if (mAdapter != null) {
            scrollTo(mCurItem * clientWidth(), 0);
        }
        setScrollState(SCROLL_STATE_IDLE);
        super.onDetachedFromWindow();
    }
}
