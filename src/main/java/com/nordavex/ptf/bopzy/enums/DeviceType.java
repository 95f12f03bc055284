/*
 * Maps device codes to constants: 1 gives SMART_PHONE, and every other value, including 0, gives
 * NONE.
 */
package com.nordavex.ptf.bopzy.enums;

public enum DeviceType {

	NONE(0), SMART_PHONE(1);

	public int code;

	DeviceType(int val) {
		code = val;
	}

	public static DeviceType newInstance(int val) {
		DeviceType mode;

		switch (val) {

		case 1:
			mode = SMART_PHONE;
			break;

		default:
			mode = NONE;
			break;
		}

		return mode;
	}
}
