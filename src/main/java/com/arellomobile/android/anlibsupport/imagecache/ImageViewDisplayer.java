/*
 * Shows a loaded bitmap in an ImageView. It can hide a progress view, force the image view visible
 * and play an entry animation. Views are held through weak references, so a displayer kept by a
 * pending task does not keep them alive; once a view is collected, displayBitmap quietly skips it.
 * The nested Builder gathers these settings and, in apply, registers a displayer on an
 * ImageIntent.Builder.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageViewDisplayer extends ImageDisplayer
{
	/**
	 * Null is rejected only at construction; later the reference may clear, and then nothing is
	 * displayed.
	 */
	private final WeakReference<ImageView> mImageView;
	private final Animation mInAnim;
	/**
	 * Null when a constructor without a progress view was used. Otherwise this is a reference that
	 * may itself wrap null.
	 */
	private final WeakReference<View> mProgressView;
	/**
	 * When true, the image view is set VISIBLE before the bitmap is set, for layouts that keep it
	 * hidden until loaded.
	 */
	private final boolean mShow;

	public ImageViewDisplayer(Context context, ImageView imageView, Animation inAnim)
	{
		super(context);
		if (imageView == null)
			throw new IllegalArgumentException("View cannot be null");
		mImageView = new WeakReference<ImageView>(imageView);
		mInAnim = inAnim;
		mProgressView = null;
		mShow = false;
	}	

	public ImageViewDisplayer(Context context, ImageView imageView, Animation inAnim, boolean show)
	{
		super(context);
		if (imageView == null)
			throw new IllegalArgumentException("View cannot be null");
		mImageView = new WeakReference<ImageView>(imageView);
		mInAnim = inAnim;
		mProgressView = null;
		mShow = show;
	}	
	
	public ImageViewDisplayer(Context context, ImageView imageView, View progressView, Animation inAnim)
	{
		super(context);
		if (imageView == null)
			throw new IllegalArgumentException("View cannot be null");
		mImageView = new WeakReference<ImageView>(imageView);
		mInAnim = inAnim;
		mProgressView = new WeakReference<View>(progressView);
		mShow = false;
	}
	
	public ImageViewDisplayer(Context context, ImageView imageView, View progressView, Animation inAnim, boolean show)
	{
		super(context);
		if (imageView == null)
			throw new IllegalArgumentException("View cannot be null");
		mImageView = new WeakReference<ImageView>(imageView);
		mInAnim = inAnim;
		mProgressView = new WeakReference<View>(progressView);
		mShow = show;
	}

	@Override
	public void displayBitmap(Bitmap bitmap)
	{
		// The progress view is hidden even when the bitmap is null, so a failed load still clears
		// the indicator.
		if (mProgressView != null)
		{
			View progressView = mProgressView.get();
			if (progressView != null)
				progressView.setVisibility(View.GONE);
		}

		if (bitmap != null)
		{
			ImageView imageView = mImageView.get();
			if (imageView != null)
			{
				if(mShow)
					imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(bitmap);
				if (mInAnim != null)
				{
					// Clearing first restarts the entry animation if an earlier one is still
					// running on the view.
					imageView.clearAnimation();
					imageView.startAnimation(mInAnim);
				}
			}
		}
	}
	
	public static final Class<ImageViewDisplayer.Builder> BUILDER = ImageViewDisplayer.Builder.class;
	
	public static class Builder extends ImageIntent.ProcessPartBuilder<ImageViewDisplayer>
	{
		Builder()
		{
			
		}
		
		private Animation mAnim;
		
		private boolean mShow;
		
		private ImageView mImageView;
		
		private View mProgressView;
		
		public Builder setInAnimation(Animation anim)
		{
			mAnim = anim;
			return this;
		}
		
		public Builder setShow(boolean show)
		{
			mShow = show;
			return this;
		}
		
		public Builder setImageView(ImageView imageView)
		{
			mImageView = imageView;
			return this;
		}
		
		public Builder setProgressView(View progressView)
		{
			mProgressView = progressView;
			return this;
		}

		/**
		 * Always uses the five-argument constructor, so a Builder with no image view throws
		 * IllegalArgumentException here, at apply time. An unset progress view becomes a weak
		 * reference to null, which displayBitmap skips.
		 */
		@Override
		protected void apply(ImageIntent.Builder builder)
		{
			ImageViewDisplayer imageDisplayer = new ImageViewDisplayer(getContext(), mImageView, mProgressView, mAnim, mShow);
			builder.setDisplayer(imageDisplayer);
		}
	}	
}
