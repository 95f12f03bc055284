/*
 * Holds one loyalty rule mapped from JSON: its description, the accumulated, reward and target
 * values, and a type id. The type id is the mapped value, and the LoyaltyRuleType object is
 * derived from it only when asked for.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.Direction;
import com.arellomobile.android.anlibsupport.json.JsonField;
import com.arellomobile.android.anlibsupport.json.JsonObject;
import com.nordavex.ptf.bopzy.enums.LoyaltyRuleType;

import java.io.Serializable;

@JsonObject(implicit = true)
public class LoyaltyRule implements Serializable {
	private static final long serialVersionUID = 3503909420592399013L;

	private int Id;
	private String Description;
	private double AccumulatedValue;
	private double RewardValue;
	private double TargetValue;
	@JsonField(direction = Direction.NONE)
	private LoyaltyRuleType mLoyaltyRuleType;
	private int LoyaltyRuleTypeId;

	public int getId() {
		return Id;
	}

	public String getDescription() {
		return Description;
	}

	public double getAccumulatedValue() {
		return AccumulatedValue;
	}

	public double getRewardValue() {
		return RewardValue;
	}

	public double getTargetValue() {
		return TargetValue;
	}

	/**
	 * Built from LoyaltyRuleTypeId on the first call and cached; the type id has no setter, so the
	 * cache always matches it.
	 */
	public LoyaltyRuleType getLoyaltyRuleType() {
		if (mLoyaltyRuleType == null)
			mLoyaltyRuleType = LoyaltyRuleType.newInstance(LoyaltyRuleTypeId);

		return mLoyaltyRuleType;
	}

}
