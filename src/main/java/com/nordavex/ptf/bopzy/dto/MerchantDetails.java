/*
 * Groups what JSON mapping returns for one merchant: its record, enabled services, check-in and
 * loyalty rules, and whether it was visited.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.JsonObject;

@JsonObject(implicit = true)
public class MerchantDetails {

	private Merchant Merchant;
	private MerchantServices MerchantServices;
	private CheckInRule[] CheckInRules;
	private LoyaltyRule[] LoyaltyRules;
	private boolean HasVisited;

	public Merchant getMerchant() {
		return Merchant;
	}

	public MerchantServices getMerchantServices() {
		return MerchantServices;
	}

	public CheckInRule[] getCheckInRules() {
		return CheckInRules;
	}

	public LoyaltyRule[] getLoyaltyRules() {
		return LoyaltyRules;
	}

	public boolean hasVisited() {
		return HasVisited;
	}

}
