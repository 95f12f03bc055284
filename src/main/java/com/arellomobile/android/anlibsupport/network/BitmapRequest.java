/*
 * GET request that asks for gzip and decodes the response body into a Bitmap, using the given
 * options when present.
 */
package com.arellomobile.android.anlibsupport.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapRequest extends AbsRequest<Bitmap>
{
	private BitmapFactory.Options mOptions;

	public BitmapRequest(String url)
	{
		super(url, RequestInfo.Method.GET);
	}

	public BitmapRequest(String url, BitmapFactory.Options options)
	{
		super(url, RequestInfo.Method.GET);
		mOptions = options;
	}

	@Override
	protected void onPrepareRequest()
	{
		RequestUtils.acceptGzip(this);
	}

	@Override
	protected Bitmap processResponse(InputStream response) throws ServerApiException
	{
		try
		{
			// decodeStream returns null for undecodable data, and that null becomes the result.
			// Any Throwable thrown while decoding, including OutOfMemoryError, becomes
			// ServerApiException.
			return mOptions != null ?  BitmapFactory.decodeStream(response, null, mOptions) : BitmapFactory.decodeStream(response);
		}
		catch(Throwable e)
		{
			throw new ServerApiException(e);
		}
	}
}
