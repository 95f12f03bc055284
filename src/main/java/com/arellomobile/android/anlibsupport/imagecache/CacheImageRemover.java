/*
 * Evicts an image from a given ImageCache when post-processing reaches it. The bitmap is ignored
 * and only the URL is used as the key. The Builder captures the cache and appends a remover to an
 * ImageIntent.Builder's post-processors.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

public class CacheImageRemover extends ImagePostProcessor
{
	public static final Class<Builder> BUILDER = Builder.class;
	private final ImageCache mImageCache;

	public CacheImageRemover(final Context context, final ImageCache imageCache)
	{
		super(context);
		if (imageCache == null)
		{
			throw new IllegalArgumentException("ImageCache cannot be null");
		}
		mImageCache = imageCache;
	}

	@Override
	public void processBitmap(final String url, final Bitmap bitmap)
	{
		// The bitmap argument is unused.
		mImageCache.removeBitmapFromCache(url);
	}

	public static class Builder extends ImageIntent.ProcessPartBuilder<CacheImageRemover>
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
			// setImageCache must be called first, or the constructor throws
			// IllegalArgumentException for the null cache.
			IntentBuilder.addPostProcessor(new CacheImageRemover(getContext(), mCache));
		}
	}
}
