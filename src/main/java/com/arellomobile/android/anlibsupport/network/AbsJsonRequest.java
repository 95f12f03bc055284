/*
 * Base request that reads the whole response body, decodes it as UTF-8 and passes it to one of two
 * readJson overloads chosen by its first character. Subclasses supply only the JSON handling,
 * because processResponse is final here and AbsRequest.processCode calls it. JSON and I/O failures
 * come out as ServerApiException.
 */
package com.arellomobile.android.anlibsupport.network;

import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.common.Utils;
import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsJsonRequest<Result> extends AbsRequest<Result>
{
	public AbsJsonRequest()
	{
		this(null);
	}

	/**
	 * A URL given without a method defaults to POST, as in AbsRequest.
	 */
	public AbsJsonRequest(String url)
	{
		this(url, RequestInfo.Method.POST);
	}

	public AbsJsonRequest(String url, RequestInfo.Method method)
	{
		super(url, method);
	}

	protected abstract Result readJson(JSONArray response)
			throws ServerApiException, JSONException;

	protected abstract Result readJson(JSONObject response)
			throws ServerApiException, JSONException;

	@Override
	protected final Result processResponse(InputStream response) throws ServerApiException
	{
		try
		{
			byte[] bytes = Utils.streamToBytes(response);
			String result;
			try
			{
				result = new String(bytes, "UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
				// This is the fallback when UTF-8 is reported unsupported: the bytes are decoded
				// with the platform default charset.
				result = new String(bytes);
			}
			// The whole body is logged through the filtered debug logger, so it shows only when
			// SysLog debug mode is on.
			SysLog.df("Network", result);
			if(!TextUtils.isEmpty(result))
			{
				// Only the first character is checked. A body starting with whitespace, such as "
				// {}", matches neither branch and ends in the "No JSON data" exception, as does an
				// empty body.
				if(result.charAt(0) == '{')
				{
					return readJson(new JSONObject(result));
				}
				else if(result.charAt(0) == '[')
				{
					return readJson(new JSONArray(result));
				}
			}

			throw new ServerApiException("No JSON data recieved");
		}
		catch(JSONException e)
		{
			throw new ServerApiException(e);
		}
		catch(IOException e)
		{
			throw new ServerApiException(e);
		}
	}
}
