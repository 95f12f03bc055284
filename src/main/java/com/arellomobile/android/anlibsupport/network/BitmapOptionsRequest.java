/*
 * GET request that runs BitmapFactory over the response and returns the options object rather than
 * a bitmap. With justDecodeBounds set, only the out fields such as outWidth and outHeight are
 * filled.
 */
package com.arellomobile.android.anlibsupport.network;

import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapOptionsRequest extends AbsRequest<BitmapFactory.Options>
{
	private final BitmapFactory.Options mOptions;

	public BitmapOptionsRequest(String url, boolean justDecodeBounds)
	{
		super(url, RequestInfo.Method.GET);
		mOptions = new BitmapFactory.Options();
		mOptions.inJustDecodeBounds = justDecodeBounds;
	}

	public BitmapOptionsRequest(String url, BitmapFactory.Options options)
	{
		super(url, RequestInfo.Method.GET);
		mOptions = options;
	}

	/**
	 * Nothing is added to the request, so unlike BitmapRequest it does not ask for gzip.
	 */
	@Override
	protected void onPrepareRequest()
	{
	}

	@Override
	protected BitmapFactory.Options processResponse(InputStream response) throws ServerApiException
	{
		// Any bitmap from decodeStream is discarded. The same options instance comes back on each
		// call, holding whatever decoding filled in.
		BitmapFactory.decodeStream(response, null, mOptions);
		return mOptions;
	}
}
