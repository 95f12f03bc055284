/*
 * Lets Volley's image loader store and read bitmaps in the app's in-memory image cache, reached
 * through an ApplicationClient. Null keys and null bitmaps are never stored, and a null key reads
 * as a cache miss.
 */
package com.nordavex.ptf.app;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.arellomobile.android.anlibsupport.app.ApplicationClient;

public class VolleyImageCache implements ImageLoader.ImageCache
{
	ApplicationClient mClient;

	public VolleyImageCache(Context context)
	{
		mClient = new ApplicationClient(context);
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap)
	{
		if((key != null) && (bitmap != null))
		{
			mClient.getMemImageCache().addBitmapToCache(key, bitmap);
		}
	}


	@Override
	public Bitmap getBitmap(String key)
	{
		return (key == null) ? null : mClient.getMemImageCache().getBitmapFromCache(key);
	}

}
