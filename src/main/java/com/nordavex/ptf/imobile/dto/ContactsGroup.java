/*
 * Mutable holder pairing a country name with its Contact list; both public fields start null.
 */
package com.nordavex.ptf.imobile.dto;

import java.util.ArrayList;

public class ContactsGroup {

	public String country;
	public ArrayList<Contact> contacts;

}
