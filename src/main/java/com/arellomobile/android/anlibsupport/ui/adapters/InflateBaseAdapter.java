/*
 * getView builds a row once: it inflates the layout, injects a Holder into its fields, stores the
 * Holder in the row's tag and calls initHolder. A recycled row takes its Holder back from the tag.
 * Every call then ends in bindHolder.
 */
package com.arellomobile.android.anlibsupport.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.arellomobile.android.anlibsupport.common.InflateUtils;
import com.arellomobile.android.anlibsupport.common.ViewTagUtils;

/**
 * List adapter whose rows are inflated from one layout, each with a holder of InjectView fields kept
 * as the row's tag. Subclasses give the items (getCount, getItem, getItemId) and bind the holder.
 */
public abstract class InflateBaseAdapter<Holder> extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final int mLayoutId;
	private final Class<Holder> mHolderClass;

	public InflateBaseAdapter(Context context, int layoutId, Class<Holder> holderClass) {
		mInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
		mHolderClass = holderClass;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder;
		// A null convertView means no row is recycled, so a new row and holder are made. Every
		// recycled row came from this branch, so its tag holds a Holder.
		if (view == null) {
			view = mInflater.inflate(mLayoutId, parent, false);
			holder = InflateUtils.inject(view, mHolderClass);
			ViewTagUtils.setTag(view, holder);
			initHolder(position, holder);
		} else {
			holder = (Holder) ViewTagUtils.getTag(view);
		}
		// Binding runs for new and recycled rows alike, so bindHolder must set every field it
		// uses, not only the changed ones.
		bindHolder(position, holder);
		return view;
	}

	/**
	 * Called once for each newly inflated row, after its views are injected.
	 */
	protected void initHolder(int position, Holder holder) {
	}

	/**
	 * Called on every getView to show the item at position.
	 */
	protected abstract void bindHolder(int position, Holder holder);
}
