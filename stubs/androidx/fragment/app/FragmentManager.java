/**
 * Stand-in for androidx.fragment.app.FragmentManager (Google's AAR is not reachable here): keeps
 * the fragments added to one host (an activity, or a parent fragment for a child manager), runs
 * committed transactions, creates each fragment's view into its container (found by id in the
 * activity, or in the parent fragment's view) and moves the fragments with the host's lifecycle.
 */
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mActivity;
    private final Fragment mParent;
    private final List<Fragment> mAdded = new ArrayList<>();
    private final List<FragmentTransaction> mPending = new ArrayList<>();
    private boolean mExecScheduled;
    private int mNextCommitId;
    boolean mResumed;
    boolean mStateSaved;
    private boolean mDestroyed;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == id) {
                return mAdded.get(i);
            }
        }
        return null;
    }

    private FragmentActivity host() {
        return mParent != null ? mParent.getActivity() : mActivity;
    }

    private boolean isStateSaved() {
        if (mParent != null) {
            return mParent.mManager != null && mParent.mManager.isStateSaved();
        }
        return mStateSaved;
    }

    int enqueue(FragmentTransaction transaction, boolean allowStateLoss) {
        // Once dispatchDestroy has run, a commit is still queued here and then silently dropped by
        // execPendingActions. The library instead throws an IllegalStateException for a destroyed
        // manager unless state loss is allowed.
        if (!allowStateLoss && isStateSaved()) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        mPending.add(transaction);
        if (!mExecScheduled) {
            mExecScheduled = true;
            new Handler(Looper.getMainLooper()).post(this::execPendingActions);
        }
        // Every commit gets the next id here, whereas the library returns a back stack id only
        // after addToBackStack and a negative number otherwise.
        return mNextCommitId++;
    }

    void execPendingActions() {
        mExecScheduled = false;
        while (!mPending.isEmpty() && !mDestroyed) {
            mPending.remove(0).run();
        }
        mPending.clear();
    }

    void addFragment(Fragment f, int containerId, ViewGroup container) {
        if (mDestroyed) {
            return;
        }
        if (f.mManager != null) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (container == null && containerId != 0) {
            container = findContainer(containerId, f);
        }
        mAdded.add(f);
        f.mManager = this;
        f.mActivity = host();
        f.mContainerId = containerId;
        f.mContainer = container;
        // The fragment is created and given its view at once, whatever state the host is in,
        // whereas the library brings it only up to its host's current state.
        f.performCreate();
        f.performCreateView(container);
        if (mResumed) {
            f.performResume();
        }
    }

    void replaceFragment(Fragment f, int containerId) {
        for (Fragment old : new ArrayList<>(mAdded)) {
            if (old.mContainerId == containerId && old != f) {
                removeFragment(old);
            }
        }
        if (f.mManager != this) {
            addFragment(f, containerId, null);
        }
    }

    void removeFragment(Fragment f) {
        if (!mAdded.remove(f)) {
            return;
        }
        if (f.mResumed) {
            f.performPause();
        }
        f.performDestroyView();
        f.performDestroy();
        f.mManager = null;
        f.mActivity = null;
        f.mContainer = null;
        f.mContainerId = 0;
    }

    void setHidden(Fragment f, boolean hidden) {
        if (f.mHidden == hidden) {
            return;
        }
        f.mHidden = hidden;
        if (f.mView != null) {
            f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        f.onHiddenChanged(hidden);
    }

    void dispatchResume() {
        mResumed = true;
        execPendingActions();
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (!f.mResumed) {
                f.performResume();
            }
        }
    }

    void dispatchPause() {
        mResumed = false;
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (f.mResumed) {
                f.performPause();
            }
        }
    }

    void dispatchDestroy() {
        mDestroyed = true;
        mPending.clear();
        List<Fragment> added = new ArrayList<>(mAdded);
        for (int i = added.size() - 1; i >= 0; i--) {
            removeFragment(added.get(i));
        }
    }

    private ViewGroup findContainer(int id, Fragment f) {
        View root = null;
        if (mParent != null) {
            root = mParent.getView();
        } else if (mActivity.getWindow() != null) {
            root = mActivity.getWindow().getDecorView();
        }
        View v = root == null ? null : root.findViewById(id);
        if (!(v instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id)
                    + " for fragment " + f);
        }
        return (ViewGroup) v;
    }
}
