/*
 * Acts as an expandable list adapter that forwards every call to mCurrent. mCurrent is the
 * full-data ContactAdapter, or the ContactFilterAdapter once a search result has been published.
 * setData and stopSearch switch back to the full adapter and drop the filter adapter.
 * ContactFilter builds or reuses the filter adapter on the filter thread, then publishes on the UI
 * thread. mAdapter and mFilterAdapter are shared between the two threads.
 */
package com.nordavex.ptf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.nordavex.ptf.R;
import com.nordavex.ptf.imobile.dto.ContactsGroup;

import java.util.ArrayList;

/**
 * The contacts list's adapter: every group through ContactAdapter, or, while a search runs, the
 * groups whose country contains the search text through ContactFilterAdapter. Shows nothing until
 * it has data.
 */
public class ContactWrapperAdapter extends BaseExpandableListAdapter implements Filterable {

    private final Context mContext;
    /**
     * This is null when the data given was null.
     */
    private ContactAdapter mAdapter;
    /**
     * This is null until the first search runs, and again after setData or stopSearch.
     */
    private ContactFilterAdapter mFilterAdapter;
    /**
     * The adapter that all calls are forwarded to; it is either mAdapter or mFilterAdapter.
     */
    private BaseExpandableListAdapter mCurrent;
    /**
     * Created on first use and kept, so every getFilter call returns the same Filter.
     */
    private Filter mFilter;

    public ContactWrapperAdapter(Context context, ArrayList<ContactsGroup> groups) {
        mContext = context;
        setData(groups);
    }

    /**
     * New data ends any search and shows every group.
     */
    public void setData(ArrayList<ContactsGroup> groups) {
        // Null data leaves no adapter, so getGroupCount reports 0 and the list shows nothing.
        mAdapter = groups != null ? new ContactAdapter(mContext, groups) : null;
        mFilterAdapter = null;
        mCurrent = mAdapter;
        notifyDataSetChanged();
    }

    public void stopSearch() {
        // Dropping the filter adapter means the next search starts over from the full data.
        mFilterAdapter = null;
        mCurrent = mAdapter;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ContactFilter();
        }
        return mFilter;
    }

    @Override
    public int getGroupCount() {
        // Only this method checks for null. The other forwarders assume a list asks about groups
        // only when this count was above zero.
        return mCurrent != null ? mCurrent.getGroupCount() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mCurrent.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mCurrent.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mCurrent.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mCurrent.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mCurrent.getChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from whichever adapter is current, so they change when a search starts or ends.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return mCurrent.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        return mCurrent.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return mCurrent.isChildSelectable(groupPosition, childPosition);
    }

    /**
     * Filters on the filter thread: a text that extends the last one searches the groups found
     * last, any other text all the groups.
     */
    private class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            // Local copies keep one adapter for the whole run, even if setData or stopSearch
            // replaces the fields on the UI thread meanwhile.
            final ContactAdapter adapter = mAdapter;
            if (adapter != null) {
                ContactFilterAdapter filterAdapter = mFilterAdapter;
                // The first search builds the filter adapter from the full data and stores it for
                // later searches.
                if (filterAdapter == null) {
                    filterAdapter = new ContactFilterAdapter(mContext, adapter.getData());
                    mFilterAdapter = filterAdapter;
                }
                if (!filterAdapter.isContinue(constraint)) {
                    // A search that cannot narrow the last result is restarted from every group.
                    filterAdapter.setGroups(adapter.getData());
                }
                // A copy: the filter adapter reuses the list it returns on its next search.
                final ArrayList<ContactsGroup> found = new ArrayList<ContactsGroup>(filterAdapter.perfomFiltering());
                results.values = found;
                results.count = found.size();
            }
            // With no data, values stay null, so publishResults changes nothing.
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // mFilterAdapter is null if stopSearch or setData ran after filtering started. The
            // late result is then dropped and the full list stays.
            if (results.values != null && mFilterAdapter != null) {
                mFilterAdapter.onPublishResult((ArrayList<ContactsGroup>) results.values);
                // The filter adapter becomes current only once a result is published, so the full
                // list shows until the first search finishes.
                mCurrent = mFilterAdapter;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The views of one contact row (item_contact), filled by InflateUtils.inject.
     */
    public static class ContactHolder {
        @InjectView(R.id.text_phone)
        public TextView phone;

        @InjectView(R.id.text_fax)
        public TextView fax;

        @InjectView(R.id.text_address)
        public TextView address;

        @InjectView(R.id.text_desc)
        public TextView desc;

        @InjectView(R.id.text_email)
        public TextView email;
    }
}
