/*
 * Fetches refund places near a location and attaches city and country from the local cache. When a
 * location is given, it also sets each place's distance in kilometres.
 */
package com.nordavex.ptf.worker;

import android.location.Location;

import com.nordavex.ptf.imobile.dto.City;
import com.nordavex.ptf.imobile.dto.RefundPlace;
import com.nordavex.ptf.imobile.request.GetNearestRefundsRequest;

import java.util.ArrayList;

public class GetNearestRefundsWorker extends BaseWorker<Object> {
	private Location mLoc; 

	public GetNearestRefundsWorker(Location location) {
		mLoc = location;
		setNeedCacheData(true);
	}

	@Override
	protected Object doInBackground() throws Exception {
		ArrayList<RefundPlace> refundPlaces = getNetworker().performRequest(new GetNearestRefundsRequest(null, mLoc,4,0));
		for (RefundPlace refundPlace : refundPlaces) {
			City city = getCity(refundPlace.getCityId());
			// getCity returns null only when it has just filled the city table and the id was
			// still missing. Such places get neither city nor country.
			if (city!=null){
				refundPlace.setCity(city);
				refundPlace.setCountry(getCountry(city.getCountryId()));
			}
		}
		if (mLoc != null){
			// One copy of the user's location is reused for every place, and reset clears it
			// before the new coordinates go in. A place that lacks either coordinate keeps no
			// distance.
			Location loc= new Location(mLoc);
			for (RefundPlace test : refundPlaces) {
				if (test.getLong()==null||test.getLat()==null){
					continue;
				}
				loc.reset();
				loc.setLatitude(test.getLatitude());
				loc.setLongitude(test.getLongitude());
				// distanceTo gives metres, so dividing by 1000 turns 2500 m into 2.5.
				double distance = mLoc.distanceTo(loc)/1000.0;
				test.setDistance(distance);
			}			
		}
		return refundPlaces;
	}

}
