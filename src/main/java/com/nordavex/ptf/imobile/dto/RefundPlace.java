/*
 * Serializable refund place read from JSON paths under RefundPlace and editable through setters.
 * It serves as a ViewableObject with the operator as its first name line and no second line. City
 * and country are attached by callers. getImage and setImage work on a bare file name, and
 * getImage adds the folder.
 */
package com.nordavex.ptf.imobile.dto;

import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.json.Direction;
import com.arellomobile.android.anlibsupport.json.JsonField;
import com.nordavex.ptf.ar.ViewableObject;

import java.io.Serializable;

public class RefundPlace implements Serializable, ViewableObject {

	private static final long serialVersionUID = -701122912217805910L;

	@JsonField("RefundPlace._id")
	private int _id;

	@JsonField("RefundPlace.city_id")
	private int city_id;

	@JsonField("RefundPlace.language_id")
	private int language_id;

	@JsonField("RefundPlace.user_id")
	private int user_id;

	@JsonField("RefundPlace.operator")
	private String operator;

	/**
	 * Primitive doubles, so a missing value is 0.0; getLat and getLong box them and never return
	 * null.
	 */
	@JsonField("RefundPlace.lat")
	private double lat;

	@JsonField("RefundPlace.lon")
	private double lon;

	@JsonField("RefundPlace.address")
	private String address;

	@JsonField("RefundPlace.type")
	private String type;

	@JsonField("RefundPlace.picture")
	private String picture;

	@JsonField("RefundPlace.location")
	private String location;

	@JsonField(direction = Direction.NONE)
	private City mCity;

	@JsonField(direction = Direction.NONE)
	private Country mCountry;

	/**
	 * Read from the path 0.distance; setDistance can replace it, and it is null if neither
	 * supplies one.
	 */
	@JsonField("0.distance")
	private Double distance;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	public int getCityId() {
		return city_id;
	}

	public void setCityId(int city) {
		city_id = city;
	}

	public void setLat(double latitude) {
		lat = latitude;
	}

	public void setLong(double longitude) {
		lon = longitude;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLong() {
		return lon;
	}

	public String getImage() {
		String result = "http://assets.example/app/img/refund_places/";

		// Null or empty gives null; after setImage("desk.jpg") this returns the refund places
		// image folder plus "desk.jpg".
		if (TextUtils.isEmpty(picture)) {
			return null;
		} else {
			result += picture;
		}
		return result;
	}

	public void setImage(String image) {
		this.picture = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getNameLine1() {
		return operator;
	}

	@Override
	public String getNameLine2() {
		// Always null, so a viewer gets only one name line for a refund place.
		return null;
	}

	@Override
	public double getLatitude() {
		return lat;
	}

	@Override
	public double getLongitude() {
		return lon;
	}

	@Override
	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double dist) {
		distance = dist;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String op) {
		operator = op;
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
