/*
 * Implements ImageCache on a DiskLruCache in the app's disk-cache directory. Its size, compression
 * and wipe-on-start come from DiskImageCacheParams. If openCache returns null, every operation
 * degrades: add and remove do nothing, get returns null and hasBitmap returns false.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class DiskImageCache implements ImageCache
{
	/**
	 * May be null when opening the cache failed, so every method checks it first.
	 */
	private final DiskLruCache mDiskCache;

	public DiskImageCache(final DiskImageCacheParams params, final Context context)
	{
		if (params == null)
		{
			throw new IllegalArgumentException("DiskImageCacheParams cannot be null");
		}
		if (context == null)
		{
			throw new IllegalArgumentException("Context cannot be null");
		}
		final File diskCacheDir = DiskLruCache.getDiskCacheDir(context);
		// The size limit is params.diskCacheSize bytes, 5MB by default.
		mDiskCache = DiskLruCache.openCache(diskCacheDir, params.diskCacheSize);
		if (mDiskCache != null)
		{
			mDiskCache.setCompressParams(params.compressFormat, params.compressQuality);
			// Wiping happens only once, at construction, and only when the cache opened.
			if (params.clearDiskCacheOnStart)
			{
				mDiskCache.clearCache();
			}
		}
	}

	@Override
	public void addBitmapToCache(final String dataForCaching, final Bitmap bitmap)
	{
		// Nulls are rejected before the mDiskCache check, so they throw even when no disk cache
		// exists.
		if (dataForCaching == null || bitmap == null)
		{
			throw new IllegalArgumentException("Key and Bitmap cannot be null");
		}
		// An existing key is never overwritten: a new bitmap under a cached URL is dropped until
		// that entry is removed.
		if (mDiskCache != null && !mDiskCache.containsKey(dataForCaching))
		{
			mDiskCache.put(dataForCaching, bitmap);
		}
	}

	@Override
	public Bitmap getBitmapFromCache(final String dataForCaching)
	{
		if (dataForCaching == null)
		{
			throw new IllegalArgumentException("Key cannot be null");
		}
		Bitmap bitmap = null;
		if (mDiskCache != null)
		{
			bitmap = mDiskCache.get(dataForCaching);
		}
		return bitmap;
	}

	@Override
	public void removeBitmapFromCache(String dataForCaching)
	{
		// Unlike add and get, there is no null-key check here.
		if (mDiskCache != null)
		{
			mDiskCache.remove(dataForCaching);
		}
	}

	@Override
	public boolean hasBitmap(String dataForCaching)
	{
		return mDiskCache != null && mDiskCache.containsKey(dataForCaching);
	}
}
