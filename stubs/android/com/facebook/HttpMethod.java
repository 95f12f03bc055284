// Stand-in for the Facebook SDK 3 HttpMethod (Facebook is a sign-in service and is not rebuilt):
// the method the app posts with.
package com.facebook;

/**
 * The HTTP method of a Graph API request.
 */
public enum HttpMethod {
    /**
     * The SDK enum also has GET and DELETE.
     */
    POST
}
