/*
 * Downloads a bitmap through the application's AnLibNetworker in one of three modes fixed at
 * construction: full size, a fixed sample factor, or scaled toward a requested width and height.
 * retrieveImage picks the mode. The sized mode first requests the image's options, derives
 * inSampleSize from them and then downloads with those options. Each download method catches any
 * Throwable and returns null. The Builder maps its settings onto one of the constructors.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arellomobile.android.anlibsupport.app.NetworkerApplication;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.AnLibNetworker;
import com.arellomobile.android.anlibsupport.network.BitmapOptionsRequest;
import com.arellomobile.android.anlibsupport.network.BitmapRequest;

public final class InternetImageRetriever extends ImageRetriever
{
	private final static String TAG = "InternetImageRetriever";
	/**
	 * A zero in any of these fields means that mode is unused.
	 */
	private final int mSample;
	private final int mReqWidth;
	private final int mReqHeight;

	public InternetImageRetriever(Context context)
	{
		super(context);

		mSample = 0;
		mReqWidth = 0;
		mReqHeight = 0;
	}
	
	public InternetImageRetriever(Context context, int reqWidth, int reqHeight)
	{
		super(context);
		
		if ((reqWidth < 0) || (reqHeight < 0))
			throw new IllegalArgumentException("Width and Height must be > 0");

		mSample = 0;
		mReqWidth = reqWidth;
		mReqHeight = reqHeight;
	}
	
	public InternetImageRetriever(Context context, int sample)
	{
		super(context);
		
		mSample = sample;
		mReqWidth = 0;
		mReqHeight = 0;
	}

	@Override
	public Bitmap retrieveImage(String url)
	{
		// Sizing needs both dimensions non-zero. A request of 200 by 0 falls through to the sample
		// check or a full download.
		if((mReqHeight != 0) && (mReqWidth != 0))
			return downloadSized(url, mReqWidth, mReqHeight);
		
		if(mSample != 0)
			return downloadSampled(url, mSample);
		
		return downloadBitmap(url);
	}

	public Bitmap downloadSized(String urlString, int width, int height)
	{
		Bitmap bitmap = null;

		try
		{
			AnLibNetworker networker = getNetworker();
			
			// The first request returns options whose outWidth and outHeight feed
			// calculateInSampleSize. The same object, now with inSampleSize set, configures the
			// second request.
			BitmapFactory.Options opts = networker.performRequest(new BitmapOptionsRequest(urlString, true));
			opts.inSampleSize = calculateInSampleSize(opts, width, height);
			
			bitmap = networker.performRequest(new BitmapRequest(urlString, opts));
			
			if (bitmap != null)
				SysLog.df(TAG, "Downloaded bitmap: " + urlString);
		}
		catch (Throwable t)
		{
			SysLog.ef(TAG, "Could not download sized bitmap: size = " + width + ", " + height + ": " + t.getMessage());
			bitmap = null;
		}

		return bitmap;
	}

	public Bitmap downloadSampled(String urlString, int sample)
	{
		Bitmap bitmap = null;

		try
		{
			AnLibNetworker networker = getNetworker();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			bitmap = networker.performRequest(new BitmapRequest(urlString, options));
			
			if (bitmap != null)
				SysLog.df(TAG, "Downloaded bitmap: " + urlString);
		}
		catch (Throwable t)
		{
			SysLog.ef(TAG, "Could not download sampled Bitmap: sample = " + sample + ": " + t.getMessage());
			bitmap = null;
		}

		return bitmap;
	}

	public Bitmap downloadBitmap(String urlString)
	{
		Bitmap bitmap = null;

		try
		{
			AnLibNetworker networker = getNetworker();
			bitmap = networker.performRequest(new BitmapRequest(urlString));
			
			if (bitmap != null)
				SysLog.df(TAG, "Downloaded bitmap: " + urlString);
		}
		catch (Throwable t)
		{
			SysLog.ef(TAG, "Could not download bitmap: " + t.getMessage());
			bitmap = null;
		}

		return bitmap;
	}
	
	private AnLibNetworker getNetworker()
	{
		try
		{
			// The application object must implement NetworkerApplication. A failed cast is turned
			// into IllegalStateException, which the download methods catch and log.
			NetworkerApplication networkerApplication = (NetworkerApplication) getContext().getApplicationContext();
			AnLibNetworker networker = networkerApplication.getNetworker();
			if(networker == null) 
				throw new IllegalStateException("Application must provide AnLibNetworker");
			return networker;
		}
		catch(ClassCastException e)
		{
			throw new IllegalStateException("Application must be NetworkerApplication");
		}
	}

	/**
	 * Starts from the shorter side's ratio, then raises the factor until the decoded pixel count
	 * is at most twice the requested area. Example: a 2000x100 image with a 100x100 request gives
	 * round(100/100)=1, then 200000 pixels against a cap of 20000. Factor 1 gives 200000, 2 gives
	 * 50000, 3 gives 22222 and 4 gives 12500, so the result is 4. An image already within the
	 * requested size returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if ((height > reqHeight) || (width > reqWidth))
		{
			if (width > height)
				inSampleSize = Math.round((float) height / (float) reqHeight);
			else
				inSampleSize = Math.round((float) width / (float) reqWidth);

			// Both products are computed in int and only then converted to float.
			final float totalPixels = width * height;

			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			
			while(totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
				inSampleSize++;
		}

		return inSampleSize;
	}
	
	public static final Class<InternetImageRetriever.Builder> BUILDER = InternetImageRetriever.Builder.class;
	
	public static class Builder extends ImageIntent.ProcessPartBuilder<InternetImageRetriever>
	{
		Builder()
		{
		}
		
		private int mReqHeight;
		private int mReqWidth;
		private int mSample;
		
		/**
		 * Setting a size clears the sample and setting a sample clears the size, so the last call
		 * wins.
		 */
		public Builder setSize(int reqWidth, int reqHeight)
		{
			this.mReqWidth = reqWidth;
			this.mReqHeight = reqHeight;
			mSample = 0;
			return this;
		}
		
		public Builder setSample(int sample)
		{
			this.mSample = sample;
			mReqWidth = 0;
			mReqHeight = 0;
			return this;
		}

		@Override
		protected void apply(ImageIntent.Builder builder)
		{
			InternetImageRetriever imageRetriever;
			
			// A sample takes priority. If only one dimension is non-zero, the sized constructor is
			// used, but retrieveImage then downloads at full size. Negative sizes make the
			// constructor throw here.
			if(mSample != 0)
				imageRetriever = new InternetImageRetriever(getContext(), mSample);
			else if((mReqWidth == 0) && (mReqHeight == 0))
				imageRetriever = new InternetImageRetriever(getContext());
			else
				imageRetriever = new InternetImageRetriever(getContext(), mReqWidth, mReqHeight);
			
			builder.addRetriever(imageRetriever);
		}

	}
}
