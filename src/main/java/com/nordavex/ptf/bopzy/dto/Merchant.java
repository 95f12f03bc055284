/*
 * Holds one merchant mapped from JSON: its name, code, group, logo, postal address parts, link,
 * type id and status id. The status is kept as an int that is mapped and as a Status object built
 * from it on demand.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.Direction;
import com.arellomobile.android.anlibsupport.json.JsonField;
import com.arellomobile.android.anlibsupport.json.JsonObject;
import com.nordavex.ptf.bopzy.enums.Status;

import java.io.Serializable;

@JsonObject(implicit = true)
public class Merchant implements Serializable {
	private static final long serialVersionUID = -6883357130965523588L;

	private int Id;
	private String Name;
	private String MerchantCode;
	private int MerchantGroupId;
	private String Logo;
	private String Address1;
	private String Address2;
	private String City;
	private String Region;
	private String PostCode;
	private String Country;
	private String Url;
	/**
	 * The mapped status value, from which getStatus derives the Status object.
	 */
	private int StatusId;
	@JsonField(direction = Direction.NONE)
	private Status mStatus;
	private int MerchantTypeId;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getMerchantCode() {
		return MerchantCode;
	}

	public int getMerchantGroupId() {
		return MerchantGroupId;
	}

	public String getLogo() {
		return Logo;
	}

	public String getAddress1() {
		return Address1;
	}

	public String getAddress2() {
		return Address2;
	}

	public String getCity() {
		return City;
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

	public String getUrl() {
		return Url;
	}

	/**
	 * Built from StatusId on the first call, then cached; StatusId has no setter, so the two never
	 * drift apart.
	 */
	public Status getStatus() {
		if (mStatus == null)
			mStatus = Status.newInstance(StatusId);

		return mStatus;
	}

	public int getMerchantTypeId() {
		return MerchantTypeId;
	}
}
