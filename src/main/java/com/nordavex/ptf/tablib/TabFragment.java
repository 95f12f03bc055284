package com.nordavex.ptf.tablib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.arellomobile.android.anlibsupport.inject.InjectSavedState;
import com.nordavex.ptf.fragment.TaxFreeFragment;

/**
 * Base for fragments stacked inside a TabManagerFragment. It gives them start and finish
 * navigation, plus a result and code delivered to the fragment that started them, much like
 * activity results.
 */
public abstract class TabFragment extends TaxFreeFragment {

    /**
     * Standard activity result: operation canceled.
     *
     */
    public static final int RESULT_CANCELED = 0;
    /**
     * Standard activity result: operation succeeded.
     *
     */
    public static final int RESULT_OK = -1;
    /**
     * Start of user-defined activity results.
     *
     */
    public static final int RESULT_FIRST_USER = 1;
    /**
     * Result and code are kept across state saves, so a fragment recreated before it finishes
     * still delivers them.
     */
    @InjectSavedState
    private Bundle mResult = Bundle.EMPTY;
    @InjectSavedState
    private int mResultCode = RESULT_CANCELED;
    private FragmentTabNavigator mNavigator;
    private boolean mFinishing;

    @Override
    public final void onLoaderComplete(int id, Object result) {
        super.onLoaderComplete(id, result);
        if (getView() != null) {
            loaderComplete(id, result);
        }
    }

    public void loaderComplete(int id, Object result) {
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Resolved on attach. Navigation calls need an attached fragment, because mNavigator is
        // unset before this.
        mNavigator = FragmentTabNavigator.getNavigator(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any spinner left behind by the screen that was on top before.
        hideProgressImmidiately();
    }

    public void startFragment(final Class<? extends TabFragment> frag) {
        mNavigator.startFragment(frag);
    }

    public void startFragment(final Class<? extends TabFragment> frag, final Bundle args) {
        mNavigator.startFragment(frag, args);
    }

    /**
     * @return the mNavigator
     */
    public FragmentTabNavigator getNavigator() {
        return mNavigator;
    }

    /**
     * This method handles everything from fragment, that was started with {@link #startFragmentForResult(Class, Bundle, int)}
     * This method should be overriden.
     *
     * @param requestCode  requestCode of calling fragment
     * @param resultCode   resultCode of calling fragment
     * @param receivedData data that has been send by fragment that was started with {@link #startFragmentForResult(Class, Bundle, int)}
     */
    public void onFragmentResult(int requestCode, int resultCode, Bundle receivedData) {
    }

    public void setResult(final int resultCode) {
        mResultCode = resultCode;
    }

    public void setResult(final int resultCode, final Bundle result) {
        mResultCode = resultCode;
        mResult = result;
        // A null bundle is stored as Bundle.EMPTY, so getResult never returns null.
        if (mResult == null) {
            mResult = Bundle.EMPTY;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The menu is rebuilt on start and stop so it follows whichever fragment is visible.
        if (hasOptionsMenu()) {
            getAnLibActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Covered fragments stay on the back stack detached. Skipping them keeps their items out
        // of the menu.
        if (!isDetached()) {
            configureOptionsMenu(menu, inflater);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void configureOptionsMenu(Menu menu, MenuInflater inflater) {}

    @Override
    public void onStop() {
        super.onStop();
        if (hasOptionsMenu()) {
            getAnLibActivity().supportInvalidateOptionsMenu();
        }
    }

    Bundle getResult() {
        return mResult;
    }

    int getResultCode() {
        return mResultCode;
    }

    /**
     * Call when fragment's view is no longer in use
     * Will pop Fragment from Back Stack
     * Then it will call {@link #onFragmentResult(int, int, android.os.Bundle)} with
     * those params that were send during {@link #startFragmentForResult(Class, Bundle, int)}
     * if fragment was started via {@link #startFragmentForResult(Class, Bundle, int)}
     *
     * @return true if current fragment was finished
     */
    public boolean onBackPressed() {
        // Progress is cleared before finishing. The result is false when this is the root and
        // nothing was popped.
        hideProgressImmidiately();
        return finish();
    }

    public boolean isFinishing() {
        return mFinishing;
    }

    /**
     * Set only by TabManagerFragment: false when a new fragment covers this one, and true just
     * before it is popped.
     */
    void setFinishing(boolean finishing) {
        mFinishing = finishing;
    }

    public void startFragmentForResult(final Class<? extends TabFragment> frag, final Bundle args, final int requestCode) {
        mNavigator.startFragmentForResult(frag, args, requestCode);
    }

    public boolean finish() {
        return mNavigator.finish();
    }

    public void startFragmentForResult(final Class<? extends TabFragment> frag, final Bundle args, final int requestCode, final String targetTag) {
        mNavigator.startFragmentForResult(frag, args, requestCode, targetTag);
    }

    public void startFragmentForResult(final Class<? extends TabFragment> frag, final Bundle args, final int requestCode, final int targetId) {
        mNavigator.startFragmentForResult(frag, args, requestCode, targetId);
    }

    /**
     * Showing is left to subclasses. Hiding always goes to the manager's shared counter.
     */
    public void showProgress() {}

    public void hideProgress() {
        mNavigator.hideProgress();
    }

    public void hideProgressImmidiately() {
        mNavigator.hideProgressImmidiately();
    }
}
