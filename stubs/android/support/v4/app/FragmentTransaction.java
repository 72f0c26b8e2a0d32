// Stand-in for android.support.v4.app.FragmentTransaction: a batch of fragment adds, replaces and removes that can be undone from the back stack.
package android.support.v4.app;

import java.util.ArrayList;

/**
 * Collects fragment operations; commit hands them to the FragmentManager, which runs them on the
 * main looper. With addToBackStack the manager keeps the transaction, and popping it runs the
 * operations backwards.
 */
public class FragmentTransaction {
    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;
    private static final int OP_ATTACH = 4;
    private static final int OP_DETACH = 5;
    private static final int OP_SHOW = 6;
    private static final int OP_HIDE = 7;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final ArrayList<Fragment> removed = new ArrayList<>();

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mAddToBackStack;
    private boolean mCommitted;
    private int mIndex = -1;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    /** Adds a fragment without a view container, such as a dialog or a headless fragment. */
    public FragmentTransaction add(Fragment fragment, String tag) {
        return addOp(OP_ADD, 0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return addOp(OP_ADD, containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return addOp(OP_ADD, containerViewId, fragment, tag);
    }

    /** Removes the fragments in the container, then adds this one there. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return addOp(OP_REPLACE, containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return addOp(OP_REPLACE, containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return addOp(OP_REMOVE, 0, fragment, null);
    }

    /** Re-shows a detached fragment: its view is created again. */
    public FragmentTransaction attach(Fragment fragment) {
        return addOp(OP_ATTACH, 0, fragment, null);
    }

    /** Takes a fragment's view down but keeps the fragment in its manager. */
    public FragmentTransaction detach(Fragment fragment) {
        return addOp(OP_DETACH, 0, fragment, null);
    }

    /** Shows a hidden fragment's view again. */
    public FragmentTransaction show(Fragment fragment) {
        return addOp(OP_SHOW, 0, fragment, null);
    }

    /** Hides a fragment's view; it stays added. */
    public FragmentTransaction hide(Fragment fragment) {
        return addOp(OP_HIDE, 0, fragment, null);
    }

    private FragmentTransaction addOp(int cmd, int containerViewId, Fragment fragment, String tag) {
        if (cmd == OP_ADD || cmd == OP_REPLACE) {
            if (cmd == OP_REPLACE && containerViewId == 0) {
                throw new IllegalArgumentException("Must use non-zero containerViewId");
            }
            fragment.mFragmentManager = mManager;
            // The real class throws IllegalStateException when a fragment already has a different
            // tag or container id; this stub silently overwrites both.
            if (tag != null) {
                fragment.mTag = tag;
            }
            if (containerViewId != 0) {
                fragment.mContainerId = containerViewId;
            }
        }
        mOps.add(new Op(cmd, fragment));
        return this;
    }

    /** Keeps this transaction on the back stack once it has run, so popBackStack undoes it. */
    public FragmentTransaction addToBackStack(String name) {
        // The name is ignored in this stub, unlike the real class, which keeps it on the
        // back-stack entry for popping by name.
        mAddToBackStack = true;
        return this;
    }

    /** Schedules the transaction on the main looper; returns its back-stack id, or -1. */
    public int commit() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        if (mAddToBackStack) {
            mIndex = mManager.allocBackStackIndex();
        }
        mManager.enqueue(new Runnable() {
            @Override
            public void run() {
                runOps();
            }
        });
        return mIndex;
    }

    public int commitAllowingStateLoss() {
        // The real commit throws once the host's state is saved, and only this variant skips that
        // check; this stub never checks, so both behave alike.
        return commit();
    }

    private void runOps() {
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    bump(f, 1);
                    mManager.addFragment(f);
                    break;
                case OP_REPLACE:
                    for (Fragment old : new ArrayList<>(mManager.mAdded)) {
                        if (old != f && old.mContainerId == f.mContainerId) {
                            op.removed.add(old);
                            bump(old, 1);
                            mManager.removeFragment(old);
                        }
                    }
                    bump(f, 1);
                    if (!f.mAdded) {
                        mManager.addFragment(f);
                    }
                    break;
                case OP_REMOVE:
                    bump(f, 1);
                    mManager.removeFragment(f);
                    break;
                case OP_ATTACH:
                    bump(f, 1);
                    mManager.attachFragment(f);
                    break;
                case OP_SHOW:
                    bump(f, 1);
                    mManager.setHidden(f, false);
                    break;
                case OP_HIDE:
                    bump(f, 1);
                    mManager.setHidden(f, true);
                    break;
                default:
                    bump(f, 1);
                    mManager.detachFragment(f);
                    break;
            }
        }
        if (mAddToBackStack) {
            mManager.addBackStackState(this);
        }
    }

    private void bump(Fragment f, int amount) {
        if (mAddToBackStack) {
            f.mBackStackNesting += amount;
        }
    }

    /** Runs the operations backwards, as the back stack pops this transaction. */
    void popFromBackStack() {
        for (Op op : mOps) {
            bump(op.fragment, -1);
            for (Fragment old : op.removed) {
                bump(old, -1);
            }
        }
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.removeFragment(f);
                    break;
                case OP_REPLACE:
                    mManager.removeFragment(f);
                    for (Fragment old : op.removed) {
                        mManager.addFragment(old);
                    }
                    break;
                case OP_REMOVE:
                    mManager.addFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.detachFragment(f);
                    break;
                case OP_SHOW:
                    mManager.setHidden(f, true);
                    break;
                case OP_HIDE:
                    mManager.setHidden(f, false);
                    break;
                default:
                    mManager.attachFragment(f);
                    break;
            }
        }
    }
}
