/*
 * Hosts a stack of TabFragment screens inside one tab, using its child FragmentManager and back
 * stack. mCount is both the stack depth and the suffix of the top child's tag, so startFragment
 * and finishFragment must raise and lower it with each push and pop. Results travel in the pushed
 * fragment's arguments: the request code and an optional target id or tag are stored on start and
 * read back on finish to call onFragmentResult. A reference-counted progress view is shared by
 * every screen in the tab.
 */
package com.nordavex.ptf.tablib;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arellomobile.android.anlibsupport.app.AnLibFragment;
import com.arellomobile.android.anlibsupport.inject.InjectSavedState;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.nordavex.ptf.R;

public class TabManagerFragment extends AnLibFragment {
    private static final String ARG_ROOT_FRAG_CLASS = "rootFragClass";
    private static final String ARG_ROOT_FRAG_ARGS = "rootFragArgs";
    private static final String ARG_CHILD_REQUEST_CODE = "childRequestCode";
    private static final String ARG_TARGET_TAG = "targetTag";
    private static final String ARG_TARGET_ID = "targetId";

    /**
     * Saved with the instance state so the root screen is added on the first view creation only;
     * after a restore the child manager already holds the stack.
     */
    @InjectSavedState
    private boolean mFirstTime = true;
    /**
     * Depth of the stack: the root gets 1 and each push adds one, e.g. after the root and two
     * pushes the top child's tag ends in ":3".
     */
    @InjectSavedState
    private int mCount = 0;

    @InjectSavedState
    private int mCountProgress;

    @InjectView(R.id.progress)
    private View mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void startFragmentForResult(final Class<? extends TabFragment> frag, Bundle args, final int requestCode, final String targetTag, final Integer targetId) {
        // The shared empty bundle cannot be written into, so a new one is made before the keys
        // below are added.
        if (args == null || args == Bundle.EMPTY) {
            args = new Bundle();
        }

        if (!TextUtils.isEmpty(targetTag)) {
            args.putString(ARG_TARGET_TAG, targetTag);
        }

        if (targetId != null) {
            args.putInt(ARG_TARGET_ID, targetId);
        }

        // The request code is always stored, and its presence is what later marks the child as
        // started for a result.
        args.putInt(ARG_CHILD_REQUEST_CODE, requestCode);
        startFragment(frag, args);
    }

    void startFragment(final Class<? extends TabFragment> frag, final Bundle args) {
        FragmentManager manager = getChildFragmentManager();
        TabFragment newFragment = (TabFragment)Fragment.instantiate(getActivity(), frag.getName(), args);
        TabFragment oldFragment = currentFragment(manager);
        // Clearing the flag marks the covered fragment as merely detached rather than finishing.
        oldFragment.setFinishing(false);

        // The tag comes from the incremented count, so currentFragment finds the new child, and
        // addToBackStack lets finishFragment undo exactly this transaction.
        manager.beginTransaction().detach(oldFragment).add(R.id.root, newFragment, getChildTag(++mCount)).addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();

        manager.executePendingTransactions();
    }

    private TabFragment currentFragment(final FragmentManager manager) {
        return (TabFragment)manager.findFragmentByTag(getChildTag(mCount));
    }

    public boolean onBackPressed() {
        return currentFragment(getChildFragmentManager()).onBackPressed();
    }

    boolean finishFragment() {
        TabFragment finishing = currentFragment(getChildFragmentManager());
        // Set before the pop so the outgoing fragment reports isFinishing() as true while it is
        // torn down.
        finishing.setFinishing(true);

        Bundle result;
        int resultCode;
        int requestCode;

        // The root is added without a back stack entry, so with only the root left nothing pops,
        // the count stays unchanged and false is returned.
        boolean popped = getChildFragmentManager().popBackStackImmediate();
        if (popped) {
            mCount--;
            TabFragment curr = currentFragment(getChildFragmentManager());

            Bundle arguments = finishing.getArguments();
            if (arguments.containsKey(ARG_CHILD_REQUEST_CODE)) {
                requestCode = finishing.getArguments().getInt(ARG_CHILD_REQUEST_CODE);
                result = finishing.getResult();
                resultCode = finishing.getResultCode();

                // Without a target the result goes to the fragment now on top; a target id or tag
                // picks that fragment or one of its children instead, and a missing target throws.
                curr = findTarget(curr, arguments);

                if (curr != null) {
                    curr.onFragmentResult(requestCode, resultCode, result);
                } else {
                    throw new RuntimeException("Not target fragment found");
                }
            }

        }
        return popped;
    }

    private TabFragment findTarget(TabFragment curr, Bundle args) {
        try {
            // The id key wins when both are present; a match that is not a TabFragment makes the
            // cast fail and yields null, as does an id or tag that matches nothing.
            if (args != null && (args.containsKey(ARG_TARGET_ID) || args.containsKey(ARG_TARGET_TAG))) {
                TabFragment newCurr = curr;
                if (args.containsKey(ARG_TARGET_ID)) {
                    final int id = args.getInt(ARG_TARGET_ID);
                    if (curr.getId() == id) {
                        return curr;
                    }

                    newCurr = (TabFragment)curr.getChildFragmentManager().findFragmentById(id);
                }

                else if (args.containsKey(ARG_TARGET_TAG)) {
                    final String tag = args.getString(ARG_TARGET_TAG);
                    if (tag.equals(curr.getTag())) {
                        return curr;
                    }

                    newCurr = (TabFragment)curr.getChildFragmentManager().findFragmentByTag(tag);
                }

                curr = newCurr;
            }
        } catch (ClassCastException e) {
            curr = null;
        }

        return curr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_tab_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mFirstTime) {
            mFirstTime = false;
            Bundle arguments = getArguments();

            // The root class must come from newInstance or newArguments; a missing bundle, a wrong
            // type or a null class all fail with IllegalArgumentException.
            if (arguments == null) {
                throw new IllegalArgumentException("Root class must be provided");
            }

            Class<? extends Fragment> rootClass;
            try {
                rootClass = (Class<? extends Fragment>)arguments.getSerializable(ARG_ROOT_FRAG_CLASS);
            } catch (ClassCastException e) {
                throw new IllegalArgumentException("Root class must be provided");
            }

            if (rootClass == null) {
                throw new IllegalArgumentException("Root class must be provided");
            }

            Bundle args = arguments.getBundle(ARG_ROOT_FRAG_ARGS);
            if (args == null) {
                args = Bundle.EMPTY;
            }

            Fragment frag;
            try {
                frag = rootClass.newInstance();
            } catch (java.lang.InstantiationException e) {
                throw new IllegalStateException("Could not create Root fragment", e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Could not create Root fragment", e);
            }
            frag.setArguments(args);
            // Added without addToBackStack, the root stays on screen once every pushed screen has
            // been popped.
            String tag = getChildTag(++mCount);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.root, frag, tag);
            transaction.commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    @SuppressLint("DefaultLocale")
    String getChildTag(final int count) {
        // Child tags combine this manager's own tag with the depth, e.g. a manager tagged "shop"
        // names its root "shop:1" and the next pushed screen "shop:2".
        return String.format("%s:%d", getTag(), count);
    }

    public static Bundle newArguments(final Class<? extends Fragment> frag) {
        return newArguments(frag, Bundle.EMPTY);
    }

    public static Bundle newArguments(final Class<? extends Fragment> frag, final Bundle args) {
        Bundle managerArgs = new Bundle();
        managerArgs.putBundle(ARG_ROOT_FRAG_ARGS, args);
        managerArgs.putSerializable(ARG_ROOT_FRAG_CLASS, frag);
        return managerArgs;
    }

    public static TabManagerFragment newInstance(final Class<? extends Fragment> frag) {
        return newInstance(frag, Bundle.EMPTY);
    }

    public static TabManagerFragment newInstance(final Class<? extends Fragment> frag, final Bundle args) {
        TabManagerFragment manager = new TabManagerFragment();
        Bundle managerArgs = new Bundle();
        managerArgs.putBundle(ARG_ROOT_FRAG_ARGS, args);
        managerArgs.putSerializable(ARG_ROOT_FRAG_CLASS, frag);
        manager.setArguments(managerArgs);
        return manager;
    }

    public void finishAll() {
        // Pops until finishFragment reports nothing left, which stops at the root; each popped
        // child may deliver its result on the way.
        while (finishFragment()) {
        }
    }

    public FragmentTabNavigator getNavigator() {
        return new FragmentTabNavigator(this);
    }

    public void showProgress() {
        // Only the first of nested calls shows the view; two calls leave the count at 2.
        if (mCountProgress++ == 0) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        // The view hides once the count falls back to zero, and extra calls clamp it there; e.g.
        // show, show, hide keeps it visible, and a second hide removes it.
        if (--mCountProgress <= 0) {
            mCountProgress = 0;
            mProgress.setVisibility(View.GONE);
        }
    }

    public void hideProgressImmidiately() {
        mCountProgress = 0;
        mProgress.setVisibility(View.GONE);
    }
}
