// Stand-in for the Facebook SDK 3 FacebookRequestError (Facebook is a sign-in service and is not
// rebuilt): the error a stand-in Request comes back with.
package com.facebook;

/**
 * What went wrong with a Graph API request.
 */
public class FacebookRequestError {

    private final String mErrorMessage;

    public FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
