/*
 * Runs a cast delay check on a 640x360 black preview and shows the result in a
 * CastCheckBasicFragment layered over it. The preview is a TextureView when ChannelUtil.isCvte()
 * is true and a SurfaceView otherwise. In either case, once a surface exists it goes to
 * CastCheckUtil.checkDelay with this activity as the listener, and onCheckDone passes the delay on
 * to the fragment. onStop cancels the check. onRestart re-adds the SurfaceView callback so that a
 * new surface starts a new check.
 */
package com.hpplay.happyplay.aw.app;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.hpplay.happyplay.aw.castcheckutil.CastCheckUtil;
import com.hpplay.happyplay.aw.fragment.CastCheckBasicFragment;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.api.DataReportImpl;
import com.hpplay.happyplay.lib.app.TalkBaseActivity;
import com.hpplay.happyplay.lib.manager.TalkReportHelper;
import com.hpplay.happyplay.lib.utils.ChannelUtil;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.Res;
import com.hpplay.happyplay.plugin.R;

public class CastCheckActivity extends TalkBaseActivity implements TextureView.SurfaceTextureListener, CastCheckUtil.CheckBackListener {
    private static final String TAG = "CastCheckActivity";
    /**
     * View id shared by the container frame built in addCheckLayout and the fragment lookup and
     * add in onCreate, so both must use this one value.
     */
    protected static final int LAYOUT_INFO_CONTENT = 20000403;

    private LinearLayout mRootView;
    /**
     * Created eagerly. After a recreate, onCreate swaps in the restored instance so that
     * onCheckDone updates the fragment actually on screen.
     */
    private CastCheckBasicFragment castCheckBasicFragment = new CastCheckBasicFragment();
    /**
     * The latest surface handed to CastCheckUtil, taken from whichever preview path is in use.
     */
    private Surface mSurface;
    private TextureView mTextureView;
    private SurfaceView mSurfaceView;

    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LePlayLog.i(TAG, "SurfaceHolder Created");
            // Keeps the display awake for as long as this surface exists, so the screen does not
            // sleep during the check.
            holder.setKeepScreenOn(true);
            mSurface = holder.getSurface();
            CastCheckUtil.getInstance().checkDelay(mSurface, CastCheckActivity.this);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LePlayLog.i(TAG, "video SurfaceHolder Size Changed to " + width + "x" + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (holder != null) {
                // The callback is removed here; onRestart adds it back, so a surface created
                // later on this holder starts a new check.
                holder.removeCallback(this);
            }
            LePlayLog.i(TAG, "SurfaceHolder Destroyed");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.CastCheckActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The root and its children, including the LAYOUT_INFO_CONTENT container, must exist
        // before the fragment transaction below targets that id.
        setContentView(createRootView());
        DataReportImpl.report("23006", "100");
        LePlayLog.i(TAG, "onCreate");
        initView();
        try {
            // On a fresh start savedInstanceState is null, so a new fragment is added. After a
            // recreate the framework has already restored one into the container, and adding
            // another would stack a duplicate.
            Object restored = savedInstanceState == null ? null : getSupportFragmentManager().findFragmentById(LAYOUT_INFO_CONTENT);
            if (restored instanceof CastCheckBasicFragment) {
                castCheckBasicFragment = (CastCheckBasicFragment) restored;
            } else {
                // commitAllowingStateLoss does not throw when state was already saved. Any
                // exception in this block is reported and logged, and the "102" report is then
                // skipped.
                getSupportFragmentManager().beginTransaction().add(LAYOUT_INFO_CONTENT, castCheckBasicFragment).commitAllowingStateLoss();
            }
            DataReportImpl.report("23006", "102");
        } catch (Exception e) {
            TalkReportHelper.reportAppError(TAG, 10030131, "添加Cast Fragment异常");
            LePlayLog.w(TAG, e);
        }
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.CastCheckActivity", "onCreate", false);
    }

    public View createRootView() {
        mRootView = VHelper.createRootLinearLayout(this);
        mRootView.setBackgroundDrawable(DrawableUtil.getSettingBg());
        mRootView.setOrientation(LinearLayout.VERTICAL);
        return mRootView;
    }


    protected void initView() {
        addContentView();
    }


    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.CastCheckActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.CastCheckActivity", "onResume", false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        DataReportImpl.report("23006", "101");
        LePlayLog.i(TAG, "destory  --    end");
    }

    @Override
    public void onStop() {
        super.onStop();
        LePlayLog.i(TAG, "onStop");
        // After this, a check starts again only when a new surface reaches one of the surface
        // callbacks.
        CastCheckUtil.getInstance().cancel(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Replaces the 640x360 params with the reported texture size, still centred in the frame.
        mTextureView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        // Wrapping the SurfaceTexture in a Surface lets both preview paths share the same
        // checkDelay call.
        mSurface = new Surface(surface);
        CastCheckUtil.getInstance().checkDelay(mSurface, this);
        LePlayLog.i(TAG, "onSurfaceTextureAvailable Created");
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LePlayLog.i(TAG, "onSurfaceTextureSizeChanged " + width + "," + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (surface != null) {
            surface.release();
        }
        LePlayLog.i(TAG, "onSurfaceTextureDestroyed Destroyed");
        // Returning true tells TextureView that no more rendering will happen on this texture
        // after the callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_SOFT_LEFT is consumed and does nothing. BACK first hides the preview, then super
        // handles it as usual.
        if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideSurfaceView();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void hideSurfaceView() {
        if (mSurfaceView != null) {
            // Making the SurfaceView GONE tears down its surface, which runs surfaceDestroyed and
            // removes the holder callback.
            mSurfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckDone(int delay) {
        // The check can finish while the fragment is not attached; the value is then dropped. For
        // example, a delay of 120 reaches the fragment as the string "120".
        if (castCheckBasicFragment != null && castCheckBasicFragment.isAdded()) {
            castCheckBasicFragment.setCaseDelay(String.valueOf(delay));
        }
    }

    private void addContentView() {
        addTitle();
        addCheckLayout();
    }

    private void addTitle() {
        LinearLayout.LayoutParams params = VHelper.createLinearWrapParams();
        params.topMargin = Dimen.PX_60;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        TextView titleView = VHelper.createTextView(this, LeColor.WHITE, Dimen.PX_48);
        titleView.setText(Res.getResString(R.string.detection));
        mRootView.addView(titleView, params);
    }

    private void addCheckLayout() {
        LinearLayout.LayoutParams layoutParams = VHelper.createLinearParams();
        final FrameLayout frameLayout = new FrameLayout(this);
        mRootView.addView(frameLayout, layoutParams);
        android.widget.FrameLayout.LayoutParams params = VHelper.createFrameCustomParams(Dimen.PX_640, Dimen.PX_360);
        params.gravity = Gravity.CENTER;
        // Only one of mTextureView and mSurfaceView is ever created, so the other stays null;
        // hideSurfaceView and onRestart rely on that null check.
        if (ChannelUtil.isCvte()) {
            mTextureView = new TextureView(this);
            mTextureView.setBackgroundColor(LeColor.BLACK);
            frameLayout.addView(mTextureView, params);
            mTextureView.setSurfaceTextureListener(this);
        } else {
            mSurfaceView = new SurfaceView(this);
            mSurfaceView.setBackgroundColor(LeColor.BLACK);
            frameLayout.addView(mSurfaceView, params);
            mSurfaceView.getHolder().addCallback(callback);
        }
        // Added last, so the fragment container sits above the preview in the frame's child order.
        frameLayout.addView(VHelper.createFrameLayout(this, LAYOUT_INFO_CONTENT));
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.CastCheckActivity", "onRestart", true);
        super.onRestart();
        if (mSurfaceView != null) {
            // Needed because surfaceDestroyed removed the callback. Without it, the surface
            // created on return to the screen would not start a new check.
            mSurfaceView.getHolder().addCallback(callback);
        }
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.CastCheckActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.CastCheckActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.CastCheckActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.hpplay.happyplay.aw.app.CastCheckActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
