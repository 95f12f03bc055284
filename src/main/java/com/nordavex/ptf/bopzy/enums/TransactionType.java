/*
 * Maps transaction type codes: 1 gives STANDART, 2 gives REVERSAL, and anything else gives NONE.
 * Transaction uses it to resolve its TransactionTypeId.
 */
package com.nordavex.ptf.bopzy.enums;

public enum TransactionType {

	NONE(0), STANDART(1), REVERSAL(2);

	public int code;

	TransactionType(int val) {
		code = val;
	}

	public static TransactionType newInstance(int val) {

		TransactionType type;

		switch (val) {

		case 1:
			type = STANDART;
			break;

		case 2:
			type = REVERSAL;
			break;

		default:
			type = NONE;
			break;
		}

		return type;
	}

}
