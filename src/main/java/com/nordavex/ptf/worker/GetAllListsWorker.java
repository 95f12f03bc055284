/*
 * Worker that holds a locale-changed flag. Its background step returns null whatever the flag is.
 */
package com.nordavex.ptf.worker;

public class GetAllListsWorker extends BaseWorker<Object> {
	private boolean mLocaleChanged;

	public GetAllListsWorker(boolean localeChanged) {
		mLocaleChanged = localeChanged;
	}

	@Override
	protected Object doInBackground() throws Exception {
		if (mLocaleChanged) {
		}
		return null;
	}

}
