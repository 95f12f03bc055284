/*
 * Stores each processed bitmap in one ImageCache under its URL. The Builder captures the cache and
 * appends a saver to an ImageIntent.Builder's post-processors.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

public class CacheImageSaver extends ImagePostProcessor
{
	public static final Class<Builder> BUILDER = Builder.class;
	private final ImageCache mCache;

	public CacheImageSaver(final Context context, final ImageCache cache)
	{
		super(context);
		if (cache == null)
		{
			throw new IllegalArgumentException("ImageCache cannot be null");
		}
		mCache = cache;
	}

	@Override
	public void processBitmap(String url, Bitmap bitmap)
	{
		// With DiskImageCache, a null URL or bitmap throws, and a URL already present keeps its
		// old bitmap.
		mCache.addBitmapToCache(url, bitmap);
	}

	public static class Builder extends ImageIntent.ProcessPartBuilder<CacheImageSaver>
	{
		private ImageCache mCache;

		Builder()
		{
			super();
		}

		public Builder setImageCache(ImageCache imageCache)
		{
			this.mCache = imageCache;
			return this;
		}

		@Override
		protected void apply(final ImageIntent.Builder IntentBuilder)
		{
			// Needs setImageCache first, otherwise the constructor rejects the null cache.
			IntentBuilder.addPostProcessor(new CacheImageSaver(getContext(), mCache));
		}
	}
}
