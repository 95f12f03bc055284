/*
 * Maps loyalty rule codes 1 to 3 to PRODUCT, POINTS and OTHER, and any other integer to NONE.
 */
package com.nordavex.ptf.bopzy.enums;

public enum LoyaltyRuleType {

	NONE(0),
	PRODUCT(1),
	POINTS(2),
	OTHER(3);

	public int code;

	LoyaltyRuleType(int val) {
		code = val;
	}

	public static LoyaltyRuleType newInstance(int val) {
		LoyaltyRuleType mode;

		switch (val) {

		case 1:
			mode = PRODUCT;
			break;

		case 2:
			mode = POINTS;
			break;

		case 3:
			mode = OTHER;
			break;
			
		default:
			mode = NONE;
			break;
		}

		return mode;
	}
}
