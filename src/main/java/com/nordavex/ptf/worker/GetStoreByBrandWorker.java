/*
 * Fetches the stores of a brand within a country and attaches each store's city from the local
 * cache.
 */
package com.nordavex.ptf.worker;

import com.nordavex.ptf.imobile.dto.Brand;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.imobile.request.GetStoresByBrandRequest;

import java.util.ArrayList;

public class GetStoreByBrandWorker extends BaseWorker<Object> {
	private Long mCountyId, mBrandId;

	public GetStoreByBrandWorker(Country country, Brand brand) {
		// Either argument may be null, and the matching id then stays null when it is passed to
		// the request.
		if (country != null) {
			mCountyId = country.getId();
		}
		if (brand != null) {
			mBrandId = (long) brand.getId();
		}
		setNeedCacheData(true);
	}

	@Override
	protected Object doInBackground() throws Exception {
		ArrayList<Place> places = getNetworker().performRequest(new GetStoresByBrandRequest(mBrandId, mCountyId));
		for (Place place : places) {
			place.setCity(getCity(place.getCityId()));
		}
		return places;
	}

}
