/*
 * Lists the brands sold in one country, fetched by a background worker, and lets the user narrow
 * the list with a search field in the options menu; tapping a brand opens BrandFragment for it
 * with this country. The list starts on an EmptyAdapter placeholder until onWorkerComplete
 * installs a BrandAdapter over the fetched brands. Search text goes to the adapter's single
 * Filter, which matches titles case-insensitively in a background pass and publishes the matches
 * on the UI thread. Collapsing the search or clearing the text restores the full list through
 * stopSearch, and the search cannot open before the brands have loaded.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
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
import com.arellomobile.android.anlibsupport.async.NetworkRetriever;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.arellomobile.android.anlibsupport.ui.adapters.InflateBaseAdapter;
import com.nordavex.ptf.R;
import com.nordavex.ptf.adapter.EmptyAdapter;
import com.nordavex.ptf.imobile.dto.Brand;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.request.GetBrandsRequest;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;

import java.util.ArrayList;
import java.util.Locale;

@Service(AnLibWorkerService.class)
public class BrandsListFragment extends TabFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener {

    /**
     * Argument key for the country; newArg stores it and mCountry is injected from it.
     */
    public static final String ARG_COUNTRY = "argCountry";

    public static class Holder {
        @InjectView(R.id.text_country)
        public TextView title;
    }

    @InjectView(R.id.list_stores)
    private ListView mBrandList;
    /**
     * Null until the brands load; item clicks, opening the search and text changes check it.
     */
    private BrandAdapter mBrandAdapter;

    @InjectArgument(ARG_COUNTRY)
    private Country mCountry;

    /**
     * Prefix of the worker id; the country id is appended, as in workerBrandesInCountry5 for
     * country 5, and the same string is rebuilt in each callback to match results.
     */
    private static final String WORKER_GET_STORES_IN_COUNTRIES = "workerBrandesInCountry";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The options menu is turned on before the superclass's onCreate runs.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_country, container, false);
    }

    @Override
    public int getTitle() {
        return R.string.brandsTitle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBrandList.setAdapter(new EmptyAdapter(getActivity(), R.string.noStores));
        mBrandList.setOnItemClickListener(this);
    }

    @Override
    protected void configureOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item's action view is a SearchView; this fragment listens both to its text
        // and to the item opening and closing.
        inflater.inflate(R.menu.menu_contacts, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);
    }

    @Override
    protected void onWorkerServiceConnect(AnLibWorkerService service) {
        super.onWorkerServiceConnect(service);
        showProgress();
        NetworkRetriever<ArrayList<Brand>> worker = new NetworkRetriever<ArrayList<Brand>>(
                new GetBrandsRequest(mCountry), true);
        checkAndInitWorker(WORKER_GET_STORES_IN_COUNTRIES + mCountry.getId(), worker);
    }

    @Override
    public void onWorkerComplete(String id, WorkerInfo<?> info) {
        super.onWorkerComplete(id, info);
        if (id.equals(WORKER_GET_STORES_IN_COUNTRIES + mCountry.getId())) {
            hideProgress();
            // The worker must deliver an ArrayList of Brand, or this cast throws.
            ArrayList<Brand> brands = (ArrayList<Brand>) info.getData();
            mBrandAdapter = new BrandAdapter(getActivity(), brands);
            mBrandList.setAdapter(mBrandAdapter);
        }
    }

    @Override
    public void onWorkerFail(String id, WorkerInfo<?> info) {
        super.onWorkerFail(id, info);
        if (id.equals(WORKER_GET_STORES_IN_COUNTRIES + mCountry.getId())) {
            hideProgress();
            showRetryDialog(info.getException().getMessage(), id);
        }
    }

    @Override
    protected void onRetryDialogPositive(String workerTag) {
        super.onRetryDialogPositive(workerTag);
        // A retry rebuilds the same request and starts it under the same worker id.
        NetworkRetriever<ArrayList<Brand>> worker = new NetworkRetriever<ArrayList<Brand>>(
                new GetBrandsRequest(mCountry), true);
        checkAndInitWorker(WORKER_GET_STORES_IN_COUNTRIES + mCountry.getId(), worker);
    }

    @Override
    public void onClick(View v) {
        // Starts a new fragment for each of the two known view ids; any other id is ignored.
        switch (v.getId()) {
            case R.id.view_category_stores:
                startFragment(StoreCategoriesFragment.class);
                break;
            case R.id.view_location_stores:
                startFragment(StoresByCountryFragment.class);
                break;

            default:
                break;
        }
    }

    /**
     * Keeps three lists. mSaveBrands is the full list it was built with; mBrands is what the rows
     * show, either the full list or the last published matches; mFilteredBrands is the candidate
     * list a search pass scans. mOldSearch holds the last filtered text, which decides whether the
     * next pass can reuse the candidates.
     */
    private static class BrandAdapter extends InflateBaseAdapter<Holder>
            implements Filterable {

        private ArrayList<Brand> mBrands;
        private ArrayList<Brand> mSaveBrands;
        private ArrayList<Brand> mFilteredBrands;
        private CharSequence mOldSearch;
        private Filter mFilter;

        public BrandAdapter(Context context, ArrayList<Brand> brands) {
            super(context, R.layout.item_country, Holder.class);
            // Both start as the same list; a search only replaces mBrands, so mSaveBrands stays
            // the full list.
            mBrands = brands;
            mSaveBrands = brands;
        }

        @Override
        public int getCount() {
            return mBrands.size();
        }

        @Override
        public Brand getItem(int position) {
            return mBrands.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mBrands.get(position).getId();
        }

        @Override
        protected void initHolder(int position, Holder holder) {
            super.initHolder(position, holder);
            TypeFacer.apply(holder.title);
        }

        @Override
        protected void bindHolder(int position, Holder holder) {
            Brand brand = getItem(position);
            holder.title.setText(brand.getTitle());
        }

        public Brand getBrand(int position) {
            return getItem(position);
        }

        /**
         * Drops the search state and shows the full list again; called on collapse and when a
         * filter pass publishes for empty text.
         */
        public void stopSearch() {
            mFilteredBrands = null;
            mBrands = mSaveBrands;
            mOldSearch = null;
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
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Empty text and null results both come from performFiltering's empty branch,
                    // and both end the search.
                    if(TextUtils.isEmpty(constraint) || results == null) {
                        stopSearch();
                    } else {
                        mBrands = (ArrayList<Brand>) results.values;
                        notifyDataSetChanged();
                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults outResults;
                    if(TextUtils.isEmpty(constraint)) {
                        outResults = null;
                    } else {
                        // Narrow the previous result only when the new query extends the old one.
                        // Both fields are read once: stopSearch may clear them on the UI thread
                        // during this pass.
                        ArrayList<Brand> candidates = mFilteredBrands;
                        final CharSequence oldSearch = mOldSearch;
                        // With no earlier search, or when the new text does not contain the old
                        // one, a fresh copy of the full list becomes the candidates. For example,
                        // after ber the query bert contains it and reuses the candidates, while ca
                        // does not and starts from a new copy.
                        if(candidates == null || oldSearch == null ||
                                !constraint.toString().toLowerCase(Locale.US)
                                        .contains(oldSearch.toString().toLowerCase(Locale.US))) {
                            candidates = new ArrayList<Brand>();
                            candidates.addAll(mSaveBrands);
                            mFilteredBrands = candidates;
                        }
                        ArrayList<Brand> matches = new ArrayList<Brand>();
                        for(Brand brand : candidates) {
                            // Both sides are lowercased with Locale.US, so case is ignored the
                            // same way whatever the device locale; the query may appear anywhere
                            // in the title.
                            if(brand.getTitle().toLowerCase(Locale.US)
                                    .contains(constraint.toString().toLowerCase(Locale.US))) {
                                matches.add(brand);
                            }
                        }
                        outResults = new FilterResults();
                        outResults.values = matches;
                        outResults.count = matches.size();
                        // Remembered only after a non-empty pass, for the next pass's reuse check.
                        mOldSearch = constraint;
                    }
                    return outResults;
                }
            };
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions refer to mBrands, so during a search the tapped row maps to the filtered
        // brand, not to the full list.
        if(mBrandAdapter != null) {
            Brand brand = mBrandAdapter.getBrand(position);
            startFragment(BrandFragment.class, BrandFragment.newArg(brand, mCountry));
        }
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning false keeps the search closed until the brands have loaded.
        return mBrandAdapter != null;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        mBrandAdapter.stopSearch();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filters with the submitted text and then hides the soft keyboard from the activity's
        // window.
        mBrandAdapter.getFilter().filter(query);
        InputMethodManager ims = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        ims.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if(mBrandAdapter == null) {
            return false;
        } else {
            // Each change starts a filter pass; an empty string ends the search through
            // publishResults.
            mBrandAdapter.getFilter().filter(newText);
            return true;
        }
    }

    public static Bundle newArg(Country country) {
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_COUNTRY, country);
        return arg;
    }
}
