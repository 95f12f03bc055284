package com.nordavex.ptf.imobile.dto;

import com.arellomobile.android.anlibsupport.json.JsonObject;

import java.io.Serializable;

/**
 * Read from JSON only, with no table mapping.
 */
@JsonObject(implicit = true, value = "Language")
public class Language implements Serializable {

	private static final long serialVersionUID = -4944212544182082821L;

	private int _id;
	private String name;

	public int getId() {
		return _id;
	}

	public String getName() {
		return name;
	}
}
