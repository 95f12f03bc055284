/*
 * Holds one device mapped from JSON under the name "Device", with writable reference, application
 * code and type fields. The type is kept twice: as an int id that is mapped, and as a DeviceType
 * cached from that id.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.Direction;
import com.arellomobile.android.anlibsupport.json.JsonField;
import com.arellomobile.android.anlibsupport.json.JsonObject;
import com.nordavex.ptf.bopzy.enums.DeviceType;

@JsonObject(implicit = true, value = "Device")
public class Device {
	private int Id;
	@JsonField(direction = Direction.NONE)
	private DeviceType mDeviceType;
	private int DeviceTypeId;
	private String Description;
	private String DeviceRef;
	private String PushToken;
	private String DeviceApplicationCode;

	public int getId() {
		return Id;
	}

	/**
	 * Built from DeviceTypeId on the first call, then cached.
	 */
	public DeviceType getDeviceType() {
		if (mDeviceType == null)
			mDeviceType = DeviceType.newInstance(DeviceTypeId);

		return mDeviceType;
	}

	public String getDescription() {
		return Description;
	}

	public String getDeviceRef() {
		return DeviceRef;
	}

	public void setDeviceRef(String deviceRef) {
		DeviceRef = deviceRef;
	}

	public String getPushToken() {
		return PushToken;
	}

	/**
	 * Updates both fields together so the mapped id matches the cached type; a null argument
	 * throws on the code lookup.
	 */
	public void setDeviceType(DeviceType deviceType) {
		mDeviceType = deviceType;
		DeviceTypeId = mDeviceType.code;
	}

	public String getDeviceApplicationCode() {
		return DeviceApplicationCode;
	}

	public void setDeviceApplicationCode(String deviceApplicationCode) {
		DeviceApplicationCode = deviceApplicationCode;
	}
}
