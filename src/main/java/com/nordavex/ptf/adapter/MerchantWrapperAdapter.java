/*
 * Wraps MerchantAdapter for paged loading. While more merchants may exist, it adds one extra row
 * after the last merchant that shows a ProgressBar. The first time that row is drawn, it asks the
 * ListScrollListener to load more and passes the current list. The caller answers with
 * addMerchants, which swaps the data and refreshes. Pages are taken to hold 30 merchants, so a
 * list whose size is not a multiple of 30 ends the paging.
 */
package com.nordavex.ptf.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.nordavex.ptf.bopzy.dto.Merchant;

import java.util.ArrayList;

public class MerchantWrapperAdapter implements ListAdapter {

    private MerchantAdapter mAdapter;
    private ProgressBar mProgressBar;
    /**
     * Once true, this is never set back to false, so the progress row does not come back.
     */
    private boolean mAllLoaded;
    private ListScrollListener mScrollListener;
    /**
     * Set after the listener fires and cleared by addMerchants, so each page triggers at most one
     * request however often the progress row is redrawn.
     */
    private boolean mScrolled;

    public MerchantWrapperAdapter(Context context, ArrayList<Merchant> merchants, ListScrollListener listener) {
        mScrollListener = listener;
        mProgressBar = new ProgressBar(context);
        mAdapter = new MerchantAdapter(context, merchants);

        // A first list of 45 ends paging at once, while 30, 60 or an empty list keeps the progress
        // row and so asks for more.
        if (merchants.size() % 30 != 0) {
            mAllLoaded = true;
        }
    }

    public void addMerchants(ArrayList<Merchant> merchants) {
        mScrolled = false;

        // The argument is the whole accumulated list. If its size has not changed, the last
        // request added nothing; the list already held, given again when the screen comes back,
        // is no new request.
        if (merchants.size() % 30 != 0 || (merchants != mAdapter.getMerchants() && mAdapter.getMerchants().size() == merchants.size())) {
            mAllLoaded = true;
        }

        mAdapter.changeData(merchants);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row sits at index mAdapter.getCount(), which is why the methods below compare
        // positions with that count.
        return mAllLoaded ? mAdapter.getCount() : mAdapter.getCount() + 1;
    }

    @Override
    public Merchant getItem(int position) {
        return position == mAdapter.getCount() ? null : mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position == mAdapter.getCount() ? 0 : mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == mAdapter.getCount()) {
            // With no listener, the progress row is shown but no request is made.
            if (mScrollListener != null && !mScrolled) {
                mScrollListener.onListScrolled(mAdapter.getMerchants());
                mScrolled = true;
            }

            return mProgressBar;
        }

        return mAdapter.getView(position, convertView, parent);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetInvalidated() {
        mAdapter.notifyDataSetInvalidated();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        // The progress row has no merchant to open.
        return position != mAdapter.getCount() && mAdapter.isEnabled(position);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return mAdapter.getDropDownView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // The ignore type means the progress bar is never recycled as a merchant row.
        return position == mAdapter.getCount() ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return !mAllLoaded ? 2 : mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        // Equality, hash code and text all come from the inner adapter, so the wrapper compares
        // equal to the MerchantAdapter it holds.
        return mAdapter.equals(o);
    }

    @Override
    public int hashCode() {
        return mAdapter.hashCode();
    }

    @Override
    public String toString() {
        return mAdapter.toString();
    }

    public interface ListScrollListener {
        void onListScrolled(ArrayList<Merchant> merchants);
    }
}
