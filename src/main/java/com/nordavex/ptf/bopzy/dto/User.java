/*
 * A user profile bound from JSON and exposed through getters only, with no setters. It carries
 * login name, password, personal details and a postal address.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.JsonField;
import com.arellomobile.android.anlibsupport.json.JsonObject;

import java.util.Date;

@JsonObject(implicit = true)
public class User {
	private int Id;
	private String Username;
	private String Password;
	private String FirstName;
	private String LastName;
	private String Gender;
	private String EmailAddress;
	private String PhoneNumber;
	/**
	 * Date-only pattern, so a time of day is neither read nor kept for the birth date.
	 */
	@JsonField(datePattern = "yyyy-MM-dd")
	private Date DateOfBirth;
	private String Address1;
	private String Address2;
	private String Region;
	private String PostCode;
	private String Country;

	public int getId() {
		return Id;
	}

	public String getUsername() {
		return Username;
	}

	public String getPassword() {
		return Password;
	}

	public String getFirstName() {
		return FirstName;
	}

	public String getLastName() {
		return LastName;
	}

	public String getGender() {
		return Gender;
	}

	public String getEmailAddress() {
		return EmailAddress;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public Date getDateOfBirth() {
		return DateOfBirth;
	}

	public String getAddress1() {
		return Address1;
	}

	public String getAddress2() {
		return Address2;
	}

	public String getRegion() {
		return Region;
	}

	public String getPostCode() {
		return PostCode;
	}

	public String getCountry() {
		return Country;
	}

}
