/*
 * Shows the message from the intent's "pass_msg_bean" extra as centred white text on a rounded
 * dark panel. A delayed task on the app handler closes the screen after SHOW_TIME. onDestroy takes
 * that task back.
 */
package com.hpplay.happyplay.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.hpplay.happyplay.lib.model.PassMsgBean;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;

/**
 * Shows the tip that a sender passed (pass type 102) for a few seconds.
 */
public class TipActivity extends Activity {
    /**
     * Milliseconds the tip stays up before it closes itself.
     */
    private static final long SHOW_TIME = 5000;
    /**
     * Kept as one object so that onDestroy removes the very Runnable that was posted; a fresh
     * method reference there would not match, and removeCallbacks would leave it queued.
     */
    private final Runnable mFinish = this::finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PassMsgBean bean = (PassMsgBean) getIntent().getSerializableExtra("pass_msg_bean");
        TextView tip = new TextView(this);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(LeColor.WHITE);
        // Dimen values are already scaled pixels, so the unit must be PX; the default unit (sp)
        // would scale them a second time.
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_40);
        tip.setPadding(Dimen.PX_60, Dimen.PX_40, Dimen.PX_60, Dimen.PX_40);
        tip.setBackground(DrawableUtil.getLoadingBg());
        // A missing extra or an empty message still opens the screen, blank, for the full show
        // time.
        tip.setText(bean == null || TextUtils.isEmpty(bean.msg) ? "" : bean.msg);
        setContentView(tip);
        App.sHandler.postDelayed(mFinish, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending close when the screen goes away early, so the handler no longer holds
        // the Runnable and, through it, this activity.
        App.sHandler.removeCallbacks(mFinish);
        super.onDestroy();
    }
}
