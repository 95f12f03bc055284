/*
 * Serializable contact record for one office or country entry, marked for implicit JSON mapping
 * under the name Contact. Every field has a getter and none has a setter.
 */
package com.nordavex.ptf.imobile.dto;

import com.arellomobile.android.anlibsupport.json.JsonObject;

import java.io.Serializable;

@JsonObject(implicit = true, value = "Contact")
public class Contact implements Serializable {

	private static final long serialVersionUID = -7914623074260114184L;

	/**
	 * Ids here are int, while City and Country use long.
	 */
	private int _id;
	private int language_id;
	private String country;
	private String phone;
	private String fax;
	private String email;
	private String address;
	private String description;

	public int getLanguageId() {
		return language_id;
	}

	public String getPhone() {
		return phone;
	}

	public String getFax() {
		return fax;
	}

	public int getId() {
		return _id;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getCountry() {
		return country;
	}

	public String getDescription() {
		return description;
	}
}
