/*
 * Checked exception for database failures, declared by CursorLoader.getCursor, with constructors
 * for message, cause, both or neither.
 */
package com.arellomobile.android.anlibsupport.async;

public class DataBaseException extends Exception {
    private static final long serialVersionUID = -3116872871686720356L;

    public DataBaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DataBaseException(Throwable throwable) {
        super(throwable);
    }

    public DataBaseException() {
        super();
    }

    public DataBaseException(String theReason) {
        super(theReason);
    }

}
