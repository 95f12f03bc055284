// Stand-in for the Facebook SDK 3 Session (Facebook is a sign-in service and is not rebuilt): no
// login screen and no token; opening for publish opens the session at once with the permissions the
// open request asked for, asking for new permissions adds them, and each change is reported to the
// callbacks on the main thread, as the SDK does after its login activity returns.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's sign-in to Facebook with the permissions granted to the app.
 */
public class Session {

    private static Session sActiveSession;

    private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
    private final List<String> mPermissions = new ArrayList<String>();
    private SessionState mState = SessionState.CREATED;

    /**
     * Told when the state of a session changes.
     */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /**
     * What an open asks for.
     */
    public static class OpenRequest {

        private List<String> mPermissions = new ArrayList<String>();

        /**
         * The activity is ignored here; the SDK starts its login activity from it.
         */
        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            mPermissions = permissions;
            return this;
        }
    }

    /**
     * More permissions asked for an open session.
     */
    public static class NewPermissionsRequest {

        private final List<String> mPermissions;
        private StatusCallback mCallback;

        /**
         * The activity is ignored here; the SDK shows its permission dialog from it.
         */
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            mPermissions = permissions;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }
    }

    /**
     * The context is ignored here; the SDK reads the app id from the manifest through it.
     */
    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    public List<String> getPermissions() {
        return mPermissions;
    }

    public void addCallback(StatusCallback callback) {
        mCallbacks.add(callback);
    }

    public void openForPublish(OpenRequest openRequest) {
        mPermissions.addAll(openRequest.mPermissions);
        changeState(SessionState.OPENED, mCallbacks);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        mPermissions.addAll(newPermissionsRequest.mPermissions);
        final List<StatusCallback> told = new ArrayList<StatusCallback>();
        if (newPermissionsRequest.mCallback != null) {
            told.add(newPermissionsRequest.mCallback);
        }
        changeState(SessionState.OPENED, told);
    }

    /** The stand-in starts no login activity, so no result is its own. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        mPermissions.clear();
        changeState(SessionState.CLOSED, mCallbacks);
    }

    private void changeState(final SessionState state, List<StatusCallback> callbacks) {
        mState = state;
        final List<StatusCallback> told = new ArrayList<StatusCallback>(callbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : told) {
                    callback.call(Session.this, state, null);
                }
            }
        });
    }
}
