/*
 * Loads a Cursor from the subclass's getCursor on the loader's background thread and keeps the
 * latest one as the loader's data. When a Uri is given, the cursor itself is told to watch that
 * Uri, so a change notification reaches the inherited observer and forces a reload. Replaced or
 * dropped cursors are closed through releaseData.
 */
package com.arellomobile.android.anlibsupport.async;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.sql.SQLException;

public abstract class AbsCursorLoader extends AbsDataBaseLoader<Cursor> {
	private static final String TAG = "AbsCursorAsyncLoader";

	private Cursor mCursor;

	public AbsCursorLoader(Context context, String name) {
		this(context);
		setName(name);
	}

	public AbsCursorLoader(Context context) {
		this(context, (Uri) null);
	}

	public AbsCursorLoader(Context context, Uri uri) {
		super(context, uri);
	}

	@Override
	protected boolean hasData() {
		return mCursor != null;
	}

	@Override
	protected Cursor setData(Cursor data) {
		Cursor oldCursor = mCursor;
		mCursor = data;
		return oldCursor;
	}

	@Override
	protected Cursor getData() {
		return mCursor;
	}

	@Override
	protected void releaseData(Cursor data) {
		// Skips null and already closed cursors, so releasing the same cursor twice does nothing.
		if (data != null && !data.isClosed()) {
			SysLog.vf(TAG, "Closing cursor");
			data.close();
		}
	}

	@Override
	protected Cursor getResult() throws DataBaseException, SQLException {
		return getCursor();
	}

	@Override
	protected void applyUri(Cursor result, Uri uri) {
		// Replaces the parent's resolver-wide registration: the observer hangs on this cursor, and
		// the notification Uri makes the cursor report changes made under that Uri.
		result.registerContentObserver(getObserver());
		result.setNotificationUri(getContext().getContentResolver(), uri);
	}

	@Override
	protected void deapplyUri(Uri uri) {
	}

	protected abstract Cursor getCursor()
			throws DataBaseException, SQLException;
}
