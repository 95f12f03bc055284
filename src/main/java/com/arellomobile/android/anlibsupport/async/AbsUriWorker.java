/*
 * Runs the subclass's doWork as a worker and, on completion, notifies the content resolver about
 * the optional Uri so that observers of it reload. The boolean passed to the constructors turns on
 * result caching in the worker base.
 */
package com.arellomobile.android.anlibsupport.async;

import android.net.Uri;

public abstract class AbsUriWorker<Result> extends AbsWorker<Result> {

	private Uri mUri;

    public AbsUriWorker(boolean cached) {
        this(null, cached);
    }

	public AbsUriWorker() {
		this(null, false);
	}
	
	public AbsUriWorker(Uri uri) {
		this(uri, false);
	}
	
	public AbsUriWorker(Uri uri, boolean cached) {
		mUri = uri;
        setNeedCacheData(cached);
	}

	@Override
	protected final Result doInBackground() throws Exception {
		return doWork();
	}
	
	@Override
	protected void onCompleted(Result result) {
		super.onCompleted(result);
		if(mUri != null){
			getContext().getContentResolver().notifyChange(mUri, null);
		}
	}
	
	public Uri getUri() {
		return mUri;
	}

	public void setUri(Uri uri) {
		mUri = uri;
	}

	protected abstract Result doWork() throws Exception;
}
