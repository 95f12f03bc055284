/*
 * Sends an HTTP HEAD request for an image URL and yields the server's ETag only when the image has
 * changed. onPrepareRequest sets the URL and method, and adds If-None-Match when a known tag is
 * given. onProcessResponse decides the result from the status code and headers. The body is never
 * read, since processResponse always returns null.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.network.AbsRequest;
import com.arellomobile.android.anlibsupport.network.NetworkException;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.arellomobile.android.anlibsupport.network.ResponseInfo;
import com.arellomobile.android.anlibsupport.network.ServerApiException;

import java.io.InputStream;
import java.net.HttpURLConnection;

class BitmapETagRequest extends AbsRequest<String>
{
	private final String mUrl;
	private final String mEtag;

	public BitmapETagRequest(final String url, final String etag)
	{
		mUrl = url;
		mEtag = etag;
	}

	@Override
	protected String onProcessResponse(final ResponseInfo response) throws NetworkException
	{
		final int statusCode = response.getStatusCode();
		// 304 means the cached copy is still current, and 304 also falls in the >= 300 range. So a
		// 200 yields the ETag header, while 304, 404 or 500 all yield null.
		if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED || statusCode >= HttpURLConnection.HTTP_MULT_CHOICE)
		{
			return null;
		}

		return response.getHeaders().get("ETag");
	}

	@Override
	protected String processResponse(final InputStream inputStream) throws ServerApiException
	{
		return null;
	}

	@Override
	protected void onPrepareRequest()
	{
		setUrl(mUrl);
		setMethod(RequestInfo.Method.HEAD);
		// With a null or empty tag the request is unconditional, so the server cannot answer 304.
		if (!TextUtils.isEmpty(mEtag))
		{
			addHeader("If-None-Match", mEtag);
		}

	}
}
