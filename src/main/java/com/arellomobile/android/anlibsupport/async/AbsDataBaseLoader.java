/*
 * Adds content-change watching for database results: after each load the shared observer is
 * registered on the content resolver for the Uri, and on reset it is unregistered.
 */
package com.arellomobile.android.anlibsupport.async;

import android.content.Context;
import android.net.Uri;

import java.sql.SQLException;

public abstract class AbsDataBaseLoader<Result> extends AbsUriLoader<Result>{
	public AbsDataBaseLoader(Context context,  Uri uri) {
		super(context, uri);
	}

	public AbsDataBaseLoader(Context context) {
		this(context, null);
	}

	/**
	 * True by default, so changes to Uris below the given one also trigger a reload; override it
	 * to watch only the exact Uri.
	 */
	protected boolean notifyForDescendents(){
		return true;
	}

	@Override
	protected void applyUri(Result result, Uri uri) {
		getContext().getContentResolver().registerContentObserver(uri, notifyForDescendents(), getObserver());
	}

	@Override
	protected void deapplyUri(Uri uri) {
		getContext().getContentResolver().unregisterContentObserver(getObserver());
	}
	@Override
	protected abstract Result getResult() throws DataBaseException,
		SQLException;
}
