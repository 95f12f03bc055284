/*
 * Maps general status codes to constants: 1 gives ACTIVE, 2 gives INACTIVE, 3 gives DELETED, and
 * anything else gives NONE.
 */
package com.nordavex.ptf.bopzy.enums;

public enum Status {

	NONE(0),
	ACTIVE(1),
	INACTIVE(2),
	DELETED(3);

	public int code;

	Status(int val) {
		code = val;
	}

	public static Status newInstance(int val) {
		Status mode;

		switch (val) {
		case 1:
			mode = ACTIVE;
			break;

		case 2:
			mode = INACTIVE;
			break;

		case 3:
			mode = DELETED;
			break;

		default:
			mode = NONE;
			break;
		}

		return mode;
	}
}
