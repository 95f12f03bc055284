/*
 * Fetches a page of stores, or every match for a search query, for a country and a set of
 * categories. It builds each store's address from its city and country titles and saves the
 * stores. When a location is given it recomputes distances for stored places, and it then notifies
 * observers of the place URI. Both constructors turn data caching off.
 */
package com.nordavex.ptf.worker;

import android.location.Location;

import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.nordavex.ptf.app.TaxFreeDbHelper;
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.City;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.imobile.request.GetStoresRequest;
import com.nordavex.ptf.utils.ConfigUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class GetStoresWorker extends BaseWorker<ArrayList<Place>> {
	private ArrayList<Category> mCategories;
	private Location mLoc;
	private String mQuery;
	private Integer mCurrentCount;
	private Country mCountry;

	/**
	 * Paged mode: currentCount is the offset of the next page, and null counts as 0.
	 */
	public GetStoresWorker(Country country, ArrayList<Category> categories,Integer currentCount, Location loc) {
		setNeedCacheData(false);
		mCurrentCount = currentCount;
		mLoc = loc;
		mCountry = country;
		mCategories = categories;
	}

	/**
	 * This constructor sets no count: a query asks for every match in the country.
	 */
	public GetStoresWorker(Country country, ArrayList<Category> categories, Location loc, String query) {
		setNeedCacheData(false);
		mCountry = country;
		mCategories = categories;
		mLoc = loc;
		mQuery = query;
	}

	@Override
	protected ArrayList<Place> doInBackground() throws Exception {
		ArrayList<Place> stores =null;

		// A query takes priority over paging, so both limit and offset are 0.
		if (mQuery != null) {
			stores = getNetworker().performRequest(
					new GetStoresRequest(mCountry, null, mCategories, 0, 0, mQuery, mLoc));
		} else {
			// Paging uses ConfigUtils.LIMIT as the page size and the current count as the offset,
			// and the query is null here.
			stores = getNetworker().performRequest(
					new GetStoresRequest(mCountry, null, mCategories, ConfigUtils.LIMIT, mCurrentCount==null?0:mCurrentCount, mQuery, mLoc));
		}
		final ArrayList<Place> places = stores;
		// A copy, so the loop can overwrite its coordinates while mLoc stays the origin.
		final Location loc = mLoc==null?null:new Location(mLoc);
		for (Place place : places) {
			// The address is rebuilt only when the city is known. City Paris with country France
			// gives "Paris, France", and with no country it is just "Paris". Places without a city
			// keep the address they arrived with.
			StringBuilder sb = new StringBuilder();
			City city = getCity(place.getCityId());
			place.setCity(city);
			if (city != null) {
				sb.append(city.getTitle());
				Country country = getCountry(city.getCountryId());
				place.setCountry(country);
				if (country != null) {
					sb.append(", ").append(country.getTitle());
				}
				place.setAddress(sb.toString());
			}
		}
		final Dao<Place, ?> dao = getDBHelper().getDao(Place.class);
		// Each save is tried on its own: a failing place is logged and skipped, so the rest are
		// still stored.
		dao.callBatchTasks(new Callable<Object>() {
			@Override
			public Object call() throws SQLException {
				for (Place place : places) {
					try {
						dao.createOrUpdate(place);
					} catch (Exception e) {
						SysLog.e("GetStoresWorker.doInBackground().new Callable() {...}", "create place",e);
					}
				}
				return null;
			}
		});
		if (loc != null) {
			// recompute distances for every stored place, not only the fetched ones
			dao.callBatchTasks(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					// Walks the whole table and writes back every row, including rows without
					// coordinates, whose distance stays as it was.
					for (Place place : dao) {
						if (place.getLat()!=null&&place.getLong()!=null){
							loc.reset();
							loc.setLatitude(place.getLatitude());
							loc.setLongitude(place.getLongitude());
							// Unlike the refund workers, this distance stays in metres rather than
							// kilometres.
							double distance = mLoc.distanceTo(loc);
							place.setDistance(distance);
						}
						dao.update(place);
					}
					return null;
				}
			});
		}
		// Observers are told only after all writes, and the null id notifies the whole place URI.
		notifyDataSetChange(TaxFreeDbHelper.PremierFreeUris.PLACE, null);
		return places;
	}

}
