/*
 * Lists the countries offered for cash refunds and opens a RefundCashFragment for the one tapped.
 * When the worker service connects, a GetCountriesWorker for the REFUND request type loads the
 * countries. On success they fill a CountryAdapter on the list and item clicks are enabled; on
 * failure a retry dialog restarts the same worker. The worker id comes from the request type, so
 * loads, results and retries are matched by that one string.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.nordavex.ptf.R;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.request.GetCountriesRequest;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;
import com.nordavex.ptf.worker.GetCountriesWorker;

import java.util.ArrayList;

@Service(AnLibWorkerService.class)
public class RefundByCountryFragment extends TabFragment implements AdapterView.OnItemClickListener {

    private CountryAdapter mCountryAdapter;
    @InjectView(R.id.list_countries)
    private ListView mCountryList;

    private final GetCountriesRequest.RequestType mRequestType = GetCountriesRequest.RequestType.REFUND;

    /**
     * Must stay below mRequestType. Instance fields initialise in source order, so if this line
     * came first, mRequestType would still be null and reading its workerId would throw.
     */
    private final String workerId = mRequestType.workerId;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_countries, container, false);
    }

    @Override
    public int getTitle() {
        return R.string.countryTitle;
    }

    @Override
    protected void onWorkerServiceConnect(AnLibWorkerService service) {
        super.onWorkerServiceConnect(service);

        showProgress();
        checkAndInitWorker(workerId, new GetCountriesWorker(mRequestType));
    }

    @Override
    public void onWorkerComplete(String workerId, WorkerInfo<?> info) {
        super.onWorkerComplete(workerId, info);

        // The parameter shadows the field, so the field is reached through this.
        if (workerId.equals(this.workerId)) {
            hideProgress();
            final ArrayList<Country> countries = (ArrayList<Country>) info.getData();
            mCountryAdapter = new CountryAdapter(getActivity(), countries);
            mCountryList.setAdapter(mCountryAdapter);
            // The click listener is set only once data has arrived, together with the adapter.
            mCountryList.setOnItemClickListener(this);
        }
    }

    @Override
    public void onWorkerFail(String workerId, WorkerInfo<?> info) {
        super.onWorkerFail(workerId, info);

        if (workerId.equals(this.workerId)) {
            hideProgress();
            showRetryDialog(info.getException().getMessage(), workerId);
        }
    }

    @Override
    protected void onRetryDialogPositive(String tag) {
        showProgress();
        restartWorker(workerId, new GetCountriesWorker(mRequestType));
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Ignores clicks that come before any adapter exists.
        if (mCountryAdapter != null) {
            final Country country = mCountryAdapter.getCountry(position);
            startFragment(RefundCashFragment.class, RefundCashFragment.newArg(country));
        }
    }

    /**
     * List adapter over the loaded countries; each row shows one country's title.
     */
    private static class CountryAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<Country> mCountries;

        public CountryAdapter(final Context context, final ArrayList<Country> countries) {
            mContext = context;
            mCountries = countries;
        }

        @Override
        public int getCount() {
            return mCountries.size();
        }

        @Override
        public Country getItem(final int position) {
            return mCountries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the countries' own ids, not list positions.
            return mCountries.get(position).getId();
        }

        public Country getCountry(int position) {
            return getItem(position);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Only freshly inflated rows get the typeface. A recycled convertView already has it,
            // so only its text is replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_country, parent, false);

                TypeFacer.applyToTree(convertView);
            }
            final TextView title = (TextView) convertView.findViewById(R.id.text_country);
            title.setText(getItem(position).getTitle());
            return convertView;
        }
    }
}
