/*
 * Holds one payment card mapped from JSON: its numbers, track data, expiry, security digits, PIN
 * and a status id turned lazily into a CardStatus.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.Direction;
import com.arellomobile.android.anlibsupport.json.JsonField;
import com.arellomobile.android.anlibsupport.json.JsonObject;
import com.nordavex.ptf.bopzy.enums.CardStatus;

import java.util.Date;

@JsonObject(implicit = true)
public class Card {
	private int Id;
	private String ShortPan;
	private String Pan;
	private String Track1;
	private String Track2;
	private String Track3;
	/**
	 * The year/month pattern carries no day or time, so only the month of expiry is kept.
	 */
	@JsonField(datePattern = "yyyy/MM")
	private Date ExpireDate;
	private String SecurityDigits;
	private String Pin;
	private int CardStatusId;

	@JsonField(direction = Direction.NONE)
	private CardStatus mCardStatus;

	public int getId() {
		return Id;
	}

	public String getShortPan() {
		return ShortPan;
	}

	public String getPan() {
		return Pan;
	}

	public String getTrack1() {
		return Track1;
	}

	public String getTrack2() {
		return Track2;
	}

	public String getTrack3() {
		return Track3;
	}

	public Date getExpireDate() {
		return ExpireDate;
	}

	public String getSecurityDigits() {
		return SecurityDigits;
	}

	public String getPin() {
		return Pin;
	}

	/**
	 * The status is built from CardStatusId on the first call and cached, so later calls return
	 * the same object.
	 */
	public CardStatus getCardStatus() {
		if (mCardStatus == null)
			mCardStatus = CardStatus.newInstance(CardStatusId);

		return mCardStatus;
	}

}
