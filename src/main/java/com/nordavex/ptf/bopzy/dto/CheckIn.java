/*
 * Holds one check-in mapped from JSON: its id, the time of the last check-in, and reward data.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.JsonField;
import com.arellomobile.android.anlibsupport.json.JsonObject;

import java.io.Serializable;
import java.util.Date;

@JsonObject(implicit = true)
public class CheckIn implements Serializable {
	private static final long serialVersionUID = 4371977710059222882L;

	private int Id;
	/**
	 * The pattern has milliseconds but no time-zone part.
	 */
	@JsonField(datePattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
	private Date LastCheckIn;
	private String RewardCode;
	/**
	 * Kept as text, not a number.
	 */
	private String RewardCount;

	public int getId() {
		return Id;
	}

	public String getRewardCode() {
		return RewardCode;
	}

	public String getRewardCount() {
		return RewardCount;
	}

	public Date getLastCheckIn() {
		return LastCheckIn;
	}

}
