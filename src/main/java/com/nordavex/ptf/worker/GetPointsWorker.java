/*
 * Fetches points for a country and a category, then attaches each point's city and country from
 * the local cache.
 */
package com.nordavex.ptf.worker;

import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.City;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Point;
import com.nordavex.ptf.imobile.request.GetPointsRequest;

import java.text.MessageFormat;
import java.util.ArrayList;

public class GetPointsWorker extends BaseWorker<ArrayList<Point>> {
	Country mCountry;
	Category mCategory;

	public GetPointsWorker(Country country, Category category) {
		setNeedCacheData(true);
		mCountry = country;
		mCategory = category;
	}

	@Override
	protected ArrayList<Point> doInBackground() throws Exception {
		ArrayList<Point> points = getNetworker().performRequest(new GetPointsRequest(mCountry, mCategory));

		for (Point point : points) {
			City city = getCity(point.getCityId());
			// The requested country is the default. When the city is known, the city's own country
			// replaces it, and that lookup can return null.
			point.setCountry(mCountry);
			if (city != null) {
				Country country = getCountry(city.getCountryId());
				point.setCity(city);
				point.setCountry(country);
			}
		}

		return points;
	}

	/**
	 * Built from both titles on each call, so each country and category has its own worker id.
	 */
	public static String getId(Country country, Category category) {
		// For example, titles France and Food give workerGetPointsFranceFood. Both arguments must
		// be non-null, because their titles are read directly.
		return MessageFormat.format("workerGetPoints{0}{1}", country.getTitle(), category.getTitle());
	}
}
