/*
 * Serializable category record with id, language id and title, marked for implicit JSON mapping
 * under the name Category; only the title has a setter.
 */
package com.nordavex.ptf.imobile.dto;

import com.arellomobile.android.anlibsupport.json.JsonObject;

import java.io.Serializable;

@JsonObject(implicit = true, value = "Category")
public class Category implements Serializable {

	private static final long serialVersionUID = -1543230541990594150L;

	private long _id;
	private int language_id;
	private String title;

	public long getId() {
		return _id;
	}

	public int getLanguageId() {
		return language_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
