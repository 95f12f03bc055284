/*
 * Serializable country record marked for implicit JSON mapping under the name Country. Only id,
 * language id, places, refunds and title are stored in the Country table. Population, minimum
 * purchase amount, picture and the nested City are held on the object only. getPicture turns the
 * stored file name into a full image address.
 */
package com.nordavex.ptf.imobile.dto;

import com.arellomobile.android.anlibsupport.json.JsonField;
import com.arellomobile.android.anlibsupport.json.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@JsonObject(implicit = true, value = "Country")
@DatabaseTable(tableName = "Country")
public class Country implements Serializable {

	private static final long serialVersionUID = -6760214727778677484L;

	public static class Column {

		public final static String TITLE = "title";
		public final static String ID = "_id";
		/**
		 * The language column is stored under this name, which differs from the field name
		 * language_id.
		 */
		public final static String LAGUAGE_ID = "laguage_id";
		public final static String REFUNDS = "refunds";
		public final static String PLACES = "places";
	}

	@DatabaseField(columnName = Column.ID, id = true)
	private long _id;

	@DatabaseField(columnName = Column.LAGUAGE_ID)
	private int language_id;

	@DatabaseField(columnName = Column.PLACES)
	private long places;

	@DatabaseField(columnName = Column.REFUNDS)
	private long refunds;

	@DatabaseField(columnName = Column.TITLE)
	private String title;

	/**
	 * No DatabaseField annotation, so these three values are not written to the Country table.
	 */
	private String population;
	private String minimum_purchase_amount;
	private String picture;

	/**
	 * Read from the JSON path Country.City; setCity can replace it afterwards.
	 */
	@JsonField("Country.City")
	private City city;

	public long getId() {
		return _id;
	}

	public int getLanguageId() {
		return language_id;
	}

	public long getPlaces() {
		return places;
	}

	public long getRefunds() {
		return refunds;
	}

	public String getTitle() {
		return title;
	}
	
	public String getPopulation(){
		return population;
	}
	
	public String getMinimumPurchaseAmount(){
		return minimum_purchase_amount;
	}
	
	public String getPicture(){
		// Only null gives null; any other value, even an empty string, is appended to the
		// countries image folder, so "fr.png" becomes that folder plus "fr.png".
		return picture != null ? "http://assets.example/app/img/countries/" + picture : null;
	}
	
	public City getCity(){
		return city;
	}
	
	public void setCity(City iCity){
		city = iCity;
	}
}
