/*
 * Holds the header read from a response: status code, message, timestamp, optional amount,
 * external reference and request type. The request type and status code are each mapped as ints
 * and turned on demand into objects that are then cached.
 */
package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.Direction;
import com.arellomobile.android.anlibsupport.json.JsonField;
import com.arellomobile.android.anlibsupport.json.JsonObject;
import com.nordavex.ptf.bopzy.enums.RequestType;
import com.nordavex.ptf.bopzy.enums.StatusCode;

import java.util.Date;

@JsonObject(implicit = true)
public class ResponseHeader {
	private String ExternalStatusCode;
	private String Message;
	@JsonField(datePattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
	private Date ResponseTimeStamp;
	/**
	 * A boxed Integer, so it stays null when the response has no amount.
	 */
	private Integer Amount;
	private String ExternalReference;
	@JsonField(direction = Direction.NONE)
	private RequestType mRequestType;
	private int RequestType_2;
	@JsonField(direction = Direction.NONE)
	private StatusCode mStatusCode;
	private int StatusCode_2;

	public String getExternalStatusCode() {
		return ExternalStatusCode;
	}

	public String getMessage() {
		return Message;
	}

	public Date getResponseTimeStamp() {
		return ResponseTimeStamp;
	}

	public Integer getAmount() {
		return Amount;
	}

	public String getExternalReference() {
		return ExternalReference;
	}

	/**
	 * Built from RequestType_2 on the first call; there is no setter, so it then stays fixed.
	 */
	public RequestType getRequestType() {
		if (mRequestType == null)
			mRequestType = RequestType.newInstance(RequestType_2);

		return mRequestType;
	}

	/**
	 * Built from StatusCode_2 on the first call and cached the same way.
	 */
	public StatusCode getStatusCode() {
		if (mStatusCode == null)
			mStatusCode = StatusCode.newInstance(StatusCode_2);

		return mStatusCode;
	}

}
