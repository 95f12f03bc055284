/*
 * Says which loyalty and prepay programmes a merchant runs, each as an on/off flag and a programme
 * name.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.JsonObject;

@JsonObject(implicit = true)
public class MerchantServices {
	private boolean LoyaltyEnabled;
	private String LoyaltyProgramName;
	private boolean PrepayEnabled;
	private String PrepayProgramName;

	public boolean isLoyaltyEnabled() {
		return LoyaltyEnabled;
	}

	public String getLoyaltyProgramName() {
		return LoyaltyProgramName;
	}

	public boolean isPrepayEnabled() {
		return PrepayEnabled;
	}

	public String getPrepayProgramName() {
		return PrepayProgramName;
	}

}
