// Stand-in for the Facebook SDK 3 SessionState (Facebook is a sign-in service and is not rebuilt):
// the states the stand-in Session goes through.
package com.facebook;

/**
 * The state of a Session.
 */
public enum SessionState {
    CREATED,
    OPENED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
