/*
 * Holds the header sent with a request, filled field by field through setters before mapping to
 * JSON. It carries a timestamp, signature, API key, terminal and merchant ids, a device token and
 * a request type. The type is held twice, as the int RequestType_2 that is mapped and as a cached
 * RequestType object.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.Direction;
import com.arellomobile.android.anlibsupport.json.JsonField;
import com.arellomobile.android.anlibsupport.json.JsonObject;
import com.nordavex.ptf.bopzy.enums.RequestType;

@JsonObject(implicit = true)
public class RequestHeader {

	/**
	 * Stored as text, so its format is whatever the caller writes in.
	 */
	private String RequestTimeStamp;
	private String Signature;
	private String ApiKey;
	private String TID;
	private String MID;
	private String SATN;
	/**
	 * The mapped type value; setRequestType keeps it in step with mRequestType.
	 */
	private int RequestType_2;
	@JsonField(direction = Direction.NONE)
	private RequestType mRequestType;
	private String DeviceToken;

	public String getRequestTimeStamp() {
		return RequestTimeStamp;
	}

	public String getSignature() {
		return Signature;
	}

	public String getApiKey() {
		return ApiKey;
	}

	public String getTID() {
		return TID;
	}

	public String getSATN() {
		return SATN;
	}

	/**
	 * Built from RequestType_2 on the first call, then cached.
	 */
	public RequestType getRequestType() {
		if (mRequestType == null)
			mRequestType = RequestType.newInstance(RequestType_2);

		return mRequestType;
	}

	public String getMID() {
		return MID;
	}

	public void setMID(String mid) {
		this.MID = mid;
	}

	public void setRequestTimeStamp(String requestTimeStamp) {
		this.RequestTimeStamp = requestTimeStamp;
	}

	public void setSignature(String signature) {
		this.Signature = signature;
	}

	public void setApiKey(String apiKey) {
		this.ApiKey = apiKey;
	}

	public void setTID(String tid) {
		this.TID = tid;
	}

	public void setSATN(String satn) {
		this.SATN = satn;
	}

	/**
	 * Sets both fields together so the mapped id matches the cached type; a null argument throws
	 * on the code lookup.
	 */
	public void setRequestType(RequestType requestType) {
		this.mRequestType = requestType;
		this.RequestType_2 = this.mRequestType.code;
	}

	public String getDeviceToken() {
		return DeviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.DeviceToken = deviceToken;
	}
}
