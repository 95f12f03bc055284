/*
 * Tags user states with codes 1 to 3, with no NONE constant and no lookup method.
 */
package com.nordavex.ptf.bopzy.enums;

public enum UserStatus {

	ACTIVE(1), INACTIVE(2), LOCKED(3);

	public int code;

	UserStatus(int val) {
		code = val;
	}
}
