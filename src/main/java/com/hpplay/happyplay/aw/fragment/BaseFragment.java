package com.hpplay.happyplay.aw.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments, whose views are built in code. createRootView gives the root
 * view; initView and then initData run once that view exists (getView() is set), so both may look
 * views up in it.
 */
public abstract class BaseFragment extends Fragment {

    public abstract View createRootView();

    public abstract void initView();

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createRootView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /**
     * Closes the screen: finishes the host activity, if there is one still running.
     */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * True while the fragment is added to a running activity and has its view, i.e. while it is
     * safe to touch its views.
     */
    public boolean isFragmentValid() {
        Activity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && getView() != null;
    }
}
