package com.hpplay.happyplay.banner.listener;

import com.hpplay.happyplay.banner.fragment.BaseItemFragment4;
import com.hpplay.happyplay.lib.listener.DownloadStatusListener;
import com.hpplay.happyplay.lib.model.BannerBean;

/**
 * What the banner's loading view, pager and pages tell the screen that holds them. It also gets
 * the progress of a page's video download (ProxyHandler.downloadVideo).
 */
public interface StatusListener4 extends DownloadStatusListener {
    /** The pager shows a new list, at position. */
    void onTabChange(int position, int lastPosition, BannerBean.Table table);

    void onPageChange(int position, BannerBean.Table table);

    void onPageScrollStateChanged(int state);

    /** Asks the server for the banner list again. */
    void getData();

    /** The page now shown. */
    void setCurItemFragment(BaseItemFragment4 fragment);

    /** Moves the pager to position. */
    void selectedContentPage(int position);

    /** Number of pages. */
    int getCount();

    /** Plays the shown page's video. */
    void playVideo();
}
