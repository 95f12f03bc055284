/*
 * Shows a loaded bitmap as the background of a view, holding the view only through a weak
 * reference so a pending load does not keep it alive. The nested Builder collects the view and,
 * when applied, installs a new displayer on an ImageIntent.Builder.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.lang.ref.WeakReference;

public class BackgroundDisplayer extends ImageDisplayer
{
	public static final Class<Builder> BUILDER = Builder.class;
	/**
	 * Weak reference: if the view has been collected by the time a bitmap arrives, displayBitmap
	 * does nothing.
	 */
	private final WeakReference<View> mView;

	public BackgroundDisplayer(final Context context, final View view)
	{
		super(context);
		if (view == null)
		{
			throw new IllegalArgumentException("View cannot be null");
		}
		mView = new WeakReference<View>(view);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void displayBitmap(final Bitmap bitmap)
	{
		// A null bitmap leaves the view's current background unchanged.
		if (bitmap == null)
		{
			return;
		}

		final View view = mView.get();
		if (view != null)
		{
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	public static class Builder extends ImageIntent.ProcessPartBuilder<BackgroundDisplayer>
	{
		private View mView;

		Builder()
		{
			super();
		}

		public Builder setView(View imageView)
		{
			mView = imageView;
			return this;
		}

		@Override
		protected void apply(final ImageIntent.Builder IntentBuilder)
		{
			// If setView was never called, mView is null and the constructor throws
			// IllegalArgumentException here.
			IntentBuilder.setDisplayer(new BackgroundDisplayer(getContext(), mView));
		}
	}
}
