/*
 * Needs createRootView first, because initView and getData look up layers and text views in
 * mRootView. initView puts the two child fragments into their layers and registers for
 * NetworkEvent; getData then covers the pages with the loading layer and sends one request. Each
 * request carries an id, and an answer is used only if it belongs to the latest request. A good
 * answer fills mTables and hands it to ContentFragment4. The pages then report back through the
 * StatusListener4 methods, which set mCurPosition and mCurItemFragment; playVideo, the key
 * handlers and the download callbacks read these two fields.
 */
package com.hpplay.happyplay.banner.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.hpplay.common.asyncmanager.AsyncHttpParameter;
import com.hpplay.happyplay.aw.fragment.BaseFragment;
import com.hpplay.happyplay.banner.listener.StatusListener4;
import com.hpplay.happyplay.banner.view.BannerView;
import com.hpplay.common.asyncmanager.AsyncManager;
import com.hpplay.happyplay.lib.api.ProxyHandler;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.event.LeboSubscribe;
import com.hpplay.happyplay.lib.event.NetworkEvent;
import com.hpplay.happyplay.lib.model.BannerBean;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Url;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.lib.utils.VHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner screen. It asks the server for the banner list (Url.getBannerUrl) and shows
 * LoadingFragment4 (loading; time-out with retry when the request failed; failed when there is
 * no network) until ContentFragment4 can show one page per table. As the pages' StatusListener4
 * it keeps the shown page, writes its title and description into the info layer, passes the video
 * downloads on to it and plays its video in BannerView's video layer.
 */
public class BannerFragment extends BaseFragment implements StatusListener4 {
    private static final String TAG = "BannerFragment";
    /**
     * Milliseconds, used as both the connect and the read time-out of the banner request.
     */
    private static final int TIME_OUT = 10000;
    private BannerView mRootView;
    private final LoadingFragment4 mLoadingFragment = new LoadingFragment4();
    private final ContentFragment4 mContentFragment = new ContentFragment4();
    /**
     * Empty until an answer succeeds; onEvent refetches only while it is empty, and getCount and
     * playVideo read its size.
     */
    private List<BannerBean.Table> mTables = new ArrayList<>();
    /**
     * Set by the pages through setCurItemFragment and null until then, so every use checks for
     * null.
     */
    private BaseItemFragment4 mCurItemFragment;
    /**
     * Index into mTables of the shown page; playVideo checks it against the list size before
     * reading.
     */
    private int mCurPosition;
    // Counts the requests, so that only the answer to the latest one is used.
    private int mRequestId;
    /**
     * Keeps onEvent from sending a second request while one is out; only the answer to the latest
     * request clears it.
     */
    private boolean mRequesting;
    private TextView mTitleTv;
    private TextView mDescTv;
    /**
     * Non-null exactly while a video is shown; handleTopInfoEvent and onKeyBack use it as the
     * "video open" flag.
     */
    private VideoView mVideoView;

    @Override
    public View createRootView() {
        mRootView = new BannerView(getContext());
        return mRootView;
    }

    @Override
    public void initView() {
        // Creates mTitleTv and mDescTv before any page can call onPageChange, which writes into
        // them.
        addInfoView();
        mLoadingFragment.setStatusListener(this);
        mContentFragment.setStatusListener(this);
        // commitAllowingStateLoss does not throw when the state is already saved, so the two
        // fragments are added either way.
        getChildFragmentManager().beginTransaction()
                .add(BannerView.LAYOUT_CONTENT, mContentFragment)
                .add(BannerView.LAYOUT_LOADING, mLoadingFragment)
                .commitAllowingStateLoss();
        // Paired with unRegister in onDestroyView; while registered, onEvent gets each network
        // change.
        LeboEvent.getDefault().register(this);
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void getData() {
        // Every try, including a retry, hides the title strip and info again so the loading layer
        // shows.
        showLayer(false);
        mLoadingFragment.showLoading();
        // With no network nothing is sent; onEvent starts the request once the network comes back.
        if (!Util.isNetworkAvailable()) {
            mLoadingFragment.showFailed();
            return;
        }
        // Example: the retry asks again while request 1 is still out, so this is 2; when answer 1
        // arrives, 1 != 2 and it is dropped.
        final int requestId = ++mRequestId;
        mRequesting = true;
        AsyncHttpParameter parameter = new AsyncHttpParameter(Url.getBannerUrl(), "");
        parameter.in.requestHeaders = Util.getRequestHeaders();
        parameter.in.connectTimeout = TIME_OUT;
        parameter.in.readTimeout = TIME_OUT;
        AsyncManager.getInstance().exeHttpTask(parameter, result -> {
            // Also dropped when the fragment is not valid, so views are not touched after it is
            // gone.
            if (requestId != mRequestId || !isFragmentValid()) return;
            mRequesting = false;
            BannerBean bean = Util.parseResult(result, BannerBean.class);
            // A parse failure, success false, null data or an empty list all count as failure,
            // since an empty list would give no page.
            if (bean == null || !bean.success || bean.data == null || bean.data.isEmpty()) {
                LePlayLog.i(TAG, "getData failed: " + result.out.resultType);
                // The network is checked again at answer time: still up means time-out with retry,
                // gone means failed.
                if (Util.isNetworkAvailable()) {
                    mLoadingFragment.showTimeOut();
                } else {
                    mLoadingFragment.showFailed();
                }
                return;
            }
            // Set before setData, because the pages' callbacks (getCount, onPageChange, playVideo)
            // read mTables.
            mTables = bean.data;
            showLayer(true);
            mContentFragment.setData(mTables);
        });
    }

    /** The time-out and failed states are left when the network comes (back). */
    @LeboSubscribe
    public void onEvent(NetworkEvent event) {
        // Only while nothing is shown yet, no request is out and the network is up; once a list is
        // shown, network changes do not refetch.
        if (mTables.isEmpty() && !mRequesting && Util.isNetworkAvailable()) {
            getData();
        }
    }

    /** Keys go to the video while it is shown: OK pauses and resumes it; Back is left to onKeyBack. */
    public boolean handleTopInfoEvent(KeyEvent event) {
        // Back returns false even while a video plays, so the caller goes on to onKeyBack, which
        // closes it.
        if (mVideoView == null || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        int keyCode = event.getKeyCode();
        // Only the down event toggles, so one press does not pause and resume again on its up
        // event.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                mVideoView.start();
            }
            // The play button shows while the video is paused and hides while it plays.
            mRootView.findViewById(BannerView.LAYOUT_VIDEO_BTN).setVisibility(
                    mVideoView.isPlaying() ? View.GONE : View.VISIBLE);
        }
        // While the video is shown, every other key is taken (arrows and up events too), so the
        // pager does not move under it.
        return true;
    }

    /** Back closes the video first, then asks the page. */
    public boolean onKeyBack() {
        if (mVideoView != null) {
            closeVideo();
            return true;
        }
        // False when no page has registered yet or the page leaves Back alone.
        return mCurItemFragment != null && mCurItemFragment.onKeyBack();
    }

    @Override
    public void onTabChange(int position, int lastPosition, BannerBean.Table table) {
        // A tab change updates the same state as a page change.
        onPageChange(position, table);
    }

    @Override
    public void onPageChange(int position, BannerBean.Table table) {
        // playVideo later reads the video url from this position.
        mCurPosition = position;
        mTitleTv.setText(table.title);
        mDescTv.setText(table.descInfo);
        // The focus follows the shown page, whose keys move on from it.
        if (mCurItemFragment != null) {
            // The boolean result is not used; a page without a view simply keeps no focus.
            mCurItemFragment.setLastItemPos();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void setCurItemFragment(BaseItemFragment4 fragment) {
        mCurItemFragment = fragment;
    }

    @Override
    public void selectedContentPage(int position) {
        mContentFragment.setCurrentItem(position);
    }

    @Override
    public int getCount() {
        return mTables.size();
    }

    /** Plays the shown page's video once its file is downloaded. */
    @Override
    public void playVideo() {
        // One video at a time, and nothing plays when the position is past the end of the current
        // list.
        if (mVideoView != null || mCurPosition >= mTables.size()) return;
        // eventBody is taken as the video url; an empty one means the page has no video.
        String url = mTables.get(mCurPosition).eventBody;
        if (TextUtils.isEmpty(url) || !Util.checkVideoFile(url, "")) return;
        mRootView.findViewById(BannerView.LAYOUT_VIDEO_LAYOUT).setVisibility(View.VISIBLE);
        // The curtain and the loading view cover the video until it is ready.
        setVideoLoading(true);
        mRootView.findViewById(BannerView.LAYOUT_VIDEO_BTN).setVisibility(View.GONE);
        // A new VideoView is made for each play; closeVideo removes it again.
        mVideoView = new VideoView(getContext());
        FrameLayout.LayoutParams params = VHelper.createFrameParams();
        params.gravity = Gravity.CENTER;
        ((ViewGroup) mRootView.findViewById(BannerView.LAYOUT_VIDEO_LAYOUT2)).addView(mVideoView, params);
        // The covers stay until the player is prepared, and playing starts only then.
        mVideoView.setOnPreparedListener(mp -> {
            setVideoLoading(false);
            mVideoView.start();
        });
        mVideoView.setOnCompletionListener(mp -> closeVideo());
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            LePlayLog.i(TAG, "video error: " + what + " / " + extra);
            closeVideo();
            return true;
        });
        // Same md5-named file that ProxyHandler.downloadVideo writes for this url.
        mVideoView.setVideoPath(ProxyHandler.getVideoFile(url).getAbsolutePath());
    }

    @Override
    public void onDownloadUpdate(String url, long currentSize, long totalSize) {
        // Download progress goes only to the shown page; with no page yet it is dropped.
        if (mCurItemFragment != null) mCurItemFragment.onDownloadUpdate(url, currentSize, totalSize);
    }

    @Override
    public void onDownloadFinish(String path, String url) {
        // The page gets only the url; the file path is not passed on.
        if (mCurItemFragment != null) mCurItemFragment.onDownloadFinish(url);
    }

    @Override
    public void onDownloadError() {
        if (mCurItemFragment != null) mCurItemFragment.onDownloadError();
    }

    @Override
    public void onDestroyView() {
        LeboEvent.getDefault().unRegister(this);
        if (mVideoView != null) {
            // Only stopped, not removed: the view tree is going away with this fragment.
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        super.onDestroyView();
    }

    private void closeVideo() {
        if (mVideoView == null) return;
        // Stopped before it is removed from its parent; setting the field to null lets playVideo
        // start again.
        mVideoView.stopPlayback();
        ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
        mVideoView = null;
        mRootView.findViewById(BannerView.LAYOUT_VIDEO_LAYOUT).setVisibility(View.GONE);
        if (mCurItemFragment != null) {
            // The focus goes back to the page once the video layer is hidden.
            mCurItemFragment.setLastItemPos();
        }
    }

    private void setVideoLoading(boolean loading) {
        int visibility = loading ? View.VISIBLE : View.GONE;
        // The curtain and the progress view are always shown and hidden together.
        mRootView.findViewById(BannerView.LAYOUT_CURTAIN).setVisibility(visibility);
        mRootView.findViewById(BannerView.LAYOUT_PROGRESS).setVisibility(visibility);
    }

    /** Shows the pages with their title strip and info, or the loading layer over them. */
    private void showLayer(boolean content) {
        // The loading layer is always in the opposite state of the title strip and the info layer.
        mRootView.findViewById(BannerView.LAYOUT_LOADING).setVisibility(content ? View.GONE : View.VISIBLE);
        mRootView.findViewById(BannerView.LAYOUT_TILE).setVisibility(content ? View.VISIBLE : View.GONE);
        mRootView.findViewById(BannerView.LAYOUT_INFO).setVisibility(content ? View.VISIBLE : View.GONE);
    }

    private void addInfoView() {
        LinearLayout info = new LinearLayout(getContext());
        info.setOrientation(LinearLayout.VERTICAL);
        info.setPadding(Dimen.PX_80, 0, Dimen.PX_80, Dimen.PX_60);
        mTitleTv = VHelper.createTextView(getContext(), LeColor.WHITE, Dimen.PX_48);
        info.addView(mTitleTv, VHelper.createLinearWrapParams());
        mDescTv = VHelper.createTextView(getContext(), LeColor.TRANS_WHITE_60, Dimen.PX_30);
        LinearLayout.LayoutParams descParams = VHelper.createLinearWrapParams();
        descParams.topMargin = Dimen.PX_16;
        info.addView(mDescTv, descParams);
        ((ViewGroup) mRootView.findViewById(BannerView.LAYOUT_INFO)).addView(info);
    }
}
