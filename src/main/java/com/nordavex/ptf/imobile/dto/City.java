/*
 * Serializable city record with id, title, country id and language id. It is marked for implicit
 * JSON mapping under the name City and stored in the City table through ORMLite annotations. It
 * exposes getters only.
 */
package com.nordavex.ptf.imobile.dto;

import com.arellomobile.android.anlibsupport.json.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@JsonObject(implicit = true, value = "City")
@DatabaseTable(tableName = "City")
public class City implements Serializable {

	private static final long serialVersionUID = -6987986083513051603L;

	/**
	 * Column names used by the field annotations below, kept in one place so queries can use the
	 * same strings.
	 */
	public static class Column {

		public final static String ID = "_id";
		public final static String TITLE = "title";
		public final static String COUNTRY_ID = "country_id";
		public final static String LANGUAGE_ID = "language_id";
	}

	/**
	 * Marked as the table's id, so it is the key ORMLite uses to find this row.
	 */
	@DatabaseField(columnName = Column.ID, id = true)
	private long _id;

	/**
	 * An object built without a title holds an empty string rather than null.
	 */
	@DatabaseField(columnName = Column.TITLE)
	private String title = "";

	@DatabaseField(columnName = Column.COUNTRY_ID)
	private long country_id;

	@DatabaseField(columnName = Column.LANGUAGE_ID)
	private int language_id;

	public long getId() {
		return _id;
	}

	public int getLanguageId() {
		return language_id;
	}

	public String getTitle() {
		return title;
	}

	public long getCountryId() {
		return country_id;
	}
}
