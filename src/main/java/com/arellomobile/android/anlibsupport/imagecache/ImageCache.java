/*
 * Contract for bitmap caches keyed by a string, which the retrievers and savers fill with the
 * image URL. It also holds parameter objects for building memory and disk caches.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

public interface ImageCache
{
	void addBitmapToCache(final String dataForCaching, final Bitmap bitmap);

	Bitmap getBitmapFromCache(final String dataForCaching);

	void removeBitmapFromCache(final String dataForCaching);

	boolean hasBitmap(final String dataForCaching);

	static class MemImageCacheParams
	{
		// Default memory cache size in bytes
		public int memCacheSize = 1024 * 1024 * 10; // 10MB
	}

	static class DiskImageCacheParams
	{
		// Default disk cache size in bytes
		public int diskCacheSize = 1024 * 1024 * 5; // 5MB
		/**
		 * For PNG, Bitmap.compress is lossless and ignores the quality value.
		 */
		public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
		public int compressQuality = 100;
		/**
		 * When true, DiskImageCache wipes its directory as soon as it is constructed.
		 */
		public boolean clearDiskCacheOnStart = false;
	}
}
