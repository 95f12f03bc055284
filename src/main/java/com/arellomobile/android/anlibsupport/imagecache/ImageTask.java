/*
 * Loads one image in the background and hands it to the intent's displayer. doInBackground runs
 * loadBitmap and wraps either the bitmap or a retrieve/process exception in a ComplexResult.
 * onPostExecute then displays the bitmap only if there was no exception and no cancellation, and
 * calls mCacher.taskComplete in every case. loadBitmap can revalidate the URL's ETag against the
 * memory cache, the disk cache and a database row before it runs the retriever and then the
 * processor. doDisplay shows the bitmap and then starts a separate ImagePostTask for
 * post-processing.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.app.AnLibApplication;
import com.arellomobile.android.anlibsupport.app.ApplicationClient;
import com.arellomobile.android.anlibsupport.app.DiskImageCacheApplication;
import com.arellomobile.android.anlibsupport.app.MemImageCacheApplication;
import com.arellomobile.android.anlibsupport.async.AsyncTask;
import com.arellomobile.android.anlibsupport.async.ComplexResult;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.NetworkException;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

class ImageTask extends AsyncTask<Void, Void, ComplexResult<Bitmap>>
{
	private final static String TAG = "ImageTask";

	private final Context mContext;
	
	private final ImageCacher mCacher;
	
	private final ImageIntent mIntent;
	
	private final String mName;
	
	final int mId;

	public ImageTask(Context context, String name, ImageIntent intent, ImageCacher cacher, int id)
	{
		mCacher = cacher;
		mId = id;
		
		// Keeping the application context instead of the one passed in means a running task does
		// not keep an Activity reachable.
		mContext = context.getApplicationContext();
		
		mName = name;
		
		mIntent = intent;
	}

	public ImageTask(Context context, ImageIntent intent, ImageCacher cacher, int id)
	{
		this(context, null, intent, cacher, id);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected ComplexResult<Bitmap> doInBackground(Void... params)
	{
		// The rename only applies when a name was given. The " Completed" suffix below is appended
		// either way, so the worker thread's name shows whether this task finished.
		if(!TextUtils.isEmpty(mName)) Thread.currentThread().setName(mName);
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		// The result starts with null data; if an exception is caught, the data stays null and
		// only the exception is set.
		ComplexResult<Bitmap> result = new ComplexResult<Bitmap>(null);
		try
		{
			result.setData(loadBitmap(mContext, mIntent));
		}
		catch (ImageRetrieveException e)
		{
			result.setException(e);
		}
		catch (ImageProcessException e)
		{
			result.setException(e);
		}

		Thread.currentThread().setName(Thread.currentThread().getName() + " Completed");
		return result;
	}

	@Override
	protected void onCancelled(ComplexResult<Bitmap> result)
	{
		if(result != null)
		{
			SysLog.vf(TAG, "Cancelled");
		}
	}

	private void startPostTask(Bitmap bitmap)
	{
		// A post task is started only when there is a non-null bitmap and a post processor. It
		// runs as its own asynchronous task, so post-processing does not hold up this task's
		// completion.
		if ((bitmap != null) && (mIntent.getImagePostProcessor() != null))
		{
			SysLog.vf(TAG, "Starting post task");
			ImagePostTask imageTask = new ImagePostTask(mIntent.getUrl(), bitmap, mIntent.getImagePostProcessor());
			imageTask.execute((Void[]) null);
		}
	}

	@Override
	protected void onPostExecute(ComplexResult<Bitmap> result)
	{
		Exception exception = result.getException();
		// A failed or cancelled load skips display, but taskComplete below still runs, so the
		// cacher hears about every finished task.
		if ((exception == null) && !isCancelled())
			onLoaderComplete(result.getData());
		mCacher.taskComplete(this);
	}

	/**
	 * Display errors are logged and not rethrown, so onPostExecute always reaches taskComplete.
	 */
	public void onLoaderComplete(Bitmap result)
	{
		try
		{
			doDisplay(result);
		}
		catch (ImageDisplayException e)
		{
			SysLog.df(TAG, "Could not display image", e);
		}
	}

	/**
	 * Runs on the calling thread and is shared with ImageUtils, which uses it without display or
	 * post-processing. An empty or null URL returns null before any ETag, retrieve or process
	 * step.
	 */
	public static Bitmap loadBitmap(Context context, ImageIntent imageIntent) throws ImageRetrieveException, ImageProcessException
	{
		Bitmap bitmap = null;

		String key = imageIntent.getUrl();
		
		ApplicationClient applicationClient = new ApplicationClient(context);
		
		AnLibApplication application = applicationClient.getAnLibApplication();
		
		if (TextUtils.isEmpty(key))
			return bitmap;
		
		// ETag cases. If a row exists but neither cache holds the key, the row is deleted. If a
		// row exists and only the disk holds the key, a request is sent with the stored tag; a
		// non-null answer drops the disk copy and saves the new tag. If there is no row and the
		// key is not in memory, the tag is fetched and stored. A memory hit skips the network in
		// every case.
		if(imageIntent.isUseETag())
		{
			OrmLiteSqliteOpenHelper helper = application.getInternalDBHelper();
			

			ImageCache memCache = null;
			ImageCache diskCache = null;
			
			boolean hasMem = false;
			boolean hasDisk = false;
			
			// Each cache is consulted only when the application implements the matching interface;
			// otherwise its flag stays false and that cache counts as missing.
			if(application instanceof MemImageCacheApplication)
			{
				memCache = ((MemImageCacheApplication) application).getMemImageCache();
				hasMem = memCache.hasBitmap(key);
			}
			if(application instanceof DiskImageCacheApplication)
			{
				diskCache = ((DiskImageCacheApplication) application).getDiskImageCache();
				hasDisk = diskCache.hasBitmap(key);
			}
			
			try
			{
				Dao<ETag, String> dao = helper.getDao(ETag.class);
				ETag etag = dao.queryForId(key);
				
				if(etag != null)
				{
					SysLog.vf(TAG, "Checking ETag");
					if(!hasMem && !hasDisk)
					{
						SysLog.vf(TAG, "No image for ETag found, removing ETag");
						dao.delete(etag);
					}
					else if(!hasMem)
					{
						BitmapETagRequest request = new BitmapETagRequest(key, etag.etag);
						String newEtag = applicationClient.getNetworker().performRequest(request);
						
						if(newEtag != null)
						{
							SysLog.vf(TAG, "Removing " + key + " from cache.");
							
							if(diskCache != null) diskCache.removeBitmapFromCache(key);
							
							etag.etag = newEtag;
							dao.update(etag);
						}
					}
				}
				else if(!hasMem)
				{
					BitmapETagRequest request = new BitmapETagRequest(key, null);
					String newEtag = applicationClient.getNetworker().performRequest(request);
					
					if(newEtag != null)
					{
						etag = new ETag();
						etag.key = key;
						etag.etag = newEtag;
						dao.createOrUpdate(etag);
					}
				}
			}
			catch(SQLException e)
			{
				SysLog.ef(TAG, "Could not process ETag");
			}
			catch(NetworkException e)
			{
				SysLog.ef(TAG, "Could not process ETag");
			}
		}

		// With no retriever the bitmap stays null, which also skips the processor.
		if (imageIntent.getImageRetriever() != null)
		{
			SysLog.vf(TAG, "Retrieving image");
			bitmap = imageIntent.getImageRetriever().retrieveImage(imageIntent.getUrl());
		}
		
		ImageProcessor imageProcessor = imageIntent.getImageProcessor();
		boolean isMacro = imageProcessor instanceof MacroImageProcessor;
			// The processor runs only on a non-null bitmap; isMacro affects logging only.
			if ((bitmap != null) && (imageProcessor != null))
		{
			SysLog.vf(TAG, "Processing image");
			if(isMacro)
				SysLog.vf(TAG, "Macro processor passed");
			
			bitmap = imageIntent.getImageProcessor().processBitmap(bitmap, imageIntent.getUrl());
		}

		return bitmap;
	}

	/**
	 * The displayer is called even when the bitmap is null, for example after an empty URL, so it
	 * must accept null.
	 */
	void doDisplay(Bitmap bitmap)
			throws ImageDisplayException
	{
		SysLog.vf(TAG, "doDisplay");
		if (mIntent.getImageDisplayer() != null)
		{
			SysLog.vf(TAG, "Displaying image");
			mIntent.getImageDisplayer().displayBitmap(bitmap);
		}
		startPostTask(bitmap);
	}
}
