/*
 * Describes one HTTP request as a RequestInfo built up through the setters. performRequest runs
 * onPrepareRequest, gets a connector and sends the info. The response then passes through
 * onProcessResponse, processCode and processResponse, and the connector is closed afterwards.
 * AnLibNetworker sets the context before each run and reads the try count and continueTrying to
 * decide on retries.
 */
package com.arellomobile.android.anlibsupport.network;

import android.content.Context;

import com.arellomobile.android.anlibsupport.common.SdkVersionUtils;

import java.io.InputStream;

public abstract class AbsRequest<Result>
{
	/**
	 * This holds the application context, which is null until setContext runs. Connectors receive
	 * it as it is.
	 */
	private Context mContext;

	private final RequestInfo mInfo = new RequestInfo();

	/**
	 * This is the number of attempts AnLibNetworker makes, and it is never below 1.
	 */
	private int mTryCount = 1;
	public AbsRequest(String url, RequestInfo.Method method)
	{
		setUrl(url);
		setMethod(method);
	}

	public AbsRequest()
	{
		this(null, RequestInfo.Method.POST);
	}

	public AbsRequest(String url)
	{
		this(url, RequestInfo.Method.POST);
	}

	protected abstract void onPrepareRequest();

	protected Result onProcessResponse(ResponseInfo info) throws NetworkException
	{
		return processCode(info.getContent(), info.getStatusCode());
	}

	protected abstract Result processResponse(InputStream response) throws ServerApiException;

	protected Result processCode(InputStream response, int code) throws NetworkException
	{
		// Only codes above 300 are rejected, so 300 itself and every 1xx and 2xx code reach
		// processResponse. For example, 301 or 404 throw an InvalidCodeException carrying that
		// code.
		if(code > 300)
		{
			throw new InvalidCodeException(code);
		}

		return processResponse(response);
	}

	protected RequestConnector getRequestConnector()
	{
		// UrlConnectionConnector is used from Gingerbread on, and HttpClientConnector on older
		// platforms.
		return SdkVersionUtils.GE_GINGERBREAD ? new UrlConnectionConnector(mContext) : new HttpClientConnector(mContext);
	}

	public Result performRequest() throws NetworkException
	{
		onPrepareRequest();
		final RequestConnector requestConnector = getRequestConnector();
		// An override of getRequestConnector may return null, so the result is checked before any
		// connection is made.
		if(requestConnector == null)
		{
			throw new IllegalArgumentException("RequestConnector cannot be null");
		}
		try
		{
			return onProcessResponse(requestConnector.connect(mInfo));
		}
		finally
		{
			requestConnector.close();
		}
	}

	public Context getContext()
	{
		return mContext;
	}

	public final void setContext(Context context)
	{
		// The context must not be null. Only its application context is kept.
		mContext = context.getApplicationContext();
	}

	public final void setMethod(RequestInfo.Method method)
	{
		mInfo.setMethod(method);
	}

	public final void setUrl(String url)
	{
		mInfo.setUrl(url);
	}

	public final void setData(byte[] data)
	{
		mInfo.setData(data);
	}

	public final void addHeader(String key, String value)
	{
		mInfo.addHeader(key, value);
	}

	public final void addParameter(String key, String value)
	{
		mInfo.addParameter(key, value);
	}

	public final RequestInfo getRequestInfo()
	{
		return mInfo;
	}

	public final void setTimeout(int timeout)
	{
		mInfo.setTimeout(timeout);
	}

	public boolean continueTrying(NetworkException exception)
	{
		// By default, every failure except NoNetworkException may be retried.
		return !(exception instanceof NoNetworkException);
	}

	public void setTryCount(int tryCount)
	{
		// Values below 1 are ignored and the previous count stays.
		if(tryCount >= 1)
		{
			mTryCount = tryCount;
		}
	}

	public int getTryCount()
	{
		return mTryCount;
	}
}
