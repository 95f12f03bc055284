/*
 * Loads the countries for the brand directory through a background worker and lists them; tapping
 * a country opens BrandsListFragment for it. The list first holds an EmptyAdapter with a no-stores
 * message. onWorkerServiceConnect starts the worker under mId, and onWorkerComplete swaps in a
 * CountryAdapter over the returned list. A failure with the same id hides the progress and offers
 * a retry, whose positive answer restarts the worker under that id.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.arellomobile.android.anlibsupport.ui.adapters.InflateBaseAdapter;
import com.nordavex.ptf.R;
import com.nordavex.ptf.adapter.EmptyAdapter;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.request.GetCountriesRequest;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;
import com.nordavex.ptf.worker.GetCountriesWorker;

import java.util.ArrayList;

@Service(AnLibWorkerService.class)
public class BrandCountriesFragment extends TabFragment implements AdapterView.OnItemClickListener {

    /**
     * Row view holder whose field carries the id of the text view in item_country, the layout
     * CountryAdapter inflates it with.
     */
    public static class Holder {
        @InjectView(R.id.text_country)
        public TextView title;
    }

    @InjectView(R.id.list_countries)
    private ListView mCountryList;
    /**
     * Null until the worker delivers; onItemClick relies on that to ignore taps on the empty
     * placeholder.
     */
    private CountryAdapter mCountryAdapter;

    private final GetCountriesRequest.RequestType mRequestType =
            GetCountriesRequest.RequestType.BRAND;

    /**
     * Worker id taken from the request type, and every callback compares against it; it reads
     * mRequestType, so that field must stay declared above it.
     */
    private final String mId =
            mRequestType.workerId;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_brand_directory, container, false);
    }

    @Override
    public int getTitle() {
        return R.string.countryTitle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCountryList.setAdapter(new EmptyAdapter(getActivity(), R.string.noStores));
        mCountryList.setOnItemClickListener(this);
    }

    @Override
    protected void onWorkerServiceConnect(AnLibWorkerService service) {
        super.onWorkerServiceConnect(service);
        showProgress();
        checkAndInitWorker(mId, new GetCountriesWorker(mRequestType));
    }

    @Override
    public void onWorkerComplete(String id, WorkerInfo<?> info) {
        super.onWorkerComplete(id, info);
        if (id.equals(mId)) {
            hideProgress();
            // The worker must deliver an ArrayList of Country, or this cast throws.
            ArrayList<Country> countries = (ArrayList<Country>) info.getData();
            mCountryAdapter = new CountryAdapter(getActivity(), countries);
            mCountryList.setAdapter(mCountryAdapter);
        }
    }

    @Override
    public void onWorkerFail(String id, WorkerInfo<?> info) {
        super.onWorkerFail(id, info);
        if (id.equals(mId)) {
            hideProgress();
            showRetryDialog(info.getException().getMessage(), id);
        }
    }

    @Override
    protected void onRetryDialogPositive(String workerTag) {
        super.onRetryDialogPositive(workerTag);
        showProgress();
        restartWorker(mId, new GetCountriesWorker(mRequestType));
    }

    /**
     * Reads straight from the list it was built with; getItemId returns the country's own id, not
     * the position.
     */
    private static class CountryAdapter extends InflateBaseAdapter<Holder> {

        private ArrayList<Country> mCountries;

        public CountryAdapter(Context context, ArrayList<Country> countries) {
            super(context, R.layout.item_country, Holder.class);
            mCountries = countries;
        }

        @Override
        public int getCount() {
            return mCountries.size();
        }

        @Override
        public Country getItem(int position) {
            return mCountries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mCountries.get(position).getId();
        }

        /**
         * Only the font is set here; bindHolder sets the text for each position.
         */
        @Override
        protected void initHolder(int position, Holder holder) {
            super.initHolder(position, holder);
            TypeFacer.apply(holder.title);
        }

        @Override
        protected void bindHolder(int position, Holder holder) {
            Country country = getItem(position);
            holder.title.setText(country.getTitle());
        }

        public Country getCountry(int position) {
            return getItem(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Before the countries arrive the list shows the EmptyAdapter, so a tap there does
        // nothing. The position, not the id argument, picks the country.
        if(mCountryAdapter != null) {
            Country country = mCountryAdapter.getCountry(position);
            startFragment(BrandsListFragment.class, BrandsListFragment.newArg(country));
        }
    }
}
