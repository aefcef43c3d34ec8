/**
 * Stand-in for androidx.fragment.app.Fragment (Google's AAR is not reachable here): a piece of UI
 * that a FragmentManager attaches to an activity. Its view comes from onCreateView and is put into
 * the container the transaction named; its onResume/onPause/onDestroyView/onDestroy follow the
 * host. It has its own child FragmentManager whose containers are looked up in its view.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentManager mManager;
    FragmentActivity mActivity;
    int mContainerId;
    ViewGroup mContainer;
    View mView;
    boolean mResumed;
    boolean mHidden;
    private boolean mUserVisibleHint = true;
    private FragmentManager mChildFragmentManager;

    public Fragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public final Resources getResources() {
        return requireActivity().getResources();
    }

    public View getView() {
        return mView;
    }

    public final boolean isAdded() {
        return mActivity != null && mManager != null;
    }

    public final boolean isHidden() {
        return mHidden;
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            requireActivity();
            mChildFragmentManager = new FragmentManager(null, this);
            mChildFragmentManager.mResumed = mResumed;
        }
        return mChildFragmentManager;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    private FragmentActivity requireActivity() {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return mActivity;
    }

    void performCreate() {
        // The saved state is always null in this stub, whereas the library passes the Bundle saved
        // earlier when the fragment is recreated.
        onCreate(null);
    }

    void performCreateView(ViewGroup container) {
        View view = onCreateView(LayoutInflater.from(mActivity), container, null);
        mView = view;
        if (view == null) {
            return;
        }
        if (mHidden) {
            view.setVisibility(View.GONE);
        }
        if (container != null) {
            container.addView(view);
        }
        onViewCreated(view, null);
        if (mChildFragmentManager != null) {
            mChildFragmentManager.execPendingActions();
        }
    }

    void performResume() {
        mResumed = true;
        onResume();
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchResume();
        }
    }

    void performPause() {
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchPause();
        }
        mResumed = false;
        onPause();
    }

    void performDestroyView() {
        if (mChildFragmentManager != null) {
            // This stub destroys the child fragments and drops the child manager when the view
            // goes. The library only destroys their views here and keeps the child fragments until
            // the parent's own onDestroy.
            mChildFragmentManager.dispatchDestroy();
            mChildFragmentManager = null;
        }
        onDestroyView();
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
    }

    void performDestroy() {
        onDestroy();
    }
}
