/*
 * Fetches stores near a location and attaches city and country from the local cache. It saves
 * every store to the database in one batch and returns the list.
 */
package com.nordavex.ptf.worker;

import android.location.Location;

import com.nordavex.ptf.imobile.dto.City;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.imobile.request.GetNearestStoresRequest;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class GetNearestStoreWorker extends BaseWorker<ArrayList<Place>> {
	private Location mLoc;

	public GetNearestStoreWorker(Location location) {
		setNeedCacheData(true);
		mLoc = location;
	}

	@Override
	protected ArrayList<Place> doInBackground() throws Exception {
		final ArrayList<Place> stores = getNetworker().performRequest(new GetNearestStoresRequest(mLoc, 4, 0));
		for (Place place : stores) {
			City city = getCity(place.getCityId());
			// The city is set even when it is null. The country lookup needs the city's country
			// id, so it is skipped in that case.
			place.setCity(city);
			if (city != null) {
				Country country = getCountry(city.getCountryId());
				place.setCountry(country);
			}
		}

		final Dao<Place, ?> dao = getDBHelper().getDao(Place.class);
		// createOrUpdate inserts new stores and overwrites rows with the same id. Here a single
		// failing row ends the batch and fails the worker.
		dao.callBatchTasks(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				for (Place place : stores) {
					dao.createOrUpdate(place);
				}
				return null;
			}
		});

		return stores;
	}

}
