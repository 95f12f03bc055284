/*
 * Holds a FragmentTransaction and commits it only when run is called, so the commit can happen
 * later than the transaction was built.
 */
package com.arellomobile.android.anlibsupport.app;

import android.support.v4.app.FragmentTransaction;

class DeferredCommit
{
    private final FragmentTransaction mTransaction;

    public DeferredCommit(FragmentTransaction transaction)
    {
        mTransaction = transaction;
    }

    /**
     * Uses commit, not commitAllowingStateLoss, so running it after the activity state is saved
     * throws.
     */
    void run()
    {
        mTransaction.commit();
    }
}
