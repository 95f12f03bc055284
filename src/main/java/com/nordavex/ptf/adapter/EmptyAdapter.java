/*
 * A one-row list adapter that shows a fixed message from a string resource.
 */
package com.nordavex.ptf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordavex.ptf.R;
import com.nordavex.ptf.utils.TypeFacer;

/**
 * Stands in a list that has nothing to show: one row with a message, which cannot be tapped.
 */
public class EmptyAdapter extends BaseAdapter
{

	private Context mContext;
	private int mMessageId;

	public EmptyAdapter(Context context, int messageId)
	{
		mContext = context;
		mMessageId = messageId;
	}

	@Override
	public int getCount()
	{
		// The count is always 1, whatever the data.
		return 1;
	}

	@Override
	public String getItem(int position)
	{
		// The item is the message text, read from resources on each call.
		return mContext.getString(mMessageId);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// The row is disabled, so it neither highlights nor reports a click.
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_empty, parent, false);
			// The typeface is set once, on inflation; recycled rows already have it.
			TypeFacer.apply((TextView) convertView);
		}
		((TextView) convertView).setText(mMessageId);
		return convertView;
	}
}
