/*
 * Holds a loyalty balance mapped from JSON, with points and money amounts both available and
 * redeemed.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.JsonObject;

import java.io.Serializable;

@JsonObject(implicit = true)
public class LoyaltyBalance implements Serializable {
	private static final long serialVersionUID = -1860628245353227081L;

	private int PointsAvailable;
	private double AmountAvailable;
	private int PointsRedeemed;
	private double AmountRedeemed;

	public int getPointsAvailable() {
		return PointsAvailable;
	}

	public double getAmountAvailable() {
		return AmountAvailable;
	}

	public int getPointsRedeemed() {
		return PointsRedeemed;
	}

	public double getAmountRedeemed() {
		return AmountRedeemed;
	}

}
