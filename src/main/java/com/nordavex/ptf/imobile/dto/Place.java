/*
 * Serializable place record that is both parsed from JSON paths under Place and stored in the
 * Place table through ORMLite. It acts as a ViewableObject: title and description serve as its two
 * name lines, and its coordinates are read as plain doubles. The address text, city and country
 * are not read from JSON and are set by callers. getPicture builds a full image address from the
 * stored file name.
 */
package com.nordavex.ptf.imobile.dto;

import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.json.Direction;
import com.arellomobile.android.anlibsupport.json.JsonField;
import com.nordavex.ptf.ar.ViewableObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Place")
public class Place implements Serializable, ViewableObject {

	private static final long serialVersionUID = -701312957217805910L;

	/**
	 * Matches the tableName given in the DatabaseTable annotation.
	 */
	public final static String TABLE_NAME = "Place";

	public static class Column {

		public final static String ID = "_id";
		public final static String CITY_ID = "city_id";
		public final static String LANG_ID = "language_id";
		public final static String USER_ID = "user_id";
		public final static String TITLE = "title";
		public final static String DESC = "description";
		public final static String PIC = "picture";
		public final static String ADDRESS_1 = "address_1";
		public final static String ADDRESS_2 = "address_2";
		public final static String POSTCODE = "post_code";
		public final static String LAT = "lat";
		public final static String LON = "lon";
		public final static String PHONE = "phone";
		public final static String HOURS = "opening_hours";
		public final static String ADDRESS = "address";
		public final static String CITY = "city";
		public final static String COUNTRY = "county";
		public final static String DISTANCE = "distance";
	}

	@JsonField("Place._id")
	@DatabaseField(columnName = Column.ID, id = true)
	private long _id;

	@JsonField("Place.language_id")
	@DatabaseField(columnName = Column.LANG_ID)
	private int language_id;

	@JsonField("Place.user_id")
	@DatabaseField(columnName = Column.USER_ID)
	private long user_id;

	@JsonField("Place.city_id")
	@DatabaseField(columnName = Column.CITY_ID)
	private long city_id;

	@JsonField("Place.title")
	@DatabaseField(columnName = Column.TITLE)
	private String title;

	@JsonField("Place.phone")
	@DatabaseField(columnName = Column.PHONE)
	private String phone;

	@JsonField("Place.description")
	@DatabaseField(columnName = Column.DESC)
	private String description;

	@JsonField("Place.picture")
	@DatabaseField(columnName = Column.PIC)
	private String picture;

	@JsonField("Place.address_1")
	@DatabaseField(columnName = Column.ADDRESS_1)
	private String address_1;

	@JsonField("Place.address_2")
	@DatabaseField(columnName = Column.ADDRESS_2)
	private String address_2;

	@JsonField("Place.opening_hours")
	@DatabaseField(columnName = Column.HOURS)
	private String opening_hours;

	/**
	 * Boxed so a missing coordinate stays null here; getLat and getLong pass that null on, while
	 * the ViewableObject getters turn it into 0.
	 */
	@JsonField("Place.lat")
	@DatabaseField(columnName = Column.LAT)
	private Double lat;

	@JsonField("Place.lon")
	@DatabaseField(columnName = Column.LON)
	private Double lon;

	@JsonField("Place.post_code")
	@DatabaseField(columnName = Column.POSTCODE)
	private String post_code;

	/**
	 * Read from the path 0.distance rather than from under Place; setDistance can replace it, and
	 * it stays null if neither supplies a value.
	 */
	@JsonField("0.distance")
	@DatabaseField(columnName = Column.DISTANCE)
	private Double distance;

	/**
	 * Not read from JSON but stored in the address column, so it is filled only through setAddress
	 * or by loading a saved row.
	 */
	@JsonField(direction = Direction.NONE)
	@DatabaseField(columnName = Column.ADDRESS)
	private String mAddress;

	/**
	 * Neither read from JSON nor stored in the table; callers attach these with setCity and
	 * setCountry.
	 */
	@JsonField(direction = Direction.NONE)
	private City mCity;

	@JsonField(direction = Direction.NONE)
	private Country mCountry;

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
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

	public String getAddress1() {
		return address_1;
	}

	public String getAddress2() {
		return address_2;
	}

	public String getOpeningHours() {
		return opening_hours;
	}

	public String getPicture() {
		String result = "http://assets.example/app/img/places/";

		// Null or empty gives null; "cafe.jpg" becomes the places image folder plus "cafe.jpg".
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

	public long getUserId() {
		return user_id;
	}

	@Override
	public String getNameLine1() {
		return title;
	}

	@Override
	public String getNameLine2() {
		return description;
	}

	@Override
	public double getLatitude() {
		// A null latitude becomes 0.0; the same holds for longitude below.
		return lat == null ? 0D : lat;
	}

	@Override
	public double getLongitude() {
		return lon == null ? 0D : lon;
	}

	@Override
	public Double getDistance() {
		return distance;
	}

	public City getCity() {
		return mCity;
	}

	public void setCity(City city) {
		mCity = city;
	}

	public Country getCountry() {
		return mCountry;
	}

	public void setCountry(Country country) {
		mCountry = country;
	}

}
