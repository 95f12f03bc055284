/*
 * Lists the stores nearest to the device, below two entries that open browsing by category or by
 * location. When the worker service connects, it asks for a location. A found location starts
 * GetNearestStoreWorker, and a lookup error shows the noStores placeholder. A non-empty result
 * fills a StoreAdapter. An empty result or a failure shows the placeholder and clears
 * mStoreAdapter, and a failure also offers a retry that repeats the location lookup. Tapping a
 * store opens StoreFragment with that row's id.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.location.Location;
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
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.LocationUtils;
import com.nordavex.ptf.utils.TypeFacer;
import com.nordavex.ptf.worker.GetNearestStoreWorker;

import java.util.ArrayList;
import java.util.Locale;

@Service(AnLibWorkerService.class)
public class StoreLocatorFragment extends TabFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	
	/**
	 * Tag that ties the nearest-stores worker to its completion, failure and retry callbacks.
	 */
	private static final String WORKER_GET_NEAREST_STORES = "workerGetNearestStores";
	
	@InjectView(R.id.list_stores)
	private ListView mStoreList;
	
	/**
	 * Null whenever the list shows the placeholder; onItemClick uses this to tell real rows from
	 * it.
	 */
	private StoreAdapter mStoreAdapter;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.frag_store_locator, container, false);
	}
	
	@Override
    public int getTitle()
    {
		return R.string.storeLocatorTitle;
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
	    super.onViewCreated(view, savedInstanceState);
	    
	    View sectionView = view.findViewById(R.id.view_category_stores);
	    ((TextView)sectionView.findViewById(R.id.text_section)).setText(R.string.stores_by_Category);
	    // Both section views share this fragment as listener; onClick tells them apart by view id.
	    sectionView.setOnClickListener(this);
	    
	    sectionView = view.findViewById(R.id.view_location_stores);
	    sectionView.setOnClickListener(this);
	    ((TextView)sectionView.findViewById(R.id.text_section)).setText(R.string.stores_by_Location);
	    
	    mStoreList.setOnItemClickListener(this);
	    
	}
	
	@Override
    protected void onWorkerServiceConnect(AnLibWorkerService workerService)
    {
		super.onWorkerServiceConnect(workerService);
		// Hidden again on a lookup error or when the worker completes or fails.
		showProgress();
		
		// The location arrives asynchronously. Its results touch views or start the worker only
		// while isCommitable() returns true. The nearest stores are fetched again each time the
		// screen is shown, since a listing opened from here empties the stored places.
		LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener() {
			
			@Override
			public void onLocationFoundError()
			{
				if (isCommitable()) {
					mStoreAdapter = null;
					mStoreList.setAdapter(new EmptyAdapter(getActivity(), R.string.noStores));
					hideProgress();
				}
			}
			
			@Override
			public void onLocationFound(Location location)
			{
				if (isCommitable()) {
					restartWorker(WORKER_GET_NEAREST_STORES, new GetNearestStoreWorker(location));
				}
			}
		});
		
    }
	
	@Override
    public void onWorkerComplete(String workerTag, WorkerInfo<?> info)
    {
		super.onWorkerComplete(workerTag, info);
		if (workerTag.equals(WORKER_GET_NEAREST_STORES)) {
			hideProgress();
			// The worker's data is taken as the list of places; it may be empty.
			ArrayList<Place> places = (ArrayList<Place>) info.getData();
			// An empty result shows the noStores placeholder. mStoreAdapter is then cleared, even
			// after an earlier run filled it, so onItemClick ignores taps on the placeholder.
			if (places.size() > 0) {
				mStoreAdapter = new StoreAdapter(getActivity(), places);
				mStoreList.setAdapter(mStoreAdapter);
			}else {
				mStoreAdapter = null;
				mStoreList.setAdapter(new EmptyAdapter(getActivity(), R.string.noStores));
			}
		}
    }
	
	@Override
    public void onWorkerFail(String workerTag, WorkerInfo<?> info)
    {
		super.onWorkerFail(workerTag, info);
		if (workerTag.equals(WORKER_GET_NEAREST_STORES)) {
			hideProgress();
			// Cleared, like the lookup-error path, so the placeholder row cannot open a store.
			mStoreAdapter = null;
			mStoreList.setAdapter(new EmptyAdapter(getActivity(), R.string.noStores));
			showRetryDialog(info.getException().getMessage(), workerTag);
		}
		
    }
	
	@Override
	protected void onRetryDialogPositive(final String workerTag)
	{
		// The base class handles the dialog first; only the nearest-stores tag is retried here.
		super.onRetryDialogPositive(workerTag);
		if (workerTag.equals(WORKER_GET_NEAREST_STORES)) {
			showProgress();
			// The location is looked up again rather than reused, so the retry searches from where
			// the device is now.
			LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener() {
				
				@Override
				public void onLocationFoundError()
				{
					if (isCommitable()) {
						mStoreAdapter = null;
						mStoreList.setAdapter(new EmptyAdapter(getActivity(), R.string.noStores));
						hideProgress();
					}
				}
				
				@Override
				public void onLocationFound(Location location)
				{
					if (isCommitable()) {
						// Here workerTag equals WORKER_GET_NEAREST_STORES, so the retried worker
						// keeps the tag its callbacks check.
						restartWorker(workerTag, new GetNearestStoreWorker(location));
					}
				}
			});
		}
	}
	
	@Override
    public void onClick(View v)
    {
    	switch (v.getId()) {
			case R.id.view_category_stores:{
				// Opened without arguments; the categories screen fetches its own data.
				startFragment(StoreCategoriesFragment.class);
				break;
			}
			case R.id.view_location_stores:{
				startFragment(StoresByCountryFragment.class);
				break;
			}			
			default:
				break;
		}
    }

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
		if (mStoreAdapter != null) {
			// The id is the row's getItemId, i.e. the place id, not the list position.
			startFragment(StoreFragment.class, StoreFragment.newArg(id));
		}
    }
	
	/**
	 * Adapter that binds places to item_store_minimal rows through Holder.
	 */
	private static class StoreAdapter extends InflateBaseAdapter<Holder> 
	{
		
		private ArrayList<Place> mPlaces;
		
		public StoreAdapter(Context context, ArrayList<Place> places)
		{
			super(context,R.layout.item_store_minimal,Holder.class);
			// The list is kept by reference.
			mPlaces = places;
		}
		
		@Override
		public int getCount()
		{
			return mPlaces.size();
		}

		@Override
		public Place getItem(int position)
		{
			return mPlaces.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The place id is the row id, which onItemClick passes on to StoreFragment.
			return mPlaces.get(position).getId();
		}

		@Override
		protected void initHolder(int position, Holder holder)
		{
			super.initHolder(position, holder);
			// Typefaces are set on the holder's views here, while bindHolder only fills in text.
			TypeFacer.apply(holder.distance);
			TypeFacer.apply(holder.title);
		}
		
		
        @Override
        protected void bindHolder(int position, Holder holder)
        {
        	final Place place = getItem(position);
            holder.title.setText(place.getTitle());
            if (place.getDistance() != null) {
				// Two decimals in the default locale, e.g. 3.14159 becomes "3.14 km", or "3,14 km"
				// where a comma is the decimal mark.
				holder.distance.setText(String.format(Locale.getDefault(),"%.2f km",place.getDistance())); 
			}else {
				// Cleared so a recycled row never shows another store's distance.
				holder.distance.setText("");
			}
            
        }
		
		
	}
	
    public static class Holder
    {
    	
        @InjectView(R.id.text_distance)
        public TextView distance;

        @InjectView(R.id.text_title)
        public TextView title;
        
    }
	
	
	
	

}
