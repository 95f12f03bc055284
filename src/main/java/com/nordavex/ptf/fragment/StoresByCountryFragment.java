/*
 * Lists the countries returned by a GetCountriesWorker for the BRAND request type and opens
 * StoresOfCategoryFragment for a tapped country. The worker starts when the worker service
 * connects, with progress shown. A completion with this fragment's tag fills the list, and a
 * failure shows a retry dialog whose positive button restarts the same worker. Callbacks with
 * other tags go only to super.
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

@Service (AnLibWorkerService.class)
public class StoresByCountryFragment extends TabFragment implements AdapterView.OnItemClickListener
{
	@InjectView (R.id.list_countries)
	private ListView              mCountriesList;
	private CountriesAdapter      mCountriesAdapter;
	// The worker tag that every callback compares against; it comes from the same enum constant as
	// mRequestType, so tag and type agree.
	private final String               mId 			  = GetCountriesRequest.RequestType.BRAND.workerId;
	private final GetCountriesRequest.RequestType mRequestType = GetCountriesRequest.RequestType.BRAND;


	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.frag_countries, container, false);
	}

	@Override
	public int getTitle()
	{
		return R.string.countryTitle;
	}

	@Override
	protected void onWorkerServiceConnect(AnLibWorkerService workerService)
	{
		super.onWorkerServiceConnect(workerService);

		showProgress();

		checkAndInitWorker(mId, new GetCountriesWorker(mRequestType));
	}

	@Override
	public void onWorkerComplete(String workerTag, WorkerInfo<?> workerInfo)
	{
		super.onWorkerComplete(workerTag, workerInfo);

		if(workerTag.equals(mId))
		{
			hideProgress();

			// The adapter keeps this list itself; the constructor stores the reference without
			// copying it.
			ArrayList<Country> countries = (ArrayList<Country>) workerInfo.getData();

			mCountriesAdapter = new CountriesAdapter(getActivity(),countries);
			mCountriesList.setAdapter(mCountriesAdapter);

			// Clicks are wired only once data exists, and onItemClick still checks the adapter.
			mCountriesList.setOnItemClickListener(this);
		}
	}

	@Override
	public void onWorkerFail(String workerTag, WorkerInfo<?> workerInfo)
	{
		super.onWorkerFail(workerTag, workerInfo);

		if (workerTag.equals(mId))
		{
			hideProgress();
			showRetryDialog(workerInfo.getException().getMessage(), workerTag);
		}
	}

	@Override
	protected void onRetryDialogPositive(String workerTag)
	{
		showProgress();

		// The retry builds a new worker with the same tag and type as the first run.
		restartWorker(mId, new GetCountriesWorker(mRequestType));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(mCountriesAdapter != null)
		{
			// Categories are passed as null, so the next screen's bundle holds null under its
			// categories key.
			startFragment(StoresOfCategoryFragment.class,
					StoresOfCategoryFragment.newArg(mCountriesAdapter.getItem(position),null));
		}
	}

	// One row per country; item ids come from Country.getId.
	private static class CountriesAdapter extends BaseAdapter
	{
		private Context mContext;
		private ArrayList<Country> mCountries;

		public CountriesAdapter(Context context, ArrayList<Country> countries)
		{
			mContext = context;
			mCountries = countries;
		}

		@Override
		public int getCount()
		{
			return mCountries.size();
		}

		@Override
		public Country getItem(int position)
		{
			return mCountries.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return mCountries.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Only fresh rows are inflated and given the typeface; recycled rows keep theirs, so
			// just the title text is reset for each position.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_country, parent, false);
				TypeFacer.applyToTree(convertView);
			}

			TextView title = (TextView) convertView.findViewById(R.id.text_country);
			title.setText(getItem(position).getTitle());

			return convertView;
		}
	}
}
