/**
 * Stand-in for androidx.fragment.app.FragmentTransaction (Google's AAR is not reachable here): a
 * list of add/replace/remove/show/hide steps that its FragmentManager runs in order after
 * commit(), on the main looper or at the host's next onStart/onResume, whichever comes first.
 */
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private static final int ADD = 1, REPLACE = 2, REMOVE = 3, SHOW = 4, HIDE = 5;

    private final FragmentManager mManager;
    private final List<Op> mOps = new ArrayList<>();
    private boolean mCommitted;

    private static final class Op {
        final int cmd;
        final int containerId;
        final ViewGroup container;
        final Fragment fragment;

        Op(int cmd, int containerId, ViewGroup container, Fragment fragment) {
            this.cmd = cmd;
            this.containerId = containerId;
            this.container = container;
            this.fragment = fragment;
        }
    }

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        // AndroidX checks here that the fragment's class is public, static if nested, and not
        // anonymous, and throws IllegalStateException otherwise; this stub records the step with
        // no check.
        mOps.add(new Op(ADD, containerViewId, null, fragment));
        return this;
    }

    /**
     * AndroidX throws IllegalArgumentException here for a container id of 0; this stub records the
     * step without looking at the id.
     */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mOps.add(new Op(REPLACE, containerViewId, null, fragment));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(REMOVE, 0, null, fragment));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mOps.add(new Op(SHOW, 0, null, fragment));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mOps.add(new Op(HIDE, 0, null, fragment));
        return this;
    }

    public int commit() {
        markCommitted();
        return mManager.enqueue(this, false);
    }

    public int commitAllowingStateLoss() {
        markCommitted();
        return mManager.enqueue(this, true);
    }

    /** Adds into a container the caller already holds (used by FragmentStatePagerAdapter). */
    FragmentTransaction addTo(ViewGroup container, Fragment fragment) {
        mOps.add(new Op(ADD, container.getId(), container, fragment));
        return this;
    }

    /** Runs the steps at once instead of queueing them. */
    void commitNow() {
        markCommitted();
        run();
    }

    private void markCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }

    void run() {
        for (Op op : mOps) {
            switch (op.cmd) {
                case ADD:
                    mManager.addFragment(op.fragment, op.containerId, op.container);
                    break;
                case REPLACE:
                    mManager.replaceFragment(op.fragment, op.containerId);
                    break;
                case REMOVE:
                    mManager.removeFragment(op.fragment);
                    break;
                case SHOW:
                    mManager.setHidden(op.fragment, false);
                    break;
                case HIDE:
                    mManager.setHidden(op.fragment, true);
                    break;
                default:
                    break;
            }
        }
    }
}
