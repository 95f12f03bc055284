/*
 * Holds a linked third-party login mapped from JSON: a user id, an access token and a type id
 * turned into an IdentityType.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.Direction;
import com.arellomobile.android.anlibsupport.json.JsonField;
import com.arellomobile.android.anlibsupport.json.JsonObject;
import com.nordavex.ptf.bopzy.enums.IdentityType;

@JsonObject(implicit = true)
public class ThirdPartyAccount {

	private String ThirdPartyUserId;
	private String ThirdPartyAccessToken;
	private int ThirdPartyTypeId;
	@JsonField(direction = Direction.NONE)
	private IdentityType mThirdPartyType;

	public String getThirdPartyUserId() {
		return ThirdPartyUserId;
	}

	public String getThirdPartyAccessToken() {
		return ThirdPartyAccessToken;
	}

	/**
	 * Built from ThirdPartyTypeId on the first call and cached; the id has no setter, so the cache
	 * always matches it.
	 */
	public IdentityType getThirdPartyType() {
		if (mThirdPartyType == null)
			mThirdPartyType = IdentityType.newInstance(ThirdPartyTypeId);

		return mThirdPartyType;
	}

}
