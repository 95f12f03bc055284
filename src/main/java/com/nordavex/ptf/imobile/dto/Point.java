/*
 * Serializable point of interest read from JSON paths under Point, with no database mapping. It
 * serves as a ViewableObject with the title and address as its name lines and a fixed distance of
 * 0. Country and city are set by callers, and getPicture builds a full image address from the
 * stored file name.
 */
package com.nordavex.ptf.imobile.dto;

import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.json.JsonField;
import com.nordavex.ptf.ar.ViewableObject;

import java.io.Serializable;

public class Point implements Serializable, ViewableObject {

	private static final long serialVersionUID = -701312322217805910L;

	@JsonField("Point._id")
	private long _id;

	@JsonField("Point.language_id")
	private int language_id;

	@JsonField("Point.city_id")
	private long city_id;

	@JsonField("Point.title")
	private String title;

	@JsonField("Point.phone")
	private String phone;

	@JsonField("Point.description")
	private String description;

	@JsonField("Point.picture")
	private String picture;

	@JsonField("Point.address")
	private String address;

	@JsonField("Point.url")
	private String url;

	@JsonField("Point.opening_hours")
	private String opening_hours;

	@JsonField("Point.lat")
	private Double lat;

	@JsonField("Point.lon")
	private Double lon;

	/**
	 * The JSON key here is postcode, while Place reads post_code.
	 */
	@JsonField("Point.postcode")
	private String post_code;

	/**
	 * Set only through setCountry and setCity.
	 */
	private Country mCountry;
	private City mCity;

	public String getPhone() {
		return phone;
	}

	public Double getLong() {
		return lon;
	}

	public Double getLat() {
		return lat;
	}

	public String getPostcode() {
		return post_code;
	}

	public String getAddress() {
		return address;
	}

	public String getUrl() {
		return url;
	}

	public String getOpeningHours() {
		return opening_hours;
	}

	/**
	 * Null or empty gives null; "tower.jpg" becomes the points image folder plus "tower.jpg".
	 */
	public String getPicture() {
		String result = "http://assets.example/app/img/points/";

		if (TextUtils.isEmpty(picture)) {
			return null;
		} else {
			result += picture;
		}
		return result;
	}

	public long getCityId() {
		return city_id;
	}

	public int getLanguageId() {
		return language_id;
	}

	public String getTitle() {
		return title;
	}

	public long getId() {
		return _id;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String getNameLine1() {
		return title;
	}

	@Override
	public String getNameLine2() {
		return address;
	}

	@Override
	public double getLatitude() {
		// A missing latitude or longitude reads as 0, as for a Place.
		return lat == null ? 0D : lat;
	}

	@Override
	public double getLongitude() {
		return lon == null ? 0D : lon;
	}

	@Override
	public Double getDistance() {
		// Always 0, whatever the coordinates, unlike Place, which returns its stored distance.
		return 0D;
	}

	public Country getCountry() {
		return mCountry;
	}

	public void setCountry(Country country) {
		mCountry = country;
	}

	public City getCity() {
		return mCity;
	}

	public void setCity(City city) {
		mCity = city;
	}
}
