/*
 * Keeps the loader's latest result in one field, where a non-null value counts as having data and
 * releasing needs no cleanup.
 */
package com.arellomobile.android.anlibsupport.async;

import android.content.Context;

public abstract class AbsDataLoader<Result> extends AbsLoader<Result> {

	/**
	 * Null means nothing is cached, so a load that yields null runs again on every start.
	 */
	private Result mData;
	
	public AbsDataLoader(Context context) {
		super(context);
	}
	
	@Override
	protected boolean hasData() {
		return mData != null;
	}

	@Override
	protected Result setData(Result data) {
		Result oldData = mData;
		mData = data;
		return oldData;
	}

	@Override
	protected Result getData() {
		return mData;
	}

	@Override
	protected void releaseData(Result data) {
		//DO NOTHING
	}

}
