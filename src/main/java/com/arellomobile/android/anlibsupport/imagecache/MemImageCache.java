/*
 * Holds bitmaps in memory in an LruCache whose capacity, params.memCacheSize, is counted in the
 * units Utils.getBitmapSize returns rather than in entries. Callers add, look up and remove
 * bitmaps by string key, and onLowMemory, called by the system through ComponentCallbacks, empties
 * the whole cache.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.arellomobile.android.anlibsupport.common.Utils;
import com.arellomobile.android.anlibsupport.logger.SysLog;

public class MemImageCache implements ImageCache, ComponentCallbacks
{
	private final static String TAG = "MemImageCache";
	
	private LruCache<String, Bitmap> mMemoryCache = null;

	public MemImageCache(MemImageCacheParams params)
	{
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				return Utils.getBitmapSize(value);
			}
		};
	}

	public void addBitmapToCache(String key, Bitmap bitmap)
	{
		if (key == null || bitmap == null)
		{
			throw new IllegalArgumentException("Key and Bitmap cannot be null");
		}

		// An existing entry is kept: a second add under the same key does not replace its bitmap.
		if (mMemoryCache != null && mMemoryCache.get(key) == null)
		{
			SysLog.vf(TAG, "Added to mem cache: " + key);
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromCache(String key)
	{
		if (key == null)
		{
			throw new IllegalArgumentException("Key cannot be null");
		}

		if (mMemoryCache != null)
		{
			Bitmap memBitmap = mMemoryCache.get(key);
			if (memBitmap != null)
			{
				SysLog.vf(TAG, "Found in mem cache: " + key);
				return memBitmap;
			}
		}

		return null;
	}

	public void removeBitmapFromCache(String key)
	{
		if (key == null)
			throw new IllegalArgumentException("Key cannot be null");

		if (mMemoryCache != null)
			mMemoryCache.remove(key);
	}

	public boolean hasBitmap(String key)
	{
		return mMemoryCache != null && mMemoryCache.get(key) != null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	}

	@Override
	public void onLowMemory()
	{
		mMemoryCache.evictAll();
	}
}
