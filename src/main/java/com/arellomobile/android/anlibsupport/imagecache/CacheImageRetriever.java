/*
 * Retrieves an image by looking its URL up in one ImageCache. The Builder captures the cache and
 * appends such a retriever to an ImageIntent.Builder.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

public class CacheImageRetriever extends ImageRetriever
{
	public static final Class<Builder> BUILDER = Builder.class;
	private final ImageCache mCache;

	public CacheImageRetriever(final Context context, final ImageCache memCache)
	{
		super(context);
		if (memCache == null)
		{
			throw new IllegalArgumentException("ImageCache cannot be null");
		}
		mCache = memCache;
	}

	@Override
	public Bitmap retrieveImage(String imageUrl)
	{
		// Returns whatever the cache returns. For DiskImageCache a miss gives null and a null URL
		// throws IllegalArgumentException.
		return mCache.getBitmapFromCache(imageUrl);
	}

	public static class Builder extends ImageIntent.ProcessPartBuilder<CacheImageRetriever>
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
			// A null cache makes the constructor throw, so setImageCache is required before apply.
			IntentBuilder.addRetriever(new CacheImageRetriever(getContext(), mCache));
		}
	}
}
