/*
 * Runs the subclass's doSave as a worker with no result. After a completed save it notifies the
 * content resolver of the optional Uri, so observers registered on that Uri reload.
 */
package com.arellomobile.android.anlibsupport.async;

import android.net.Uri;

public abstract class AbsSaver extends AbsWorker<Void> {

	private Uri mUri;

	public AbsSaver() {
		this(null);
	}

	public AbsSaver(Uri uri) {
		mUri = uri;
	}

	@Override
	protected final Void doInBackground() throws Exception {
		doSave();
		return null;
	}

	@Override
	protected void onCompleted(Void result) {
		super.onCompleted(result);
		if (mUri != null) {
			getContext().getContentResolver().notifyChange(mUri, null);
		}
	}

	public Uri getUri() {
		return mUri;
	}

	public void setUri(Uri uri) {
		mUri = uri;
	}

	protected abstract void doSave() throws Exception;
}
