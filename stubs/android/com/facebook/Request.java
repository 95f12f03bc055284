// Stand-in for the Facebook SDK 3 Request (Facebook is a sign-in service and is not rebuilt): no
// network; a request that is sent is kept in a list a run can read, and comes back through its
// callback, with an error when its session is not open with the publish permission or when a test
// asked for one with failNextWith.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A Graph API request: a path, parameters and a method, sent for a session.
 */
public class Request {

    private static final List<Request> sPosted = new ArrayList<Request>();
    private static String sNextError;

    private final Session mSession;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    /**
     * Told when the answer to a request has come.
     */
    public interface Callback {
        void onCompleted(Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mSession = session;
        mGraphPath = graphPath;
        mParameters = parameters;
        mHttpMethod = httpMethod;
        mCallback = callback;
    }

    /** The requests that went out, oldest first (a run reads and clears it). */
    public static List<Request> getPosted() {
        return sPosted;
    }

    /** Makes the next request that goes out come back with this error message (tests only). */
    public static void failNextWith(String errorMessage) {
        sNextError = errorMessage;
    }

    public String getGraphPath() {
        return mGraphPath;
    }

    public Bundle getParameters() {
        return mParameters;
    }

    public HttpMethod getHttpMethod() {
        return mHttpMethod;
    }

    /** Keeps the request and answers it. */
    Response send() {
        // Nothing is sent over the network, unlike the SDK, which posts to the Graph API and gets
        // any error from the server; here the missing-permission error is made up locally.
        sPosted.add(this);
        String error = sNextError;
        sNextError = null;
        if (error == null && (mSession == null || !mSession.isOpened()
                || !mSession.getPermissions().contains("publish_actions"))) {
            error = "The session is not open with the publish_actions permission";
        }
        return new Response(error == null ? null : new FacebookRequestError(error));
    }

    void complete(Response response) {
        if (mCallback != null) {
            mCallback.onCompleted(response);
        }
    }
}
