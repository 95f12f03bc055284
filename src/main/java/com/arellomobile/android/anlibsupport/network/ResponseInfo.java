/*
 * Collects what a connector read from the response, filled through setters: status code and
 * message, headers, content stream, length, type and encoding. Only the status code, headers and
 * content have getters here.
 */
package com.arellomobile.android.anlibsupport.network;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * What a RequestConnector received: status, headers and the open content stream.
 */
public class ResponseInfo
{
	private int mStatusCode;
	private String mStatusMessage;
	/**
	 * A HashMap, because HttpURLConnection lists the status line under a null key.
	 */
	private final Map<String, String> mHeaders = new HashMap<String, String>();
	/**
	 * The stream is stored as it was opened; nothing in this class closes it.
	 */
	private InputStream mContent;
	/**
	 * The value is kept exactly as the setter gave it.
	 */
	private long mContentLength;
	private String mContentType;
	private String mContentEncoding;

	public void addHeader(String key, String value)
	{
		mHeaders.put(key, value);
	}

	public Map<String, String> getHeaders()
	{
		return mHeaders;
	}

	public int getStatusCode()
	{
		return mStatusCode;
	}

	public void setStatusCode(int statusCode)
	{
		mStatusCode = statusCode;
	}

	public void setStatusMessage(String statusMessage)
	{
		mStatusMessage = statusMessage;
	}

	public InputStream getContent()
	{
		return mContent;
	}

	public void setContent(InputStream content)
	{
		mContent = content;
	}

	public void setContentLength(long contentLength)
	{
		mContentLength = contentLength;
	}

	public void setContentType(String contentType)
	{
		mContentType = contentType;
	}

	public void setContentEncoding(String contentEncoding)
	{
		mContentEncoding = contentEncoding;
	}
}
