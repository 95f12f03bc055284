/*
 * Shows the refund places nearest to the device's current location in a list, under a header row
 * that opens a browse-by-country screen. When the worker service connects, the fragment shows
 * progress, asks LocationUtils for a location and starts GetNearestRefundsWorker under a fixed
 * tag. The result comes back through onWorkerComplete and replaces the list's adapter. A failed
 * worker shows a retry dialog, and a positive answer repeats the location lookup and restarts the
 * worker under the same tag. The nested RefundAdapter holds all places plus a searchable view of
 * them, and tapping a row opens the detail screen for the place at that position.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.arellomobile.android.anlibsupport.ui.adapters.InflateBaseAdapter;
import com.nordavex.ptf.R;
import com.nordavex.ptf.adapter.EmptyAdapter;
import com.nordavex.ptf.imobile.dto.RefundPlace;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.LocationUtils;
import com.nordavex.ptf.utils.TypeFacer;
import com.nordavex.ptf.worker.GetNearestRefundsWorker;

import java.util.ArrayList;
import java.util.Locale;

@Service(AnLibWorkerService.class)
public class RefundLocatorFragment extends TabFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Used both to start the worker and to pick its results in onWorkerComplete and onWorkerFail,
     * so every use must be this same constant.
     */
    private static final String WORKER_GET_NEAREST_REFUNDS = "workerGetNearestRefunds";
    @InjectView(R.id.view_location_refunds)
    private View mMenuView;
    @InjectView(R.id.list_refunds)
    private ListView mRefundList;
    /**
     * Null until the first result arrives and again after a location error; onItemClick checks it
     * before reading a row.
     */
    private RefundAdapter mRefundAdapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_refund_locator, container, false);
    }

    @Override
    public int getTitle() {
        return R.string.refundLocationsTitle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The label is looked up inside the header view, not the fragment root, so the header
        // layout must contain text_section.
        TextView menuText = (TextView)mMenuView.findViewById(R.id.text_section);
        menuText.setText(R.string.browse_by_location);
        menuText.setMinLines(1);
        mMenuView.setOnClickListener(this);
        mRefundList.setOnItemClickListener(this);
    }

    @Override
    protected void onWorkerServiceConnect(AnLibWorkerService service) {
        super.onWorkerServiceConnect(service);
        showProgress();
        LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener() {

            @Override
            public void onLocationFoundError() {
                // The location answer comes back asynchronously, so UI changes happen only while
                // isCommitable reports true.
                if (isCommitable()) {
                    hideProgress();
                    // Without a location there is nothing to search, so the list shows the
                    // no-stores row instead of results, and an earlier visit's adapter no longer
                    // answers its taps.
                    mRefundAdapter = null;
                    mRefundList.setAdapter(new EmptyAdapter(getActivity(), R.string.noStores));
                }
            }

            @Override
            public void onLocationFound(Location location) {
                if (isCommitable()) {
                    GetNearestRefundsWorker worker = new GetNearestRefundsWorker(location);
                    // First load goes through checkAndInitWorker; the retry path uses
                    // restartWorker with the same tag.
                    checkAndInitWorker(WORKER_GET_NEAREST_REFUNDS, worker);
                }
            }
        });
    }

    @Override
    public void onWorkerComplete(String tag, WorkerInfo<?> info) {
        super.onWorkerComplete(tag, info);
        // Callbacks can arrive for any tag this fragment's workers use, so only this tag is
        // handled here.
        if (tag.equals(WORKER_GET_NEAREST_REFUNDS)) {
            hideProgress();
            // The cast is checked only against ArrayList at runtime; the element type is taken on
            // trust from the worker.
            ArrayList<RefundPlace> places = (ArrayList<RefundPlace>)info.getData();
            // Both branches build a fresh adapter, so each result replaces the list and discards
            // the previous adapter's search state.
            if (mRefundAdapter == null) {
                mRefundAdapter = new RefundAdapter(getActivity(), places);
                mRefundList.setAdapter(mRefundAdapter);
            } else {
                mRefundAdapter = new RefundAdapter(getActivity(), places);
                mRefundList.setAdapter(mRefundAdapter);
            }
        }
    }

    @Override
    public void onWorkerFail(String tag, WorkerInfo<?> info) {
        super.onWorkerFail(tag, info);
        if (tag.equals(WORKER_GET_NEAREST_REFUNDS)) {
            hideProgress();
            // The exception message becomes the dialog text, and the tag is passed on so
            // onRetryDialogPositive knows what to retry.
            showRetryDialog(info.getException().getMessage(), tag);
        }
    }

    @Override
    protected void onRetryDialogPositive(String tag) {
        super.onRetryDialogPositive(tag);
        showProgress();
        LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener() {

            @Override
            public void onLocationFoundError() {
                if (isCommitable()) {
                    hideProgress();
                    mRefundAdapter = null;
                    mRefundList.setAdapter(new EmptyAdapter(getActivity(), R.string.noStores));
                }
            }

            @Override
            public void onLocationFound(Location location) {
                if (isCommitable()) {
                    GetNearestRefundsWorker worker = new GetNearestRefundsWorker(location);
                    // restartWorker replaces the failed worker that still holds the tag.
                    restartWorker(WORKER_GET_NEAREST_REFUNDS, worker);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the header view has this fragment as its click listener, so the default case is
        // never reached from this screen.
        switch (v.getId()) {
            case R.id.view_location_refunds:
                startFragment(RefundByCountryFragment.class);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The adapter is null until the first result arrives and after a failed location lookup,
        // so taps on the empty-state row do nothing. pos indexes the list currently shown, which
        // may be a filtered one.
        if (mRefundAdapter != null) {
            RefundPlace place = mRefundAdapter.getRefundPlace(pos);
            startFragment(RefundFragment.class, RefundFragment.newArg(place));
        }
    }
    
    /**
     * Keeps all places in mPlaces and shows mRefundPlaces; the filter points mRefundPlaces at a
     * list of matches, and stopSearch points it back at mPlaces.
     */
    private static class RefundAdapter extends InflateBaseAdapter<Holder> implements Filterable{
        
        /**
         * The list shown. Every getter reads it, so while a search is on, positions are positions
         * among the matches.
         */
        private ArrayList<RefundPlace> mRefundPlaces;
        /**
         * The last non-empty query that finished performFiltering; the next query checks whether
         * it extends this one.
         */
        private CharSequence mOldSearch;
        private ArrayList<RefundPlace> mPlaces;
        /**
         * Copy of mPlaces that a chain of extending queries filters; null when no search is
         * running.
         */
        private ArrayList<RefundPlace> mFilteredPlaces;
        private Filter mFilter;

        public RefundAdapter(Context context, ArrayList<RefundPlace> refundPlaces) {
            super(context, R.layout.item_store_minimal, Holder.class);
            mRefundPlaces = refundPlaces;
            // Both fields share one list until a search publishes results.
            mPlaces = refundPlaces;
        }

        @Override
        public int getCount() {
            return mRefundPlaces.size();
        }

        @Override
        public RefundPlace getItem(int pos) {
            return mRefundPlaces.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return mRefundPlaces.get(pos).getId();
        }

        @Override
        protected void initHolder(int position, Holder holder) {
            super.initHolder(position, holder);
            TypeFacer.apply(holder.distance);
            TypeFacer.apply(holder.title);
        }

        @Override
        protected void bindHolder(int position, Holder holder) {
            RefundPlace place = getItem(position);
            holder.title.setText(place.getOperator());
            if (place.getDistance() != null) {
                // Two decimals in the default locale, so a distance of 1.234 shows as "1.23 km",
                // or "1,23 km" where the comma is the decimal separator.
                holder.distance.setText(String.format(Locale.getDefault(), "%.2f km", place.getDistance()));
            } else {
                holder.distance.setText("");
            }
        }
        
        /**
         * Same lookup as getItem; the fragment calls this with a row position from the list shown.
         */
        public RefundPlace getRefundPlace(int pos) {
            return mRefundPlaces.get(pos);
        }

        /**
         * Restores the full list and clears the search chain, so the next query starts again from
         * mPlaces.
         */
        public void stopSearch() {
            mFilteredPlaces = null;
            mRefundPlaces = mPlaces;
            mOldSearch = null;
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            // performFiltering runs on the Filter's background thread and publishResults on the UI
            // thread. mFilteredPlaces and mOldSearch are written from the background side. One
            // filter serves the adapter, so its passes run in turn and the last query publishes
            // last.
            if (mFilter != null) {
                return mFilter;
            }
            return mFilter = new Filter() {
                
                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // Zero matches is handled like an empty query: a search for text no operator
                    // contains shows every place rather than an empty list.
                    if(TextUtils.isEmpty(constraint) || results == null || results.count == 0){
                        stopSearch();
                    } else {
                        // results.values is the list of matches that performFiltering built.
                        mRefundPlaces = (ArrayList<RefundPlace>)results.values;
                        notifyDataSetChanged();
                    }
                }
                
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    
                    if(TextUtils.isEmpty(constraint)){
                        // Returning null makes publishResults call stopSearch.
                        return null;
                    }

                    // A search that extends the previous one keeps the same base list; otherwise restart from all places.
                    // Both fields are read once: a zero-match result's stopSearch may clear them on the UI thread
                    // during this pass.
                    ArrayList<RefundPlace> basePlaces = mFilteredPlaces;
                    final CharSequence oldSearch = mOldSearch;
                    // Comparison is case-insensitive under Locale.US. For example, "ta" followed
                    // by "tax" reuses the same copy, while "tax" followed by "bay" makes a new
                    // copy of mPlaces.
                    if(basePlaces == null || oldSearch == null || !constraint.toString().toLowerCase(Locale.US).contains(oldSearch.toString().toLowerCase(Locale.US)))
                    {
                        basePlaces = new ArrayList<RefundPlace>();
                        basePlaces.addAll(mPlaces);
                        mFilteredPlaces = basePlaces;
                    }

                    ArrayList<RefundPlace> refundPlaces = new ArrayList<RefundPlace>();
                    
                    for (RefundPlace refundPlace : basePlaces) {
                        // A place matches when its operator contains the query as a substring,
                        // ignoring case, so "tax" matches "City Tax Refund".
                        if(refundPlace.getOperator().toLowerCase(Locale.US).contains(constraint.toString().toLowerCase(Locale.US)))
                        {
                            refundPlaces.add(refundPlace);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = refundPlaces;
                    results.count = refundPlaces.size();

                    // Recorded only for non-empty queries, because the empty case returned
                    // earlier.
                    mOldSearch = constraint;
                    
                    return results;
                }
            };
        }
    }

	/**
	 * Row holder passed by class to RefundAdapter's super constructor; its two fields are injected
	 * from item_store_minimal by view id.
	 */
	public static class Holder {
		@InjectView(R.id.text_distance)
		public TextView distance;
		@InjectView(R.id.text_title)
		public TextView title;
	}
}
