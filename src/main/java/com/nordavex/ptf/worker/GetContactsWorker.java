/*
 * Fetches all contacts from the server and groups them by country, keeping each country in the
 * order it first appears.
 */
package com.nordavex.ptf.worker;

import com.nordavex.ptf.imobile.dto.Contact;
import com.nordavex.ptf.imobile.dto.ContactsGroup;
import com.nordavex.ptf.imobile.request.GetContactsRequest;

import java.util.ArrayList;

public class GetContactsWorker extends BaseWorker<ArrayList<ContactsGroup>> {

	public GetContactsWorker() {
		setNeedCacheData(true);
	}

	@Override
	protected ArrayList<ContactsGroup> doInBackground() throws Exception {
		ArrayList<Contact> contacts = getNetworker().performRequest(new GetContactsRequest());
		ArrayList<ContactsGroup> list = new ArrayList<ContactsGroup>();
		// Each contact joins the first group whose country equals its own, found by a linear
		// search over the groups so far. For example, contacts with countries A, B, A yield group
		// A with two contacts, then group B with one.
		for (Contact contact : contacts) {
			boolean found = false;
			for (ContactsGroup contactsGroup : list) {
				if (contactsGroup.country.equals(contact.getCountry())) {
					contactsGroup.contacts.add(contact);
					found = true;
					break;
				}
			}
			// No group matched, so a new group is opened and appended at the end of the list.
			if (!found) {
				ContactsGroup contactsGroup = new ContactsGroup();
				contactsGroup.country = contact.getCountry();
				contactsGroup.contacts = new ArrayList<Contact>();
				contactsGroup.contacts.add(contact);
				list.add(contactsGroup);
			}
		}
		return list;
	}

}
