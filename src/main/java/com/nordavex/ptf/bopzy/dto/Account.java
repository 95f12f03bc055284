/*
 * Mapped from JSON by field name: an account's numeric id and its account number.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.JsonObject;

@JsonObject(implicit = true)
public class Account {
	private int Id;
	private String AccountNumber;

	public int getId() {
		return Id;
	}

	public String getAccountNumber() {
		return AccountNumber;
	}

}
