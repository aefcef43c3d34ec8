/*
 * Builds a full-screen container in code and adds one fragment into it, chosen by the int extra
 * "type". The chosen fragment is kept so that back presses reach it before the activity acts on
 * them.
 */
package com.hpplay.happyplay.aw.app;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.hpplay.happyplay.aw.fragment.UpdateFragment;
import com.hpplay.happyplay.aw.v4.MdnsFragment4;
import com.hpplay.happyplay.aw.v4.OptNameFragment4;
import com.hpplay.happyplay.aw.v4.SwitchBaseFragment;
import com.hpplay.happyplay.lib.app.TalkBaseActivity;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.VHelper;

/**
 * Hosts one single-page settings fragment, chosen by the int extra "type": 1 the device discovery
 * (mDNS) switch, 2 the device name choice, 3 the version update. Back goes to the fragment first
 * and closes the page only when the fragment does not handle it.
 */
public class SwitchActivity extends TalkBaseActivity {
    private static final String TAG = "SwitchActivity";
    private static final int TYPE_MDNS = 1;
    private static final int TYPE_DEVICE_NAME = 2;
    private static final int TYPE_UPDATE = 3;
    private static final int LAYOUT_CONTAINER = 50000401;

    private SwitchBaseFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout rootView = VHelper.createRootFrameLayout(this);
        rootView.setId(LAYOUT_CONTAINER);
        setContentView(rootView);

        // A missing extra reads as 0, which matches no case and so lands in the default branch.
        int type = getIntent().getIntExtra("type", 0);
        LePlayLog.i(TAG, "onCreate type: " + type);
        switch (type) {
            case TYPE_MDNS:
                mFragment = new MdnsFragment4();
                break;
            case TYPE_DEVICE_NAME:
                mFragment = new OptNameFragment4();
                break;
            case TYPE_UPDATE:
                mFragment = new UpdateFragment();
                break;
            default:
                LePlayLog.w(TAG, "unknown type: " + type);
                finish();
                // Returning here skips the transaction, because mFragment is still null.
                return;
        }
        try {
            getSupportFragmentManager().beginTransaction().add(LAYOUT_CONTAINER, mFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A false from the fragment means it handled the key, so the activity stays open. On true,
        // or when the fragment is not added, the default back handling closes the activity.
        if (mFragment != null && mFragment.isAdded() && !mFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
