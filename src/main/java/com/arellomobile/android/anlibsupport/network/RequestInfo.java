/*
 * Holds the parts of an HTTP request that a connector reads back through the getters. The URL is
 * rewritten once, as it is set, by any prefix redirect configured in a system property. Headers
 * and parameters live in insertion-ordered maps that callers fill one pair at a time.
 */
package com.arellomobile.android.anlibsupport.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Mutable description of one HTTP request (method, URL, body, headers, query parameters and
 * timeout) that a RequestConnector sends.
 */
public class RequestInfo
{
	/**
	 * System property with comma-separated "prefix=replacement" pairs that redirect request URLs,
	 * e.g. to a local stand-in server. Unset, URLs stand as given.
	 */
	private static final String REDIRECT_PROPERTY = "anlib.redirect";

	/**
	 * The default timeout is thirty seconds.
	 */
	private static final int DEFAULT_TIMEOUT = 30 * 1000;

	public enum Method
	{
		GET("GET"),
		POST("POST"),
		DELETE("DELETE"),
		HEAD("HEAD"),
		PUT("PUT");

		private final String mName;

		private Method(String name)
		{
			mName = name;
		}

		/**
		 * The HTTP verb, as HttpURLConnection.setRequestMethod takes it.
		 */
		public String getName()
		{
			return mName;
		}
	}

	/**
	 * A request is a GET unless setMethod changes it.
	 */
	private Method mMethod = Method.GET;
	private String mUrl;
	private byte[] mData;
	/**
	 * Insertion order is kept, so entries are read back in the order they were added. Adding a key
	 * again replaces its value but keeps its first position.
	 */
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private final Map<String, String> mParameters = new LinkedHashMap<String, String>();
	private int mTimeout = DEFAULT_TIMEOUT;

	/**
	 * Replaces the first prefix of the "anlib.redirect" property that the URL starts with. A null
	 * URL, an unset property or no matching prefix leave the URL as it is.
	 */
	public static String redirect(String url)
	{
		// The property is read on every call, so a change to it affects later setUrl calls but not
		// URLs already stored.
		final String setting = System.getProperty(REDIRECT_PROPERTY);
		if(url == null || setting == null)
		{
			return url;
		}
		for(String pair : setting.split(","))
		{
			final int index = pair.indexOf('=');
			// Pairs without '=' or starting with '=' are skipped. Only the first matching pair in
			// the list is applied.
			if(index <= 0)
			{
				continue;
			}
			final String prefix = pair.substring(0, index).trim();
			if(prefix.length() > 0 && url.startsWith(prefix))
			{
				// For example, the pair "p=r" turns the URL "p/items" into "r/items". Both sides
				// are trimmed, so spaces around commas and '=' do no harm.
				return pair.substring(index + 1).trim() + url.substring(prefix.length());
			}
		}
		return url;
	}

	public Method getMethod()
	{
		return mMethod;
	}

	public void setMethod(Method method)
	{
		mMethod = method;
	}

	public String getUrl()
	{
		return mUrl;
	}

	public void setUrl(String url)
	{
		// The stored URL is already redirected, so getUrl never returns the URL as given.
		mUrl = redirect(url);
	}

	public byte[] getData()
	{
		return mData;
	}

	public void setData(byte[] data)
	{
		// The array is stored as given, so later changes to it change the request body.
		mData = data;
	}

	public void addHeader(String key, String value)
	{
		mHeaders.put(key, value);
	}

	public Map<String, String> getHeaders()
	{
		// The live map is returned, so changes made through it alter this request.
		return mHeaders;
	}

	public void addParameter(String key, String value)
	{
		mParameters.put(key, value);
	}

	public Map<String, String> getParameters()
	{
		return mParameters;
	}

	/**
	 * In milliseconds; used for both connecting and reading.
	 */
	public int getTimeout()
	{
		return mTimeout;
	}

	public void setTimeout(int timeout)
	{
		mTimeout = timeout;
	}

	@Override
	public String toString()
	{
		// The body is shown only by its length, so large payloads stay out of logs.
		return "RequestInfo [method=" + mMethod + ", url=" + mUrl + ", headers=" + mHeaders + ", parameters="
				+ mParameters + ", data=" + (mData == null ? "none" : mData.length + " bytes") + ", timeout="
				+ mTimeout + "]";
	}
}
