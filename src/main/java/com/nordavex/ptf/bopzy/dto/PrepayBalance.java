/*
 * Holds a prepay balance amount mapped from JSON.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.JsonObject;

import java.io.Serializable;

@JsonObject(implicit = true)
public class PrepayBalance implements Serializable {
	private static final long serialVersionUID = 6120824597907452309L;
	private double Amount;

	public double getAmount() {
		return Amount;
	}

}
