package com.hpplay.happyplay.aw.v4;

import android.app.Activity;

import com.hpplay.happyplay.aw.fragment.BaseFragment;

/**
 * Base of the single-page fragments hosted by SwitchActivity. The host asks onBackPressed first
 * when Back is pressed: true lets the host close the page, false keeps it.
 */
public abstract class SwitchBaseFragment extends BaseFragment {

    /**
     * The host activity, or null once the fragment is no longer added to one.
     */
    public Activity getFragmentActivity() {
        if (!isAdded()) {
            return null;
        }
        return getActivity();
    }

    public boolean onBackPressed() {
        return false;
    }
}
