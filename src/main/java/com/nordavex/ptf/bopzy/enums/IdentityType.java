/*
 * Maps integer identity codes to constants through an explicit switch. The codes are not
 * contiguous, since they run 0 to 7, then 10, 20 to 22 and 99.
 */
package com.nordavex.ptf.bopzy.enums;

public enum IdentityType {

	NONE(0),
	PAN(1),
	SHORT_PAN(2),
	TRACK_1(3),
	TRACK_2(4),
	TRACK_3(5),
	QR_CODE(6),
	MOBILE_NUMBER(7),
	DEVICE(10),
	FACEBOOK(20),
	TWITTER(21),
	FOURSQUARE(22),
	DEFAULT(99);

	public int code;

	IdentityType(int val) {
		code = val;
	}

	/**
	 * Any unlisted value, such as 8 or 23, falls to NONE. A new constant needs its own case here,
	 * or it can never be produced.
	 */
	public static IdentityType newInstance(int val) {
		IdentityType mode;

		switch (val) {
		case 1:
			mode = PAN;
			break;

		case 2:
			mode = SHORT_PAN;
			break;
		
		case 3:
			mode = TRACK_1;
			break;
			
		case 4:
			mode = TRACK_2;
			break;
			
		case 5:
			mode = TRACK_3;
			break;
		
		case 6:
			mode = QR_CODE;
			break;
			
		case 7:
			mode = MOBILE_NUMBER;
			break;
			
		case 10:
			mode = DEVICE;
			break;
			
		case 20:
			mode = FACEBOOK;
			break;
		
		case 21:
			mode = TWITTER;
			break;
			
		case 22:
			mode = FOURSQUARE;
			break;
			
		case 99:
			mode = DEFAULT;
			break;
		
		default:
			mode = NONE;
			break;
		}

		return mode;
	}
}
