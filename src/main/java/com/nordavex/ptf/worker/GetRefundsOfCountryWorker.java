/*
 * Fetches the refund places of one country and attaches that country and each place's city. It
 * sets distances in kilometres from an optional location and returns the places nearest first.
 */
package com.nordavex.ptf.worker;

import android.location.Location;

import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.RefundPlace;
import com.nordavex.ptf.imobile.request.GetRefundsRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetRefundsOfCountryWorker extends BaseWorker<ArrayList<RefundPlace>> {
	/**
	 * A fixed id that every instance shares, whatever country it was built for.
	 */
	public static final String ID = "getRefundsOfCountryWorkerId";
	Country mCountry;
	private Location mLoc;

	public GetRefundsOfCountryWorker(Country country, Location loc) {
		mCountry = country;
		mLoc = loc;
		setNeedCacheData(true);
	}

	@Override
	protected ArrayList<RefundPlace> doInBackground() throws Exception {
		ArrayList<RefundPlace> points = getNetworker().performRequest(new GetRefundsRequest(mCountry));

		for (RefundPlace point : points) {
			point.setCountry(mCountry);
			// The country is always the one requested, so no country lookup happens here.
			point.setCity(getCity(point.getCityId()));
		}

		if (mLoc != null) {
			Location loc = new Location(mLoc);
			for (RefundPlace test : points) {
				if (test.getLat() != null && test.getLong() != null) {
					loc.reset();
					loc.setLatitude(test.getLat());
					loc.setLongitude(test.getLong());
					double distance = mLoc.distanceTo(loc) / 1000.0;
					test.setDistance(distance);
				}
			}
		}
		// A place without a distance counts as Double.MAX_VALUE and sorts last, so distances 3.2,
		// none and 0.8 order as 0.8, 3.2, none. With no location all places tie, and because
		// Collections.sort is stable they keep the server order.
		Collections.sort(points, new Comparator<RefundPlace>() {
			@Override
			public int compare(RefundPlace lhs, RefundPlace rhs) {
				double l = lhs.getDistance() == null ? Double.MAX_VALUE : lhs.getDistance();
				double r = rhs.getDistance() == null ? Double.MAX_VALUE : rhs.getDistance();
				return l > r ? 1 : l < r ? -1 : 0;
			}
		});
		return points;
	}

}
