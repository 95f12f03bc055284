// Stand-in for the Facebook SDK 3 Response (Facebook is a sign-in service and is not rebuilt): the
// answer to a stand-in Request, with its error if it failed.
package com.facebook;

/**
 * The answer to a Graph API request.
 */
public class Response {

    private final FacebookRequestError mError;

    Response(FacebookRequestError error) {
        mError = error;
    }

    /** The error, or null when the request went through. */
    public FacebookRequestError getError() {
        return mError;
    }
}
