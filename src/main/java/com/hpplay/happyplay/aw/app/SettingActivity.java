/*
 * Builds a full-screen container in code, gives it a fixed id and adds one settings fragment into
 * it.
 */
package com.hpplay.happyplay.aw.app;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.hpplay.happyplay.aw.v4.SettingFragment4;
import com.hpplay.happyplay.lib.app.TalkBaseActivity;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.VHelper;

/**
 * The "setting" tile's screen: hosts SettingFragment4, which fills the whole page and closes it
 * from its back button.
 */
public class SettingActivity extends TalkBaseActivity {
    private static final String TAG = "SettingActivity";
    /**
     * The fragment transaction finds its container by this id, so the id must be set before add is
     * called.
     */
    private static final int LAYOUT_CONTAINER = 50000401;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout rootView = VHelper.createRootFrameLayout(this);
        rootView.setId(LAYOUT_CONTAINER);
        setContentView(rootView);
        try {
            // Unlike commit, this does not throw after the state has been saved; if adding still
            // fails, the activity closes rather than showing an empty page.
            getSupportFragmentManager().beginTransaction().add(LAYOUT_CONTAINER, new SettingFragment4()).commitAllowingStateLoss();
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
            finish();
        }
    }
}
