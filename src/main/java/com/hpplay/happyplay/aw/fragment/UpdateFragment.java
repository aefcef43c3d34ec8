/*
 * Drives the app-update screen with three panels stacked in one root frame (checking, result and
 * downloading), shown one at a time while an update check, an optional APK download and an install
 * run. initData starts the check through UpdateManager, which answers through update(url). A
 * non-empty url either moves straight to the download panel or offers an update button, and an
 * empty one shows the up-to-date message. Download progress, completion and error arrive through
 * the DownloadStatusListener methods, which move the progress bar, pass the file to UpdateManager
 * for install and close the page. isCanUpdate gates both starting and installing a download on the
 * version code and the Android level.
 */
package com.hpplay.happyplay.aw.fragment;

import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hpplay.happyplay.aw.listener.UpdateStatusListener;
import com.hpplay.happyplay.aw.manager.UpdateManager;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.aw.util.Reflection;
import com.hpplay.happyplay.aw.util.SpecialUtil;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.aw.v4.SwitchBaseFragment;
import com.hpplay.happyplay.lib.view.MProgressbar;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.api.ProxyHandler;
import com.hpplay.happyplay.lib.listener.DownloadStatusListener;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.LeboConfig;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.ToastUtil;
import com.hpplay.happyplay.lib.view.ButtonV4;
import com.hpplay.happyplay.plugin.R;

/**
 * @description: 升级模块fragment
 */


public class UpdateFragment extends SwitchBaseFragment implements UpdateStatusListener, DownloadStatusListener {
    private static final String TAG = "UpdateFragment";
    private FrameLayout mRootView;
    /**
     * Panels swapped by visibility. addContentView builds checkingLL visible and the other two
     * hidden, and the state methods below switch between them.
     */
    private LinearLayout checkingLL, resultLL, updatingLL;
    private TextView mOKBtn;
    /**
     * Download address kept from update() so the update button's click handler can pass it to
     * UpdateManager.checkApkFile later.
     */
    private String mUrl;
    private TextView mMsgTxt, mVersionMsgTxt;
    /**
     * Runs from 0 to 100 during the download. Both finishing paths set it to 100 before closing
     * the page.
     */
    private MProgressbar updateProgressbar;


    @Override
    public View createRootView() {
        // addContentView adds its panels to mRootView, so it relies on this method having run
        // first.
        mRootView = VHelper.createRootFrameLayout(getContext());
        mRootView.setBackgroundDrawable(DrawableUtil.getSettingBg());
        return mRootView;
    }

    @Override
    public void initView() {
        // Reports the page-open code under event id 23009. The update click and onDestroyView
        // report other codes under the same id.
        DataReportImpl.report("23009", "200");
        addContentView();
    }

    @Override
    public void initData() {
        // When SpecialUtil returns false, no network check is made and the page lands directly on
        // the up-to-date message.
        if (SpecialUtil.setNeedUpdateForChannel()) {
            // Passes this fragment as the listener, so the result comes back through update(url).
            UpdateManager.getInstance().checkUpdate(getFragmentActivity(), false, this);
        } else {
            showResultView(false);
        }
    }

    @Override
    public void update(String url) {
        // A null or empty url means no newer version, so the up-to-date message is shown.
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
            // checkDownLoad also receives this fragment as the download listener. A true result
            // jumps to the progress panel with the button disabled, and a false one shows the
            // update offer.
            if (ProxyHandler.checkDownLoad(mUrl, this)) {
                checkingLL.setVisibility(View.GONE);
                resultLL.setVisibility(View.VISIBLE);
                mOKBtn.setClickable(false);
                resultLL.setVisibility(View.GONE);
                updatingLL.setVisibility(View.VISIBLE);
            } else {
                showResultView(true);
            }
        } else {
            showResultView(false);
        }
    }

    @Override
    public void updateFinish() {
        // Skips the UI work once the fragment no longer has an activity.
        if (getFragmentActivity() != null) {
            updateProgressbar.setProgress(100L);
            finish();
        }
    }

    /**
     * Leaves the checking panel and rewires the page's single button. With newVersion true, the
     * button starts the download; otherwise it only closes the page. Focus moves to the button so
     * key navigation lands on it at once.
     */
    private void showResultView(boolean newVersion) {
        checkingLL.setVisibility(View.GONE);
        resultLL.setVisibility(View.VISIBLE);
        mOKBtn.requestFocus();
        if (newVersion) {
            mMsgTxt.setText(Res.getResString(R.string.find_new_apk_version));
            mOKBtn.setText(Res.getResString(R.string.update));
            mOKBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The version gate is checked on each click. On a blocked build, the panel
                    // text is replaced with manual upgrade instructions and nothing is downloaded.
                    if (isCanUpdate()) {
                        UpdateManager.getInstance().checkApkFile(mUrl, UpdateFragment.this);
                        mOKBtn.setClickable(false);
                        resultLL.setVisibility(View.GONE);
                        updatingLL.setVisibility(View.VISIBLE);
                    } else {
                        showCanNotUpdateHint();
                    }
                    // The click is reported whether or not the download started.
                    DataReportImpl.report("23009", "202");
                }
            });
        } else {
            mMsgTxt.setText(Res.getResString(R.string.current_new_apk));
            mOKBtn.setText(Res.getResString(R.string.ok));
            mOKBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDownloadFinish(String path, String name) {
        LePlayLog.d(TAG, "下载结束");
        if (TextUtils.isEmpty(path)) {
            onDownloadError();
        } else {
            // The version gate is applied again before install. When it fails, chackAndInstall is
            // not called and the result panel shows the manual upgrade hint instead.
            if (isCanUpdate()) {
                UpdateManager.getInstance().chackAndInstall(path);
                if (getFragmentActivity() != null) {
                    updateProgressbar.setProgress(100L);
                    finish();
                }
            } else {
                updatingLL.setVisibility(View.GONE);
                resultLL.setVisibility(View.VISIBLE);
                showCanNotUpdateHint();
                mOKBtn.requestFocus();
            }

        }
    }

    @Override
    public void onDownloadUpdate(String path, long currentSize, long total) {
        LePlayLog.d(TAG, "currentSize:   " + currentSize);
        if (getFragmentActivity() != null) {
            if (updateProgressbar != null)
                updateProgressbar.setProgress((int) (((float) currentSize / total) * 100));
        }
    }

    @Override
    public void onDownloadError() {
        // The error is reported before the activity check, so it is sent even after the fragment
        // has detached.
        TalkReportHelper.reportAppError(TAG, 10030162, "下载升级文件失败");
        if (getFragmentActivity() != null) {
            ToastUtil.show(R.string.download_error);
            finish();
        }
    }

    /**
     * Returns false only when the version code lies in [808080800, 808081000) and the device runs
     * API 24 (Android 7.0) or later. For example, code 808080900 is blocked on API 25 but allowed
     * on API 23.
     */
    private boolean isCanUpdate() {
        //版本号小于808080800或不小于808081000时可以升级
        if (LeboConfig.VERSION_CODE < 808080800 || LeboConfig.VERSION_CODE >= 808081000) {
            return true;
        }
        //原生7.0以下平台，可以升级
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        return false;
    }

    /**
     * Turns the result panel into a manual-instructions view. It hides the version title,
     * left-aligns the long multi-line text, lets its width wrap the content and makes the button
     * only close the page.
     */
    private void showCanNotUpdateHint() {
        mVersionMsgTxt.setVisibility(View.GONE);
        mMsgTxt.setText("升级遇到问题，请按以下任一种方式进行升级：\n\n1、到应用市场下载8.10（含8.10）以上最新版本；\n2、到应用市场下载8.7（含8.7）以下版本安装后升级；\n3、用U盘到示例官网（www.vendor.example)下载最新版安装；");
        mMsgTxt.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMsgTxt.getLayoutParams();
        if (lp != null)
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        mOKBtn.setText(Res.getResString(R.string.ok));
        mOKBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sends the page-close code under the same event id used on open and on update clicks.
        DataReportImpl.report("23009", "201");
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the page.
        return true;
    }


    /**
     * Builds all three panels up front, each centred in the root frame: checking (label and
     * spinner), result (version title, message and button) and updating (label and progress bar).
     * The fields set here are the views that later callbacks toggle and write to, so any callback
     * needs this to have run.
     */
    private void addContentView() {
        LinearLayout.LayoutParams txtLP = null;
        TextView txt = null;

        FrameLayout.LayoutParams contentLayoutParams = VHelper.createFrameWrapParams();
        contentLayoutParams.gravity = Gravity.CENTER;
        checkingLL = new LinearLayout(getContext());
        checkingLL.setOrientation(LinearLayout.VERTICAL);
        checkingLL.setGravity(Gravity.CENTER_HORIZONTAL);
        mRootView.addView(checkingLL, contentLayoutParams);

        txtLP = VHelper.createLinearWrapParams();
        txt = VHelper.createTextView(getContext(), LeColor.WHITE, Dimen.PX_57);
        txt.setText(Res.getResString(R.string.checking_apk_update));
        checkingLL.addView(txt, txtLP);

        LinearLayout.LayoutParams procLP = VHelper.createLinearCustomParams(Dimen.PX_50, Dimen.PX_50);
        procLP.topMargin = Dimen.PX_36;
        ProgressBar proBar = new ProgressBar(getContext());
        // Writes 2000 into the ProgressBar field named mDuration through the Reflection helper,
        // then sets the loading3 animation as the drawable.
        Reflection.setFieldValue(proBar, "mDuration", 2000);
        proBar.setIndeterminate(false);
        proBar.setIndeterminateDrawable(Util.getDrawable(R.anim.loading3));
        checkingLL.addView(proBar, procLP);

        contentLayoutParams = VHelper.createFrameWrapParams();
        contentLayoutParams.gravity = Gravity.CENTER;
        resultLL = new LinearLayout(getContext());
        resultLL.setOrientation(LinearLayout.VERTICAL);
        resultLL.setGravity(Gravity.CENTER_HORIZONTAL);
        resultLL.setVisibility(View.GONE);
        mRootView.addView(resultLL, contentLayoutParams);

        txtLP = VHelper.createLinearWrapParams();
        mVersionMsgTxt = VHelper.createTextView(getContext(), LeColor.WHITE, Dimen.PX_29);
        mVersionMsgTxt.setText(Res.getResString(R.string.version_update));
        mVersionMsgTxt.setGravity(Gravity.CENTER);
        resultLL.addView(mVersionMsgTxt, txtLP);

        txtLP = VHelper.createLinearWrapParams();
        txtLP.topMargin = Dimen.PX_5;
        mMsgTxt = VHelper.createTextView(getContext(), LeColor.WHITE, Dimen.PX_38);
        // Placeholder text, overwritten by showResultView or showCanNotUpdateHint.
        mMsgTxt.setText(Res.getResString(R.string.checking_apk_update));
        mMsgTxt.setGravity(Gravity.CENTER);
        resultLL.addView(mMsgTxt, txtLP);

        txtLP = VHelper.createLinearCustomParams(Dimen.PX_380, Dimen.PX_98);
        txtLP.topMargin = Dimen.PX_70;
        // The only button on the page. Its label and click action are set later by showResultView
        // or showCanNotUpdateHint, depending on the outcome.
        mOKBtn = new ButtonV4(getContext());
        mOKBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_39);
        resultLL.addView(mOKBtn, txtLP);

        contentLayoutParams = VHelper.createFrameWrapParams();
        contentLayoutParams.gravity = Gravity.CENTER;
        updatingLL = new LinearLayout(getContext());
        updatingLL.setOrientation(LinearLayout.VERTICAL);
        updatingLL.setGravity(Gravity.CENTER_HORIZONTAL);
        updatingLL.setVisibility(View.GONE);
        mRootView.addView(updatingLL, contentLayoutParams);

        txtLP = VHelper.createLinearWrapParams();
        txt = VHelper.createTextView(getContext(), LeColor.WHITE, Dimen.PX_38);
        txt.setText(Res.getResString(R.string.soft_down_loading));
        txt.setGravity(Gravity.CENTER);
        updatingLL.addView(txt, txtLP);

        procLP = VHelper.createLinearCustomParams(Dimen.PX_550, Dimen.PX_10);
        procLP.topMargin = Dimen.PX_68;
        updateProgressbar = new MProgressbar(getContext());
        updateProgressbar.setProgressColor(LeColor.BLUE);
        updateProgressbar.setBackColor(LeColor.TRANS_WHITE_45);
        updatingLL.addView(updateProgressbar, procLP);
    }
}
