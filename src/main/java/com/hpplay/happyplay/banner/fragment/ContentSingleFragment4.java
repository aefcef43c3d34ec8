/*
 * Shows one banner table as a full-screen page, with a background image, a play icon and a
 * download progress panel layered in one frame. refresh stores the table and position and redraws;
 * when it runs before the views exist it only stores them, and initView calls it again. The play
 * icon appears only once Util.checkVideoFile finds the video named by eventBody. Otherwise, while
 * the page is visible to the user, a download is requested through ProxyHandler with
 * mStatusListener, and the onDownload callbacks drive the progress panel until a finished download
 * refreshes the icon. Becoming visible registers this page as the current item and reports a view,
 * and a click or centre key reports a click and asks the listener to play the video.
 */
package com.hpplay.happyplay.banner.fragment;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.glide.DrawableRequestBuilder;
import com.hpplay.glide.Glide;
import com.hpplay.glide.load.engine.DiskCacheStrategy;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.view.MProgressbar;
import com.hpplay.happyplay.banner.R;
import com.hpplay.happyplay.banner.utils.Drawables;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.api.ProxyHandler;
import com.hpplay.happyplay.lib.model.BannerBean;
import com.hpplay.happyplay.lib.utils.AppConst;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.MemoryInfo;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.Util;

import java.util.Locale;

public class ContentSingleFragment4 extends BaseItemFragment4 implements
        View.OnKeyListener, View.OnClickListener {
    private static final String TAG = "ContentSingleFragment";
    private FrameLayout mRootView;
    private ImageView mContentVideoImgIv;
    private BannerBean.Table mTable;
    private ImageView mPlayIcon;
    private LinearLayout mProgressbarLl;
    private TextView mDownloadNameTv;
    private MProgressbar mMProgressbar;
    /**
     * Fade-in from transparent to opaque, replayed each time the page becomes visible during key
     * navigation; its duration is set in initView.
     */
    private AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
    /**
     * Bound to the main looper so that retried animations run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View createRootView() {
        mRootView = VHelper.createRootFrameLayout(getContext());
        // onKey and onClick compare against this same id to recognise the root.
        mRootView.setId(20000301);
        mRootView.setOnKeyListener(this);
        mRootView.setOnClickListener(this);
        addContentView();
        return mRootView;
    }

    @Override
    public void initView() {
        animation.setDuration(AppConst.ALPHA_ANIMATION_DURATION);
        // Reapplies a table that was given to refresh before the views existed.
        refresh(mTable, mPos);
    }

    @Override
    public void initData() {

    }

    @Override
    public void refresh(BannerBean.Table table, int pos) {
        if (table == null) return;
        mTable = table;
        mPos = pos;
        // Before the view exists the position is kept only in mPos.
        if (getView() != null) {
            getView().setTag(mPos);
        }
        if (table == null) return;
        // Before createRootView, mPlayIcon and mContentVideoImgIv are null, so both calls return
        // without doing work.
        refreshIcon();
        loadBg(mContentVideoImgIv, R.mipmap.bg_main_video, table.image);
    }

    @Override
    public void onDownloadFinish(String url) {
        if (!isFragmentValid()) return;
        if (!hasItem()) return;
        // Other pages can get the same callback, so only a url equal to this table's eventBody
        // counts; refreshIcon then checks the file again and shows the icon if it is there.
        if (!TextUtils.isEmpty(url) && url.equals(mTable.eventBody)) {
            mProgressbarLl.setVisibility(View.GONE);
            refreshIcon();
        }
    }

    @Override
    public void onDownloadUpdate(String url, long progress, long max) {
        if (!isFragmentValid()) return;
        if (!hasItem()) return;
        if (url.equals(mTable.eventBody)) {
            mProgressbarLl.setVisibility(View.VISIBLE);
            // Puts the table title into the loading format string, using the default locale.
            mDownloadNameTv.setText(String.format(Locale.getDefault(),
                    Res.getResString(R.string.loading), mTable.title));
            mMProgressbar.setMaxValue(max);
            mMProgressbar.setProgress(progress);
        }
    }

    @Override
    public void onDownloadError() {
        if (!isFragmentValid()) return;
        // Hides the panel whichever download failed, because this callback carries no url.
        mProgressbarLl.setVisibility(View.GONE);
    }


    @Override
    public boolean setLastItemPos() {
        // Returns true only when the root exists and focus was requested on it.
        if (mRootView != null) {
            mRootView.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyBack() {
        // Never consumes back, which leaves the key to the caller.
        return false;
    }

    /**
     * 先检查视频文件存不存在<br>
     * 还不存在，去下载
     */
    public void refreshIcon() {
        if (mTable == null || mPlayIcon == null) return;
        // The panel is hidden on every refresh; onDownloadUpdate shows it again while progress
        // arrives.
        mProgressbarLl.setVisibility(View.GONE);
        String url = mTable.eventBody;
        // With no eventBody there is no video for this item, so it gets no icon and no download.
        if (TextUtils.isEmpty(url)) {
            mPlayIcon.setVisibility(View.GONE);
            return;
        }
        //检查视频文件存不存在
        if (Util.checkVideoFile(url, "")) {
            mPlayIcon.setVisibility(View.VISIBLE);
        } else {
            mPlayIcon.setVisibility(View.GONE);
            //可见时请求下载
            if (getUserVisibleHint()) {
                ProxyHandler.downloadVideo(url, mStatusListener);
            }
        }
    }

    private void loadBg(final ImageView bg, final int defaultBg, String sourcePath) {
        LePlayLog.i(TAG, "loadBg resId: " + defaultBg + " -- url: " + sourcePath);
        if (bg == null) return;
        // An empty path shows the bundled default image instead of calling Glide.
        if (TextUtils.isEmpty(sourcePath)) {
            showDefaultView(bg, defaultBg);
            return;
        }
        if (!TextUtils.isEmpty(sourcePath)) {//资源不为空
            DrawableRequestBuilder requestBuilder = Glide.with(getContext())
                    .load(sourcePath);
            // SOURCE keeps the original downloaded data in the disk cache rather than the resized
            // result.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            // resize may cap the decoded size according to device memory before the image goes
            // into the view.
            resize(requestBuilder).into(bg);
        }
    }

    //加载默认图片
    private void showDefaultView(ImageView defaultImage, int defaultRes) {
        Drawable drawable = Util.getDrawable(defaultRes);
        defaultImage.setImageDrawable(drawable);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getView() != null) {
                // The fade-in plays only while AppConst.sIsOnKeyOperating is set.
                if (AppConst.sIsOnKeyOperating) {
                    getView().startAnimation(animation);
                }
            } else {
                // When the hint arrives before the view exists, one retry is posted to the main
                // thread.
                retryStartAnimation();
            }
            if (hasItem()) {
                // May start the download, now that the page is visible.
                refreshIcon();
            }
            mStatusListener.setCurItemFragment(this);//当前ITEM
            if (mTable != null) {
                DataReportImpl.report("23002", "101", (int) mTable.id);
            }
        } else {
            // When the page is hidden, the running fade is cancelled and cleared so that a later
            // show starts it from the beginning.
            if (getView() != null) {
                animation.cancel();
                getView().clearAnimation();
            }
        }
    }

    /**
     * 视图尚未创建时，稍后在主线程再尝试播放动画
     */
    private void retryStartAnimation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checks all three conditions again, because the view, the flag or the visibility
                // may have changed by the time the post runs.
                if (getView() != null && AppConst.sIsOnKeyOperating && getUserVisibleHint()) {
                    getView().startAnimation(animation);
                }
            }
        });
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        LePlayLog.d(TAG, "onKey view: " + view + " -- keyCode: " + keyCode + " -- keyEvent: " + keyEvent);
        // Acts only on key down, so each press is handled once; key up passes through.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (view.getId() == 20000301) {
                    callClick();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left on the first page wraps to the last: with a count of 5, position 0 selects
                // page 4.
                if (mStatusListener != null && mPos == 0) {
                    mStatusListener.selectedContentPage(mStatusListener.getCount() - 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right on the last page wraps round to page 0.
                if (mStatusListener != null && mPos == mStatusListener.getCount() - 1) {
                    mStatusListener.selectedContentPage(0);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            // Vertical keys are consumed so that focus stays on this page.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
        }
        // Other keys, and left or right away from the ends, return false and get default handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 20000301) {
            callClick();
        }
    }

    private void callClick() {
        if (!hasItem()) return;
        if (mStatusListener != null) {
            mStatusListener.playVideo();
        }
        // The click is reported even when no listener is set.
        DataReportImpl.report("23002", "102", (int) mTable.id);
    }

    private boolean hasItem() {
        return mTable != null;
    }

    /**
     * Picks a decode size from MemoryInfo.getMemTotal() in 16:9 steps, each 160 pixels wider, as
     * the threshold rises by 262144. For example, 600000 is above 524288 and at most 786432, so
     * the image is decoded at 1120 by 630. A total of zero or less, or one above 1835008, leaves
     * the builder without an override.
     */
    private DrawableRequestBuilder resize(DrawableRequestBuilder requestBuilder) {
        int memory = MemoryInfo.getMemTotal();
        if (memory > 0) {
            if (memory <= 262144) {
                LePlayLog.i(TAG, "resize 800 * 450 ");
                return requestBuilder.override(800, 450);
            } else if (memory <= 524288) {
                LePlayLog.i(TAG, "resize 960 * 540 ");
                return requestBuilder.override(960, 540);
            } else if (memory <= 786432) {
                LePlayLog.i(TAG, "resize 1120 * 630 ");
                return requestBuilder.override(1120, 630);
            } else if (memory <= 1048576) {
                LePlayLog.i(TAG, "resize 1280 * 720 ");
                return requestBuilder.override(1280, 720);
            } else if (memory <= 1310720) {
                LePlayLog.i(TAG, "resize 1440 * 810 ");
                return requestBuilder.override(1440, 810);
            } else if (memory <= 1572864) {
                LePlayLog.i(TAG, "resize 1600 * 900 ");
                return requestBuilder.override(1600, 900);
            } else if (memory <= 1835008) {
                LePlayLog.i(TAG, "resize 1760 * 990 ");
                return requestBuilder.override(1760, 990);
            }
        }
        return requestBuilder;
    }

    private void addContentView() {
        FrameLayout.LayoutParams lp_content = VHelper.createFrameParams();
        // Views are added back to front: the background fills the frame, then comes the play icon,
        // then the progress panel on top.
        mContentVideoImgIv = new ImageView(getContext());
        mContentVideoImgIv.setScaleType(ImageView.ScaleType.FIT_XY);
        mRootView.addView(mContentVideoImgIv, lp_content);

        FrameLayout.LayoutParams lp_play_icon = VHelper.createFrameCustomParams(
                Dimen.PX_200, Dimen.PX_200);
        // The play icon and the progress panel sit at fixed top margins, centred horizontally, and
        // both start hidden.
        lp_play_icon.topMargin = Dimen.PX_370;
        lp_play_icon.gravity = Gravity.CENTER_HORIZONTAL;
        mPlayIcon = new ImageView(getContext());
        mPlayIcon.setFocusable(false);
        mPlayIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mPlayIcon.setImageDrawable(Drawables.getVideoIconBg());
        mPlayIcon.setVisibility(View.GONE);
        mRootView.addView(mPlayIcon, lp_play_icon);

        FrameLayout.LayoutParams lp_root = VHelper.createFrameCustomParams(
                Dimen.PX_610, Dimen.PX_160);
        lp_root.topMargin = Dimen.PX_390;
        lp_root.gravity = Gravity.CENTER_HORIZONTAL;
        mProgressbarLl = new LinearLayout(getContext());
        // Rounded, translucent dark backdrop behind the title and the bar.
        mProgressbarLl.setBackgroundDrawable(DrawableUtil.getCornerRadiusDrawable(
                LeColor.TRANS_BLACK_40, Dimen.PX_100));
        mProgressbarLl.setOrientation(LinearLayout.VERTICAL);
        mProgressbarLl.setGravity(Gravity.CENTER_HORIZONTAL);
        mProgressbarLl.setVisibility(View.GONE);
        mRootView.addView(mProgressbarLl, lp_root);

        LinearLayout.LayoutParams lp_name = VHelper.createLinearCustomParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, Dimen.PX_48);
        lp_name.topMargin = Dimen.PX_37;
        mDownloadNameTv = new TextView(getContext());
        mDownloadNameTv.setLines(1);
        mDownloadNameTv.setTextColor(LeColor.WHITE);
        mDownloadNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Dimen.PX_34);
        mProgressbarLl.addView(mDownloadNameTv, lp_name);

        LinearLayout.LayoutParams lp_progressBar = VHelper.createLinearCustomParams(
                Dimen.PX_440, Dimen.PX_9);
        lp_progressBar.topMargin = Dimen.PX_30;
        mMProgressbar = new MProgressbar(getContext());
        mMProgressbar.setProgressColor(LeColor.C_1979FF);
        mMProgressbar.setBackColor(LeColor.TRANS_WHITE_45);
        mProgressbarLl.addView(mMProgressbar, lp_progressBar);
    }

}
