/*
 * Tears a WebView down in one guarded pass: it stops loading, leaves its parent, drops its child
 * views and is destroyed.
 */
package com.hpplay.happyplay.aw.util;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.hpplay.happyplay.lib.utils.LePlayLog;

/**
 * WebView clean-up.
 */
public class WebViewUtil {
    private static final String TAG = "WebViewUtil";

    /** Stops the page, detaches the view from its parent and destroys it. */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            // A failure at any step skips the steps after it, so the view may stay attached or
            // undestroyed; the error is only logged.
            LePlayLog.w(TAG, e);
        }
    }
}
