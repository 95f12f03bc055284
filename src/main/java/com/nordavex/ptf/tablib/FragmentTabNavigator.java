/*
 * Gives fragments inside a tab a handle on the TabManagerFragment that hosts them. getNavigator
 * climbs the parent chain to the nearest manager, and each instance forwards navigation, result
 * and progress calls to it.
 */
package com.nordavex.ptf.tablib;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentTabNavigator {
    private final TabManagerFragment mManager;

    public static FragmentTabNavigator getNavigator(Fragment fragment) {
        FragmentTabNavigator nav = null;
        // The given fragment is checked before its parents, so a manager asking for its own
        // navigator gets one; reaching the top without finding a manager ends in
        // IllegalStateException.
        while (nav == null && fragment != null) {
            nav = checkFragment(fragment);
            fragment = fragment.getParentFragment();
        }

        if (nav == null) {
            throw new IllegalStateException("Could not get FragmentStackNavigator");
        }

        return nav;
    }

    private static FragmentTabNavigator checkFragment(Fragment fragment) {
        if (fragment instanceof TabManagerFragment) {
            return ((TabManagerFragment) fragment).getNavigator();
        }
        return null;
    }

    FragmentTabNavigator(TabManagerFragment manager) {
        mManager = manager;
    }

    public void startFragment(Class<? extends TabFragment> frag) {
        // Bundle.EMPTY stands for no arguments; the manager swaps it for a fresh bundle only on
        // the for-result path.
        startFragment(frag, Bundle.EMPTY);
    }

    public void startFragment(Class<? extends TabFragment> frag, Bundle args) {
        mManager.startFragment(frag, args);
    }

    public void startFragmentForResult(Class<? extends TabFragment> frag, Bundle args, int requestCode) {
        // The overloads differ only in which target field they pass; with both null, the result
        // goes to whichever fragment is on top after the pop.
        mManager.startFragmentForResult(frag, args, requestCode, null, null);
    }

    public void startFragmentForResult(Class<? extends TabFragment> frag, Bundle args, int requestCode, String targetTag) {
        mManager.startFragmentForResult(frag, args, requestCode, targetTag, null);
    }

    public void startFragmentForResult(Class<? extends TabFragment> frag, Bundle args, int requestCode, int targetId) {
        mManager.startFragmentForResult(frag, args, requestCode, null, targetId);
    }

    public boolean finish() {
        return mManager.finishFragment();
    }

    public void showProgress() {
        mManager.showProgress();
    }

    public void hideProgress() {
        mManager.hideProgress();
    }

    public void hideProgressImmidiately() {
        mManager.hideProgressImmidiately();
    }
}
