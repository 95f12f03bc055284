/*
 * A serializable value mapped from JSON, holding an id, title, description and two picture file
 * names. The picture getters turn a file name into a full URL under the brands folder.
 */
package com.nordavex.ptf.imobile.dto;

import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.json.JsonObject;

import java.io.Serializable;

/**
 * A brand sold in a country's stores, read from JSON only (keys "Brand._id", "Brand.title", ...),
 * with no table mapping. image and logo are file names in the brands folder of the image host.
 */
@JsonObject(implicit = true, value = "Brand")
public class Brand implements Serializable {

	private static final long serialVersionUID = 3620497164829050971L;

	private static final String PIC_BRANDS = "http://assets.example/app/img/brands/";

	private int _id;
	private String title;
	private String description;
	private String image;
	private String logo;

	public int getId() {
		return _id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns null for both a null and an empty picture name.
	 */
	public String getImage() {
		// A name such as a.png becomes the folder prefix followed by a.png; the bare prefix is
		// never returned.
		return TextUtils.isEmpty(image) ? null : PIC_BRANDS + image;
	}

	public String getLogo() {
		return TextUtils.isEmpty(logo) ? null : PIC_BRANDS + logo;
	}
}
