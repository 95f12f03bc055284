/*
 * Holds a worker's result data together with an optional exception, either of which may be null;
 * both can be replaced after construction.
 */
package com.arellomobile.android.anlibsupport.async;

public class ComplexResult<Result> {
	private Result mData;
	private Exception mError;
	
	public ComplexResult(final Result inData) {
		mData = inData;
	}
	
	public Exception getException() {
		return mError;
	}
	
	public void setException(final Exception inError) {
		mError = inError;
	}
	
	public Result getData() {
		return mData;
	}
	
	public void setData(final Result inData) {
		mData = inData;
	}
}
