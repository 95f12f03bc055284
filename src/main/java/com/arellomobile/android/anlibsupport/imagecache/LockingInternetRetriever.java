/*
 * Makes concurrent retrievals of the same URL share a single download. The static ImageLock map
 * records the first retriever for each URL as its owner. Later retrievers register as waiters on
 * the owner and block on its monitor. The owner downloads, gives the bitmap to each live waiter
 * through its mBitmap, sets mItsTooLate, removes the URL key and wakes every waiter. A waiter that
 * wakes without a bitmap downloads the image itself.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import com.arellomobile.android.anlibsupport.app.NetworkerApplication;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.AnLibNetworker;
import com.arellomobile.android.anlibsupport.network.BitmapRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class LockingInternetRetriever extends ImageRetriever 
{
	private final static String TAG = "LockingInternetRetriever";
	
	/**
	 * Written by the owner's thread and read by this waiter after it wakes. Because the reference
	 * is weak, the bitmap may already be gone, which leads to a fresh download.
	 */
	private volatile WeakReference<Bitmap> mBitmap;
	
	/**
	 * Guarded by this instance's monitor, as are mItsTooLate and the notifyAll.
	 */
	private final ArrayList<WeakReference<LockingInternetRetriever>> mWaiters = new ArrayList<WeakReference<LockingInternetRetriever>>();
	
	/**
	 * Once the owner has finished, a late arrival would wait with no one left to notify it.
	 * Checking this flag under the owner's lock makes such a retriever skip the wait.
	 */
	private boolean mItsTooLate = false;
	
	public LockingInternetRetriever(Context context)
	{
		super(context);
	}

	@Override
	public Bitmap retrieveImage(String url) throws ImageRetrieveException 
	{
		// Returns this when the URL is free or its previous owner has been garbage collected;
		// otherwise it returns the live owner.
		LockingInternetRetriever owner = ImageLock.checkKey(url, this);
		
		Bitmap bitmap;
		
		if(owner != this)
		{
			SysLog.vf(TAG, "Locked, waiting.");
			try
			{
				// Locking on the owner matches the owner's synchronized(this) below, so
				// registering and waiting cannot interleave with setting the flag and notifying.
				synchronized(owner)
				{
					if(!owner.mItsTooLate)
					{
						owner.mWaiters.add(new WeakReference<LockingInternetRetriever>(this));
						owner.wait();
					}
				}
			}
			catch(InterruptedException e)
			{
			}
			
			// An interrupt is swallowed and treated like a wake-up, so the retriever falls through
			// to checking mBitmap and downloading.
			SysLog.vf(TAG, "Waked up.");
			
			if(mBitmap != null)
			{
				bitmap = mBitmap.get();
				if(bitmap != null)
				{
					SysLog.vf(TAG, "Got bitmap from another thread.");
					return bitmap;
				}
			}
			
			SysLog.vf(TAG, "Did not get bitmap from another thread. Downloading.");
			
			bitmap = downloadBitmap(url);
		}
		else
		{
			SysLog.df(TAG, "Not locked, downloading.");
			
			bitmap = downloadBitmap(url);
			
			synchronized(this)
			{
				mItsTooLate = true;
				if(bitmap != null)
				{
					SysLog.vf(TAG, "Giving bitmap to waiters.");
					for(WeakReference<LockingInternetRetriever> waiter : mWaiters)
					{
						LockingInternetRetriever retriever = waiter.get();
						if(retriever != null)
							retriever.mBitmap = new WeakReference<Bitmap>(bitmap);
					}
				}
				
				SysLog.vf(TAG, "Norifying all.");
				mWaiters.clear();
				
				// The key is removed before waking waiters, so a later request for this URL starts
				// a new download instead of waiting on an owner that has finished.
				ImageLock.removeKey(url);
				
				this.notifyAll();
			}
		}

		return bitmap;
	}
	
	private AnLibNetworker getNetworker()
	{
		try
		{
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
	
	private Bitmap downloadBitmap(String urlString)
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
	
	private static class ImageLock
	{
		/**
		 * Shared by every instance across all URLs. Weak values let a collected owner's entry be
		 * overwritten by the next checkKey.
		 */
		private static HashMap<String, WeakReference<LockingInternetRetriever>> mMutexMap = new HashMap<String, WeakReference<LockingInternetRetriever>>();
		
		private synchronized static LockingInternetRetriever checkKey(String key, LockingInternetRetriever val)
		{
			WeakReference<LockingInternetRetriever> mutexRef = mMutexMap.get(key);
			LockingInternetRetriever savedVal;
			
			if(mutexRef != null)
			{
				savedVal = mutexRef.get();
				if(savedVal != null) return savedVal;
			}
			
			mMutexMap.put(key, new WeakReference<LockingInternetRetriever>(val));
			return val;
		}

		private synchronized static void removeKey(String key)
		{
			if(mMutexMap.get(key) != null)
				mMutexMap.remove(key);
		}
	}
	
	public static final Class<LockingInternetRetriever.Builder> BUILDER = LockingInternetRetriever.Builder.class;

	public static class Builder extends ImageIntent.ProcessPartBuilder<LockingInternetRetriever>
	{
		Builder()
		{
		}
		
		@Override
		protected void apply(ImageIntent.Builder builder)
		{
			builder.addRetriever(new LockingInternetRetriever(getContext()));
		}
	}
}
