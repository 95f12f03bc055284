/*
 * Holds one check-in rule mapped from JSON: its description, a target number, whether its reward
 * can be shared, and its check-ins.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.JsonObject;

import java.io.Serializable;

@JsonObject(implicit = true)
public class CheckInRule implements Serializable {
	private static final long serialVersionUID = -6409248903641690493L;

	private int Id;
	private String Description;
	private int Target;
	private boolean IsRewardShareable;
	private CheckIn[] CheckIns;

	public int getId() {
		return Id;
	}

	public String getDescription() {
		return Description;
	}

	public int getTarget() {
		return Target;
	}

	public boolean isIsRewardShareable() {
		return IsRewardShareable;
	}

	public CheckIn[] getCheckIns() {
		return CheckIns;
	}

}
