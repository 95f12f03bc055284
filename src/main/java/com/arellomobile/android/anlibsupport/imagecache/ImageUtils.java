package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * This blocks the caller, and ETag checks may touch network and database.
 */
public class ImageUtils
{
	// no pools, no display, no post process
	public static Bitmap loadBitmap(Context context, ImageIntent imageIntent)
			throws ImageRetrieveException, ImageProcessException
	{
		return ImageTask.loadBitmap(context, imageIntent);
	}
}
