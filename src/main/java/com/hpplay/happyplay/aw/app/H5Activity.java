/*
 * Hosts a full-screen WebView that loads the URL from the launching intent and links the page to
 * native code. onCreate builds a layered root view, registers with the LeboEvent bus, and calls
 * init. init may prepare the JSON parameter string, then initView sets up and loads the WebView.
 * Page scripts use MyJavascriptInterface to read that string, report login, payment or logout
 * actions, start a payment, or close the page. Bus events call page functions back through
 * javascript: URLs. Which error panel appears depends on the hasNet and isShowError flags, set by
 * the load path and the WebViewClient.
 */
package com.hpplay.happyplay.aw.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.hpplay.happyplay.aw.event.NotifyEvent;
import com.hpplay.happyplay.aw.manager.LetvPayHelper;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.aw.model.H5ParamsBean;
import com.hpplay.happyplay.aw.model.Order;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.aw.util.WebViewUtil;
import com.hpplay.happyplay.aw.view.CircleProgress;
import com.hpplay.happyplay.lib.api.ProxyHandler;
import com.hpplay.happyplay.lib.app.TalkBaseActivity;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.event.LeboSubscribe;
import com.hpplay.happyplay.lib.event.LoginEvent;
import com.hpplay.happyplay.lib.event.MsgEvent;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.model.JSBackBean;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.GsonUtil;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.LeboConfig;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.plugin.R;

/**
 * 乐播H5页面
 */

public class H5Activity extends TalkBaseActivity {
    /**
     * Stays null if construction in initView throws, so each later use checks for null first.
     */
    protected WebView mWebView;

    private static final String TAG = "H5Activity";
    private FrameLayout mRootView;
    private FrameLayout mWebViewLayout;
    private LinearLayout mNetworkFailedLayout, mRequestFailedLayout;
    private View mLoadingCp;
    /**
     * Becomes false only when initView finds no network, and then nothing is loaded.
     */
    private boolean hasNet = true;
    /**
     * Set by onReceivedError and cleared at the start of initView; showErrorView reads it.
     */
    private boolean isShowError = false;
    private boolean needSetParams = false;//是否需要传动态参数
    /**
     * JSON returned to the page by getParamsFromAndroid. It stays empty until the Util callback
     * runs, and on overseas builds nothing fills it because crateJsonStr is never called.
     */
    private String jsonStr = "";
    /**
     * Read from the "entryType" intent extra (default 0) in crateJsonStr. It decides which page
     * actions and bus events close the activity, and it stays 0 on overseas builds.
     */
    private int entryType = 0;
    private String mWebUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.H5Activity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The root view must exist before init, because initView adds the WebView into
        // mWebViewLayout.
        setContentView(createRootView());
        // Registration pairs with the unRegister call in onDestroy.
        LeboEvent.getDefault().register(this);
        init();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.H5Activity", "onCreate", false);
    }

    /**
     * Views added later draw on top, so the two failure panels and the spinner cover the web
     * container. The spinner starts visible and is hidden only through dismissDialog.
     */
    public View createRootView() {
        mRootView = VHelper.createRootFrameLayout(this);
        mWebViewLayout = VHelper.createFrameLayout(this);
        mRootView.addView(mWebViewLayout);
        addNetworkFailedLayout();
        addRequestFailedLayout();
        addProgressView();
        return mRootView;
    }

    private void init() {
        mWebUrl = getIntent().getStringExtra("url");
        LePlayLog.i(TAG, "webUrl===before " + mWebUrl);
        LePlayLog.i(TAG, "init webUrl: " + mWebUrl);
        // Overseas builds skip building parameters, so the page receives an empty string.
        if (LeboConfig.OVERSEAS) {
            needSetParams = false;
            initView();
        } else {
            needSetParams = true;
            crateJsonStr();
            initView();
        }
    }

    /**
     * 创建并更新动态参数
     */
    private void crateJsonStr() {
        if (getIntent() != null) {
            entryType = getIntent().getIntExtra("entryType", 0);
        }

        // The callback overwrites the bean's entryType with the value mapped by Util.getIdFormType
        // and forces closeHeader to 0 before serialising. This method runs again after login and
        // logout so the page can read fresh values.
        Util.createH5Parasm(entryType, new Util.H5ParamsCallBack() {
            @Override
            public void callBack(H5ParamsBean h5ParamsBean) {
                h5ParamsBean.entryType = Util.getIdFormType(entryType);
                h5ParamsBean.closeHeader = 0;
                jsonStr = GsonUtil.toJson(h5ParamsBean);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        try {
            // If this throws, the error is reported and mWebView stays null. The method then
            // returns early, so the spinner is never dismissed.
            mWebView = new WebView(this.getBaseContext());
            mWebView.setFocusable(true);
            mWebViewLayout.addView(mWebView, VHelper.createFrameParams());
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030135, "创建WebView异常");
            LePlayLog.w(TAG, e);
        }
        if (mWebView == null) {
            return;
        }
        // The background is black unless the intent extra not_set_background is true.
        if (!getIntent().getBooleanExtra("not_set_background", false)) {
            mWebView.setBackgroundColor(LeColor.BLACK);
        }
        WebSettings ws = mWebView.getSettings();
        ws.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes of app cache, kept in the app's private "cache"
        // directory.
        ws.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = getDir("cache", Context.MODE_PRIVATE).getPath();
        ws.setAppCachePath(appCacheDir);
        ws.setAppCacheEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        //注册JS接口，在js中映射为JavaScriptHandler
        mWebView.addJavascriptInterface(new MyJavascriptInterface(), "JavaScriptHandler");
        // Cleared before loading so an earlier failure does not show the request-failed panel.
        isShowError = false;
        LePlayLog.d(TAG, "JavascriptInterface ------initView-----" + mWebUrl);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LePlayLog.i(TAG, "onPageFinished getCacheMode: " + view.getSettings().getCacheMode() + " -- url: " + url);
                // The cache mode is set to LOAD_DEFAULT above and not changed here, so
                // showErrorView runs after each finished page. It shows a panel only if hasNet is
                // false or onReceivedError has set isShowError.
                if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                    showErrorView();
                }
                dismissDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only sets the flag; the request-failed panel appears when onPageFinished later
                // calls showErrorView.
                super.onReceivedError(view, errorCode, description, failingUrl);
                LePlayLog.i(TAG, "onReceivedError errorCode: " + errorCode + " -- description: " + description + " -- failingUrl: " + failingUrl);
                TalkReportHelper.reportAppError(TAG, 10030136, "WebView加载失败");
                isShowError = true;
            }

        });


        // With no network, the network-failed panel is shown and no URL is loaded, leaving the
        // WebView empty.
        if (!Util.isNetworkAvailable()) {
            hasNet = false;
            showErrorView();
            TalkReportHelper.reportAppError(TAG, 10030137, "加载WebView无网络");
            return;
        } else {
            mWebView.loadUrl(mWebUrl);
            mWebView.requestFocus();
        }
    }

    @LeboSubscribe
    public void onLogoutEvent(LoginEvent event) {
        // State 3 with logoutType 1 calls the page's receptTvInfo function. State 2 and all other
        // states are ignored.
        if (event != null) {
            switch (event.state) {
                case 2:
                    break;
                case 3:
                    if (mWebView != null && event.logoutType == 1) {
                        mWebView.loadUrl("javascript:" + "receptTvInfo()");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @LeboSubscribe
    public void memberBuySuccess(NotifyEvent event) {//会员购买成功后通知页面
        // Only type 1 is forwarded to the page's memberBuySuccess function.
        if (event != null && event.type == 1) {
            if (mWebView != null) {
                mWebView.loadUrl("javascript:" + "memberBuySuccess()");
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LePlayLog.i(TAG, "onKeyUp event: " + event);
        // Back first walks the WebView history, consuming the key. With no history the activity
        // finishes and the method returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                finish();
            } catch (Exception e) {
                TalkReportHelper.reportAppError(TAG, 10030138, "WebView返回异常");
                LePlayLog.w(TAG, e);
            }
        }
        return false;
    }

    /**
     * The network panel takes precedence over the request panel. Neither panel is hidden again
     * anywhere in this class.
     */
    public synchronized void showErrorView() {
        dismissDialog();
        if (!hasNet) {
            mNetworkFailedLayout.setVisibility(View.VISIBLE);
        } else if (isShowError) {
            mRequestFailedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Its methods are called from the WebView's JavaScript bridge thread, not the main thread,
     * which is why onAction posts its work to runOnUiThread.
     */
    public class MyJavascriptInterface {
        @JavascriptInterface
        public String getParamsFromAndroid() {//供js获取动态参数
            LePlayLog.i(TAG, "jsonStr:" + jsonStr);
            return jsonStr;
        }

        @JavascriptInterface
        public void onAction(final String json) {
            LePlayLog.d(TAG, "JavascriptInterface ------onAction-----: " + json);
            // A null or empty payload is ignored.
            if (!TextUtils.isEmpty(json)) {
                runOnUiThread(new Runnable() {//这是子线程，还需要添加主线程
                    @Override
                    public void run() {
                        JSBackBean jsBackBean = GsonUtil.fromJson(json, JSBackBean.class);
                        if (jsBackBean == null) {
                            LePlayLog.e(TAG, "jsBackBean is null....");
                            return;
                        }
                        // Type 1 logs in, rebuilds parameters, and closes for entryType 21 or 22.
                        // Type 2 reports payment and closes for entryType 3. Type 3 logs out and
                        // rebuilds parameters. For example, type 2 with entryType 3 calls Paid,
                        // then finish, then onLoginChange(2).
                        switch (jsBackBean.type) {
                            case 1:
                                ProxyHandler.login(jsBackBean.session, jsBackBean.uuid, entryType);
                                crateJsonStr();
                                if (entryType == 21 || entryType == 22) {
                                    finish();
                                }
                                break;
                            case 2:
                                ProxyHandler.Paid(entryType);
                                if (entryType == 3) {
                                    finish();
                                }
                                break;
                            case 3:
                                ProxyHandler.logout(entryType, 0);
                                crateJsonStr();
                                break;
                        }
                        // Called for every parsed type, including ones the switch does not handle.
                        onLoginChange(jsBackBean.type);
                    }
                });
            }
        }

        @JavascriptInterface
        public void transmitOrder(String orderJson) {//h5传给native执行支付
            LePlayLog.i(TAG, "transmitOrder order: " + orderJson);
            final Order order = GsonUtil.fromJson(orderJson, Order.class);
            // Both Exception and Error are caught, so a failure while reading the order or paying
            // is reported and logged. It does not propagate back into the page's script call.
            try {
                LetvPayHelper.orderPay(order.productId, order.productName, order.productPrice, order.orderId);
            } catch (Exception e) {
                TalkReportHelper.reportAppError(TAG, 10030139, "乐视支付异常");
                LePlayLog.w(TAG, e);
            } catch (Error e) {
                TalkReportHelper.reportAppError(TAG, 10030140, "乐视支付错误");
                LePlayLog.w(TAG, e);
            }
        }

        @JavascriptInterface
        public void closePage() {//页面关闭H5
            LePlayLog.i(TAG, "closePage...");
            finish();
        }

        @JavascriptInterface
        public void onLogPrint(String log) {
            LePlayLog.i(TAG, "onLogPrint: " + log);
        }
    }

    @LeboSubscribe
    public void onEvent(MsgEvent msgEvent) {
        // Message type 101 closes the page only when it was opened with entryType 20.
        if (msgEvent.getType() == 101 && entryType == 20) {
            finish();
        }
    }

    private class AndroidPutParamsToJsInterface {

    }

    /**
     * Empty hook that subclasses can override to react to the action type from onAction.
     */
    protected void onLoginChange(int type) {

    }

    private void dismissDialog() {
        try {
            // Skipped while the activity is finishing. Any exception is reported rather than
            // thrown, because this is called from WebView callbacks.
            if (!isFinishing()) {
                mLoadingCp.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030141, "view隐藏异常");
            LePlayLog.w(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops bus events from calling into a WebView that is being
        // destroyed.
        LeboEvent.getDefault().unRegister(this);
        if (mWebView != null) {
            WebViewUtil.destroyWebView(mWebView);
        }
        super.onDestroy();
    }

    private void addNetworkFailedLayout() {
        // This panel has no background of its own, so the WebView shows around the centred icon
        // and text. It starts hidden.
        FrameLayout.LayoutParams networkFailedParams = VHelper.createFrameParams();
        networkFailedParams.gravity = Gravity.CENTER;
        mNetworkFailedLayout = new LinearLayout(this);
        mNetworkFailedLayout.setOrientation(LinearLayout.VERTICAL);
        mNetworkFailedLayout.setGravity(Gravity.CENTER);
        mNetworkFailedLayout.setVisibility(View.GONE);
        mRootView.addView(mNetworkFailedLayout, networkFailedParams);

        LinearLayout.LayoutParams iconParams = VHelper.createLinearCustomParams(Dimen.PX_325, Dimen.PX_260);
        ImageView icon = new ImageView(this);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageDrawable(Util.getDrawable(R.mipmap.request_failed));
        mNetworkFailedLayout.addView(icon, iconParams);

        LinearLayout.LayoutParams titleParams = VHelper.createLinearWrapParams();
        titleParams.topMargin = Dimen.PX_39;
        TextView title = VHelper.createTextView(this, LeColor.WHITE, Dimen.PX_30);
        title.setText(Res.getResString(R.string.network_not_connect));
        mNetworkFailedLayout.addView(title, titleParams);
    }

    /**
     * Unlike the network panel, this one has a black background that covers the page. It starts
     * hidden.
     */
    private void addRequestFailedLayout() {
        FrameLayout.LayoutParams requestFailedParams = VHelper.createFrameParams();
        requestFailedParams.gravity = Gravity.CENTER;
        mRequestFailedLayout = new LinearLayout(this);
        mRequestFailedLayout.setOrientation(LinearLayout.VERTICAL);
        mRequestFailedLayout.setGravity(Gravity.CENTER);
        mRequestFailedLayout.setVisibility(View.GONE);
        mRequestFailedLayout.setBackgroundColor(LeColor.BLACK);
        mRootView.addView(mRequestFailedLayout, requestFailedParams);

        LinearLayout.LayoutParams titleParams = VHelper.createLinearWrapParams();
        titleParams.topMargin = Dimen.PX_39;
        TextView title = VHelper.createTextView(this, LeColor.WHITE, Dimen.PX_50);
        title.setText(Res.getResString(R.string.loading_failed));
        mRequestFailedLayout.addView(title, titleParams);
    }

    private void addProgressView() {
        // Centred spinner, visible from creation until dismissDialog hides it.
        FrameLayout.LayoutParams loadingParams = VHelper.createFrameCustomParams(Dimen.PX_100, Dimen.PX_100);
        loadingParams.gravity = Gravity.CENTER;
        mLoadingCp = new CircleProgress(this);
        mRootView.addView(mLoadingCp, loadingParams);
    }

    /**
     * The remaining lifecycle overrides only bracket the superclass call with ActivityAgent
     * traces.
     */
    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.H5Activity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.H5Activity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the start trace is recorded here; no end trace follows.
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.H5Activity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.H5Activity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.H5Activity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.H5Activity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.H5Activity", "onRestart", false);
    }
}
