/*
 * Bundles what JSON mapping returns for one merchant balance: the merchant, coupons, the loyalty
 * and prepay balances, and check-in and loyalty rules.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.Direction;
import com.arellomobile.android.anlibsupport.json.JsonField;
import com.arellomobile.android.anlibsupport.json.JsonObject;

import java.io.Serializable;

@JsonObject(implicit = true)
public class BalanceDetails implements Serializable {
	private static final long serialVersionUID = -4749330122223119902L;

	private Merchant Merchant;
	/**
	 * Both rule arrays carry direction NONE in their JSON mapping, unlike Coupons, which
	 * setCoupons can also replace after mapping.
	 */
	@JsonField(direction = Direction.NONE)
	private CheckInRule[] CheckInRules;
	private Coupon[] Coupons;
	private LoyaltyBalance LoyaltyBalance;
	@JsonField(direction = Direction.NONE)
	private LoyaltyRule[] LoyaltyRules;
	private PrepayBalance PrepayBalance;

	public Merchant getMerchant() {
		return Merchant;
	}

	public CheckInRule[] getCheckInRules() {
		return CheckInRules;
	}

	public Coupon[] getCoupons() {
		return Coupons;
	}
	
	public void setCoupons(Coupon[] value) {
		this.Coupons = value;
	}

	public LoyaltyBalance getLoyaltyBalance() {
		return LoyaltyBalance;
	}

	public LoyaltyRule[] getLoyaltyRules() {
		return LoyaltyRules;
	}

	public PrepayBalance getPrepayBalance() {
		return PrepayBalance;
	}

}
