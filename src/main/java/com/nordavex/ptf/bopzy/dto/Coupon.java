/*
 * Holds one coupon mapped from JSON: its code, description, expiry, image, owning merchant, link,
 * redemption count and two flags.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.JsonField;
import com.arellomobile.android.anlibsupport.json.JsonObject;

import java.io.Serializable;
import java.util.Date;

@JsonObject(implicit = true)
public class Coupon implements Serializable {
	private static final long serialVersionUID = -4464717016892967096L;

	private int Id;
	private String Code;
	private String Description;
	/**
	 * Read with a millisecond timestamp pattern that has no time-zone part.
	 */
	@JsonField(datePattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
	private Date ExpireDate;
	private String Image;
	/**
	 * Nested merchant, mapped from the same JSON object.
	 */
	private Merchant Merchant;
	private boolean IsShareable;
	private String Url;
	private int RedemptionsAvailable;
	private boolean IsRedeemable;

	public int getId() {
		return Id;
	}

	public String getCode() {
		return Code;
	}

	public String getDescription() {
		return Description;
	}

	public Date getExpireDate() {
		return ExpireDate;
	}

	public String getImage() {
		return Image;
	}

	public Merchant getMerchant() {
		return Merchant;
	}

	public String getUrl() {
		return Url;
	}

	/**
	 * Returns the IsShareable field despite its spelling.
	 */
	public boolean isIShareable() {
		return IsShareable;
	}

	public int getRedemptionsAvailable() {
		return RedemptionsAvailable;
	}

	public boolean isRedeemable() {
		return IsRedeemable;
	}

}
