/*
 * newView inflates the layout once per row and stores an injected Holder in the row's tag.
 * bindView takes that Holder back and hands it to bindHolder with the cursor already moved to the
 * row. The cursor is swapped from outside, as the base CursorAdapter allows.
 */
package com.arellomobile.android.anlibsupport.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arellomobile.android.anlibsupport.common.InflateUtils;
import com.arellomobile.android.anlibsupport.common.ViewTagUtils;

/**
 * Cursor adapter (item ids from the "_id" column) whose rows are inflated from one layout, each with a
 * holder of InjectView fields kept as the row's tag. The cursor comes from a loader, so the adapter
 * registers no content observer of its own.
 */
public abstract class InflateCursorIdAdapter<Holder> extends CursorAdapter {
	private final LayoutInflater mInflater;
	private final int mLayoutId;
	private final Class<Holder> mHolderClass;

	public InflateCursorIdAdapter(Context context, Cursor cursor, int layoutId, Class<Holder> holderClass) {
		// Flags 0 turn off both auto-requery and the content observer, so the data changes only
		// when a new cursor is given.
		super(context, cursor, 0);
		mInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
		mHolderClass = holderClass;
	}

	/**
	 * The cursor moved to position.
	 */
	@Override
	public Cursor getItem(int position) {
		// The same Cursor object is returned for every position, so its values must be read before
		// the next getItem call moves it.
		return (Cursor) super.getItem(position);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mInflater.inflate(mLayoutId, parent, false);
		// bindView casts this tag back to Holder, so every row must be made here.
		ViewTagUtils.setTag(view, InflateUtils.inject(view, mHolderClass));
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		bindHolder(cursor, (Holder) ViewTagUtils.getTag(view));
	}

	protected abstract void bindHolder(Cursor cursor, Holder holder);
}
