package com.hpplay.happyplay.aw.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.aw.view.CircleProgress;
import com.hpplay.happyplay.lib.api.LelinkImpl;
import com.hpplay.happyplay.lib.app.TalkBaseActivity;
import com.hpplay.happyplay.lib.event.LeboEvent;
import com.hpplay.happyplay.lib.event.LeboSubscribe;
import com.hpplay.happyplay.lib.event.ServerStateEvent;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.view.ButtonV4;
import com.hpplay.happyplay.plugin.R;

/**
 * The "repair" tile's screen: restarts the cast receiver and shows a spinner until it reports
 * started (ServerStateEvent 2), then the result. If it has not started within REPAIR_TIMEOUT_MS
 * the repair is shown as failed. The OK button closes the page.
 */
public class RepairActivity extends TalkBaseActivity {
    private static final String TAG = "RepairActivity";
    private static final int SERVER_STARTED = 2;
    /** Lets the spinner show before the restart starts. */
    private static final long START_DELAY_MS = 500;
    private static final long REPAIR_TIMEOUT_MS = 15000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CircleProgress mProgress;
    private TextView mStatusTxt;
    private TextView mOkBtn;
    private boolean mRestarted;
    private boolean mDone;

    private final Runnable mRestartTask = new Runnable() {
        @Override
        public void run() {
            LePlayLog.i(TAG, "restart the cast receiver");
            // Set first: the started event may arrive while reStartServer is still running.
            mRestarted = true;
            mHandler.postDelayed(mTimeoutTask, REPAIR_TIMEOUT_MS);
            LelinkImpl.reStartServer();
        }
    };

    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LePlayLog.i(TAG, "the cast receiver did not start in time");
            showResult(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createRootView());
        LeboEvent.getDefault().register(this);
        mHandler.postDelayed(mRestartTask, START_DELAY_MS);
    }

    private View createRootView() {
        FrameLayout rootView = VHelper.createRootFrameLayout(this);
        rootView.setBackground(DrawableUtil.getSettingBg());

        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams contentParams = VHelper.createFrameWrapParams();
        contentParams.gravity = Gravity.CENTER;
        rootView.addView(contentLayout, contentParams);

        TextView title = VHelper.createTextView(this, LeColor.WHITE, Dimen.PX_57);
        title.setText(Res.getResString(R.string.repair));
        contentLayout.addView(title, VHelper.createLinearWrapParams());

        LinearLayout.LayoutParams progressParams = VHelper.createLinearCustomParams(Dimen.PX_100, Dimen.PX_100);
        progressParams.topMargin = Dimen.PX_60;
        mProgress = new CircleProgress(this);
        contentLayout.addView(mProgress, progressParams);

        LinearLayout.LayoutParams statusParams = VHelper.createLinearWrapParams();
        statusParams.topMargin = Dimen.PX_40;
        mStatusTxt = VHelper.createTextView(this, LeColor.TRANS_WHITE_85, Dimen.PX_34);
        mStatusTxt.setGravity(Gravity.CENTER);
        mStatusTxt.setText(Res.getResString(R.string.repair_doing));
        contentLayout.addView(mStatusTxt, statusParams);

        LinearLayout.LayoutParams okParams = VHelper.createLinearCustomParams(Dimen.PX_380, Dimen.PX_98);
        okParams.topMargin = Dimen.PX_70;
        mOkBtn = new ButtonV4(this);
        mOkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_39);
        mOkBtn.setText(Res.getResString(R.string.ok));
        // Hidden, not gone, so the layout does not jump when the result comes.
        mOkBtn.setVisibility(View.INVISIBLE);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentLayout.addView(mOkBtn, okParams);
        return rootView;
    }

    @LeboSubscribe
    public void onEvent(ServerStateEvent event) {
        LePlayLog.i(TAG, "onEvent ServerStateEvent: " + event.serverState);
        if (mRestarted && event.serverState == SERVER_STARTED) {
            showResult(true);
        }
    }

    private void showResult(boolean success) {
        if (mDone || isFinishing()) {
            return;
        }
        mDone = true;
        mHandler.removeCallbacks(mTimeoutTask);
        mProgress.setVisibility(View.GONE);
        mStatusTxt.setText(Res.getResString(success ? R.string.repair_success : R.string.server_failed_retry));
        mOkBtn.setVisibility(View.VISIBLE);
        mOkBtn.requestFocus();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        LeboEvent.getDefault().unRegister(this);
        super.onDestroy();
    }
}
