/*
 * Wraps a place cursor adapter and adds one trailing progress-bar row while more places can still
 * be paged in. A private state enum decides whether that row exists. When the list first draws the
 * row, the adapter moves to a waiting state and asks the scroll listener to load more, passing the
 * current row count. The next cursor handed to changeCursor or swapCursor moves the state on
 * again, and a search turns the row off until it ends. Observer registration and most queries go
 * straight to the inner adapter.
 */
package com.nordavex.ptf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.nordavex.ptf.utils.ConfigUtils;

public class WrapperPlaceAdapter extends BaseAdapter
{
	
	private PlaceCursorAdapter mAdapter;
	/**
	 * Starting in LOADING means the progress row is shown, and a load is requested, before the
	 * first page arrives.
	 */
	private State mState = State.LOADING;
	private ProgressBar mProgressBar;
	private ListScrollListener mScrollListener;
	
	public WrapperPlaceAdapter(Context context, Cursor c, ListScrollListener scrollListener)
	{
		mScrollListener = scrollListener;
		mAdapter = new PlaceCursorAdapter(context, c);
		mProgressBar = new ProgressBar(context);
	}

	/**
	 * True ends paging by dropping the progress row, false turns it back on; invalidation makes
	 * the list re-read the count.
	 */
	public void setAllLoader(boolean flag)
	{
		if(flag)
		{
			mState = State.ALL_LOADED;
		}
		else
		{
			mState = State.LOADING;
		}
		notifyDataSetInvalidated();
	}
	
	private enum State
	{
		
		LOADING,
		LOADING_WAIT_UPDATE,
		SEARCH_NOT_LOAD,
		SEARCH_LOADED,
		ALL_LOADED,
		POST_SEARCH;
	
		/**
		 * Both search states have no progress row, and onChange leaves them unchanged, so paging
		 * is paused until stopSearch.
		 */
		private State startSearch()
		{
			return this == ALL_LOADED ? SEARCH_LOADED : SEARCH_NOT_LOAD;
		}
	
		/**
		 * Leaving a search gives POST_SEARCH, which the next cursor change turns back into
		 * LOADING: the paging starts again from the first page.
		 */
		private State stopSearch()
		{
			return POST_SEARCH;
		}
	
		private boolean needProgress()
		{
			return this == LOADING || this == LOADING_WAIT_UPDATE;
		}
	
		/**
		 * newCount is the size of the incoming cursor and count the size of the old one. Because
		 * newCount is the whole total, the short-page test only fires while the total is below
		 * LIMIT; later pages are judged complete by the count not growing. The default branch
		 * keeps ALL_LOADED and both search states as they are.
		 */
		private State onChange(int newCount, int count)
		{
			switch(this)
			{
				default:
					return this;
				case LOADING:
					// Nothing new or a short page means everything has been loaded
					return newCount == count || newCount < ConfigUtils.LIMIT ? ALL_LOADED : LOADING;
				// A change arriving while waiting, or right after a search, returns to LOADING
				// without the count check.
				case LOADING_WAIT_UPDATE:
				case POST_SEARCH:
					return LOADING;
			}
		}
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		mAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return mAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position)
	{
		return mAdapter.isEnabled(position);
	}

	@Override
	public int getItemViewType(int position)
	{
		// The ignore type means the shared progress bar is never handed back as a recycled view.
		return position == mAdapter.getCount() ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount()
	{
		return mAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty()
	{
		return mAdapter.isEmpty();
	}

	/**
	 * The extra row sits at index mAdapter.getCount(), just past the last place.
	 */
	@Override
	public int getCount()
	{
		return mState.needProgress() ? mAdapter.getCount() + 1 : mAdapter.getCount();
	}

	@Override
	public Cursor getItem(int position)
	{
		// The progress row has no cursor, so it yields null and, below, the id 0.
		return position == mAdapter.getCount() ? null : mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position == mAdapter.getCount() ? 0 : mAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds()
	{
		return mAdapter.hasStableIds();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(position == mAdapter.getCount())
		{
			// Switching to LOADING_WAIT_UPDATE first means repeated redraws of the same progress
			// row fire only one load request until the next cursor change.
			if(mState == State.LOADING)
			{
				mState = State.LOADING_WAIT_UPDATE;
				mScrollListener.onListScrolled(mAdapter.getCount());
			}			
			return mProgressBar;
		}
		return mAdapter.getView(position, convertView, parent);
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated()
	{
		super.notifyDataSetInvalidated();
		mAdapter.notifyDataSetInvalidated();
	}

	public void changeCursor(Cursor cursor)
	{
		// The state must be computed before the cursor is replaced, since onChange needs the old
		// row count from mAdapter.
		mState = mState.onChange(cursor.getCount(), mAdapter.getCount());
		mAdapter.changeCursor(cursor);
		notifyDataSetChanged();
	}

	@Override
	public boolean equals(Object o)
	{
		return mAdapter.equals(o);
	}

	public Cursor swapCursor(Cursor newCursor)
	{
		// As in changeCursor, the old count is read before the swap; the inner adapter's previous
		// cursor is returned to the caller.
		mState = mState.onChange(newCursor.getCount(), mAdapter.getCount());
		notifyDataSetChanged();
		return mAdapter.swapCursor(newCursor);
	}

	public void stopSearch()
	{
		mState = mState.stopSearch();
	}

	public void startSearch()
	{
		mState = mState.startSearch();
	}

	@Override
	public int hashCode()
	{
		return mAdapter.hashCode();
	}

	@Override
	public String toString()
	{
		return mAdapter.toString();
	}
	
	/**
	 * The count passed is the number of places already loaded, which the listener can use as the
	 * offset for the next page.
	 */
	public interface ListScrollListener
	{
		void onListScrolled(int count);
	}

}
