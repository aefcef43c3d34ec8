/*
 * Launch screen that checks the app signature, shows a launch view for at least three seconds,
 * asks once for agreement, then requests permissions and moves on to an ad or the main screen.
 * onCreate either runs init or shows a red error text. init starts the server early when the
 * agreement was accepted before and schedules the agreement view or the permission check on
 * App.sHandler. PermissionHelper reports back through permissionBack, which calls gotoMain or
 * finishes. dispatchKeyEvent lets only volume, D-pad and enter keys through, and back only in
 * certain states.
 */
package com.hpplay.happyplay.aw;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.hpplay.happyplay.aw.utils.Server;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.callback.OnRequestPermissionsResultCallback;
import com.hpplay.happyplay.lib.manager.ModuleHelper;
import com.hpplay.happyplay.lib.manager.PermissionHelper;
import com.hpplay.happyplay.lib.manager.SignCheckHelper;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.PrefMgrUtil;
import com.hpplay.happyplay.lib.utils.Special;
import com.hpplay.happyplay.lib.utils.Util;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.view.ADSSPView;
import com.hpplay.happyplay.lib.view.AgreementView;
import com.hpplay.happyplay.lib.view.LaunchView;

public class WelcomeActivity extends Activity implements OnRequestPermissionsResultCallback,
        PermissionHelper.PermissionLintener {

    private static final String TAG = "WelcomeActivity";
    /**
     * Read once when the activity object is built; accepting the agreement saves the preference
     * but leaves this field false, so gotoMain skips the ad on that first run.
     */
    private boolean isAgreementShowed = PrefMgrUtil.getBoolean("KEY_AGREEMENT_IS_SHOWED", false);
    private FrameLayout mRootView;
    private ADSSPView mADSSPView;
    private PermissionHelper mPermissionHelper;
    /**
     * Prevents a second Server.startServer call when the agreement is accepted after init already
     * started the server.
     */
    private boolean mIsStartServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.WelcomeActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        Util.parseScreenWidthHeight(this);
        PrefMgrUtil.savePrefMgr("key_apk_is_opened", true);
        LePlayLog.i(TAG, "time print WelcomeActivity onCreate: " + System.currentTimeMillis());
        // Keeps the back key blocked in dispatchKeyEvent until other code sets this flag.
        App.isWelcomeCanBack = false;

        mRootView = new FrameLayout(this);
        mRootView.setFocusable(false);
        setContentView(mRootView);
        // 签名校验
        if (SignCheckHelper.getInstance().check()) {
            LaunchView mLaunchView = new LaunchView(this);
            mRootView.addView(mLaunchView);
            // Reference point for the minimum launch-screen time computed in init.
            App.sStartTime = System.currentTimeMillis();
            mPermissionHelper = new PermissionHelper(this);
            init();
        } else {
            TalkReportHelper.reportAppError(TAG, 10030016, "手动启动应用签名被更改");
            mRootView.addView(getSignFailedView());
        }
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.WelcomeActivity", "onCreate", false);
    }

    private void init() {
        Special.setSpecialForChannel();
        // This channel skips the agreement step and goes straight to the server start and
        // permission check.
        if (ChannelUtil.isHaier2()) {
            isAgreementShowed = true;
        }
        if (isAgreementShowed) {
            Server.startServer();
            mIsStartServer = true;
            // init ssp
            mADSSPView = new ADSSPView(this);
            if (mADSSPView != null) {
                mADSSPView.getSSPData();
            }
        }

        // Pads the launch screen to three seconds since sStartTime: 1200 ms elapsed gives an 1800
        // ms delay, while anything over 3000 ms gives 0.
        long delay = System.currentTimeMillis() - App.sStartTime;
        if (delay > 3000L) {
            delay = 0;
        } else {
            delay = 3000L - delay;
        }
        App.sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                 // First run shows the agreement view; accepting saves the flag, starts the
                 // permission check, reports, starts the server if init did not and removes the
                 // view, while refusing closes the activity.
                 if (!isAgreementShowed) {
                 final AgreementView agreementView = new AgreementView(WelcomeActivity.this);
                 agreementView.getOkView().setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                 PrefMgrUtil.savePrefMgr("KEY_AGREEMENT_IS_SHOWED", true);
                 mPermissionHelper.checkPermission(WelcomeActivity.this);
                 DataReportImpl.report("23001","101");
                    if(!mIsStartServer){
                       Server.startServer();
                    }
                 mRootView.removeView(agreementView);
                 }
                 });
                 agreementView.getNoView().setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                 finish();
                 DataReportImpl.report("23001","102");
                 }
                 });
                 mRootView.addView(agreementView);
                 } else {
                 mPermissionHelper.checkPermission(WelcomeActivity.this);
                 }

            }
        }, delay);
    }

    @Override
    public void permissionBack(int msg) {
        switch (msg) {
            case 1:
                gotoMain();
                break;
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    private void gotoMain() {
        LePlayLog.i(TAG, "gotoMain mADSSPView: " + mADSSPView);
        // The ad is shown only when the agreement had been accepted at launch, SSP data was
        // requested in init and the ad view reports its data back; otherwise the main activity
        // opens and this one closes.
        if (isAgreementShowed && mADSSPView != null && mADSSPView.isAdBack()) {
            mADSSPView.loadAD();
            mRootView.addView(mADSSPView.getView());
        } else {
            ModuleHelper.getMainApi().startMainActivity();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionHelper can evaluate it and answer through
        // permissionBack.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private TextView getSignFailedView() {
        TextView signFailedView = new TextView(this);
        FrameLayout.LayoutParams params = VHelper.createFrameParams();
        signFailedView.setGravity(Gravity.CENTER);
        signFailedView.setText(Util.getString(R.string.sign_changed_hint));
        signFailedView.setTextColor(Util.getColor(R.color.update_red));
        signFailedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.calculation(100));
        signFailedView.setLayoutParams(params);
        return signFailedView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if(event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_UP||event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_DOWN) {
                return super.dispatchKeyEvent(event);
            }
            // Keys other than back are consumed, except D-pad and enter, which still reach the
            // views so they can be focused and clicked.
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        return super.dispatchKeyEvent(event);
                }
                return true;
            } else if (!SignCheckHelper.getInstance().check()) {
                return super.dispatchKeyEvent(event);
            } else if (App.isWelcomeCanBack) {
                return super.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030017, "按键处理异常");
            LePlayLog.w(TAG, e);
        }

        // Reached for a blocked back key and after an exception, so the key is consumed.
        return true;
    }

    @Override
    public void onRestart() {
        // onCreate, onRestart, onStart and onResume wrap the super call between ActivityAgent
        // start and end trace calls, while onWindowFocusChanged sends only the start call.
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.WelcomeActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.WelcomeActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.WelcomeActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.WelcomeActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.WelcomeActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.WelcomeActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.WelcomeActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
