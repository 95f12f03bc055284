/*
 * Maps integer card status codes to constants, and any code other than 1 or 2 becomes NONE.
 */
package com.nordavex.ptf.bopzy.enums;

public enum CardStatus {

	NONE(0), ACTIVE(1), DISABLE(2);

	public int code;

	CardStatus(int val) {
		code = val;
	}

	public static CardStatus newInstance(int val) {
		CardStatus mode;

		switch (val) {
		case 1:
			mode = ACTIVE;
			break;

		case 2:
			mode = DISABLE;
			break;

		default:
			mode = NONE;
			break;
		}

		return mode;
	}
}
