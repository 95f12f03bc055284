/*
 * Lists one country's refund places with each place's distance, and lets the user search them by
 * operator name. The loading flow matches the map screen: a location lookup, then a
 * GetRefundsOfCountryWorker tagged with its ID and the country title, with a retry dialog on
 * failure. A completed load installs a RefundAdapter, or an empty-message adapter when the data is
 * null. Typing or submitting a search filters the adapter, and collapsing the search item restores
 * the full list. A row click opens RefundFragment for the place at that position in the list as it
 * is currently shown.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.arellomobile.android.anlibsupport.ui.adapters.InflateBaseAdapter;
import com.nordavex.ptf.R;
import com.nordavex.ptf.adapter.EmptyAdapter;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.RefundPlace;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.LocationUtils;
import com.nordavex.ptf.utils.TypeFacer;
import com.nordavex.ptf.worker.GetRefundsOfCountryWorker;

import java.util.ArrayList;
import java.util.Locale;

@Service(AnLibWorkerService.class)
public class RefundListFragment extends TabFragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener {

    /**
     * Row views, filled in by the adapter base from the item_store_minimal layout passed to it.
     */
    public static class Holder {
        @InjectView(R.id.text_distance)
        public TextView distance;
        @InjectView(R.id.text_title)
        public TextView title;
    }

    /**
     * Keeps the full list and the list being shown apart, so filtering never loses places. Both
     * start as the same list.
     */
    private static class RefundAdapter extends InflateBaseAdapter<Holder> implements Filterable {

        private ArrayList<RefundPlace> mPlaces;
        /**
         * The full, unfiltered list. Every filter pass searches this list, so a shorter query
         * widens the results again.
         */
        private ArrayList<RefundPlace> mRefundPlaces;
        private Filter mFilter;

        public RefundAdapter(Context context, ArrayList<RefundPlace> places) {
            super(context, R.layout.item_store_minimal, Holder.class);
            mPlaces = places;
            mRefundPlaces = places;
        }

        @Override
        public int getCount() {
            return mPlaces.size();
        }

        @Override
        public RefundPlace getItem(int position) {
            return mPlaces.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the place's own id, not its position.
            return mPlaces.get(position).getId();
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
                // Default-locale formatting, so 3.456 shows as 3.46 km, or with a comma as the
                // separator in some locales. A row without a distance is cleared, because recycled
                // rows may still hold an older value.
                holder.distance.setText(String.format(Locale.getDefault(), "%.2f km", place.getDistance()));
            } else {
                holder.distance.setText("");
            }
        }

        public RefundPlace getRefundPlace(int position) {
            return getItem(position);
        }

        /**
         * Restores the full list at once without running the filter.
         */
        public void clearFilter() {
            mPlaces = mRefundPlaces;
            notifyDataSetChanged();
        }

        /**
         * One filter for the adapter, so its passes run in turn on the filter's thread and the last
         * text typed is the last one published.
         */
        @Override
        public Filter getFilter() {
            if (mFilter != null) {
                return mFilter;
            }
            return mFilter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A null result comes from an empty query, and it shows the full list again.
                    if (results == null) {
                        mPlaces = mRefundPlaces;
                    } else {
                        mPlaces = (ArrayList<RefundPlace>) results.values;
                    }

                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults result = null;
                    // An empty or null query returns null, not an empty list, so publishResults
                    // can tell "no filter" apart from "no match".
                    if (!TextUtils.isEmpty(constraint)) {
                        ArrayList<RefundPlace> filteredPlaces = new ArrayList<RefundPlace>();
                        for (RefundPlace place : mRefundPlaces) {
                            // A case-insensitive substring test using Locale.US rules. The query
                            // "abc" matches the operator "XABCY".
                            if (place.getOperator().toLowerCase(Locale.US).contains(constraint.toString().toLowerCase(Locale.US))) {
                                filteredPlaces.add(place);
                            }
                        }
                        result = new FilterResults();
                        result.values = filteredPlaces;
                    }
                    return result;
                }
            };
        }
    }

    @InjectArgument("argCountry")
    private Country mCountry;
    @InjectView(R.id.list_refunds)
    private ListView mRefundList;
    /**
     * Null until the first successful load, and also when the data is null. The search, collapse
     * and click handlers check it for this reason.
     */
    private RefundAdapter mRefundAdapter;
    private ArrayList<RefundPlace> mPlaces;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_refund_list, container, false);
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    protected void configureOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refund_list, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
    }

    @Override
    protected void onWorkerServiceConnect(AnLibWorkerService service) {
        super.onWorkerServiceConnect(service);
        showProgress();
        LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener() {
            @Override
            public void onLocationFoundError() {
                checkAndInitWorker(GetRefundsOfCountryWorker.ID + mCountry.getTitle(), new GetRefundsOfCountryWorker(mCountry, null));
            }

            @Override
            public void onLocationFound(Location location) {
                checkAndInitWorker(GetRefundsOfCountryWorker.ID + mCountry.getTitle(), new GetRefundsOfCountryWorker(mCountry, location));
            }
        });
    }

    @Override
    public void onWorkerComplete(String tag, WorkerInfo<?> params) {
        super.onWorkerComplete(tag, params);
        if (tag.equals(GetRefundsOfCountryWorker.ID + mCountry.getTitle())) {
            hideProgress();
            // A null list shows the no-information message instead of rows. The adapter and the
            // click listener are then not installed.
            mPlaces = (ArrayList<RefundPlace>) params.getData();
            if (mPlaces == null) {
                mRefundList.setAdapter(new EmptyAdapter(getActivity(), R.string.no_information_found));
            } else {
                mRefundAdapter = new RefundAdapter(getActivity(), mPlaces);
                mRefundList.setAdapter(mRefundAdapter);
                mRefundList.setOnItemClickListener(this);
            }
        }
    }

    @Override
    public void onWorkerFail(String tag, WorkerInfo<?> params) {
        super.onWorkerFail(tag, params);
        if (tag.equals(GetRefundsOfCountryWorker.ID + mCountry.getTitle())) {
            hideProgress();
            showRetryDialog(params.getException().getMessage(), tag);
        }
    }

    @Override
    protected void onRetryDialogPositive(String tag) {
        showProgress();
        LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener() {
            @Override
            public void onLocationFoundError() {
                restartWorker(GetRefundsOfCountryWorker.ID + mCountry.getTitle(), new GetRefundsOfCountryWorker(mCountry, null));
            }

            @Override
            public void onLocationFound(Location location) {
                restartWorker(GetRefundsOfCountryWorker.ID + mCountry.getTitle(), new GetRefundsOfCountryWorker(mCountry, location));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mRefundAdapter != null) {
            // The position is taken from the adapter's current, possibly filtered, list, so it
            // matches the row the user tapped.
            startFragment(RefundFragment.class, RefundFragment.newArg(mRefundAdapter.getRefundPlace(position)));
        }
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search item expand.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (mRefundAdapter != null) {
            // Collapsing the search clears the filter, so the full list comes back without waiting
            // for another query.
            mRefundAdapter.clearFilter();
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (mRefundAdapter != null) {
            mRefundAdapter.getFilter().filter(query);
        }
        // A submit hides the keyboard so the filtered list can be seen. Returning true marks the
        // submit as handled.
        InputMethodManager ims = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        ims.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (mRefundAdapter != null) {
            // Filters on every keystroke. An empty text restores the full list through the null
            // result.
            mRefundAdapter.getFilter().filter(newText);
        }
        return true;
    }
}
