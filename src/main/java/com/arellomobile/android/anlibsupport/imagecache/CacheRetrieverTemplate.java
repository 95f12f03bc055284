/*
 * Adds cache-only retrievers to an ImageIntent builder, using the memory and disk caches that the
 * Application object exposes through its interfaces. The memory retriever is added before the disk
 * retriever. A cache the Application does not provide is skipped with a warning, and no network
 * retriever is added.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.app.Application;
import android.content.Context;

import com.arellomobile.android.anlibsupport.app.DiskImageCacheApplication;
import com.arellomobile.android.anlibsupport.app.MemImageCacheApplication;
import com.arellomobile.android.anlibsupport.logger.SysLog;

public class CacheRetrieverTemplate implements IntentTemplate
{
	private static final String TAG = "CacheRetrieverTemplate";

	@Override
	public void applyTemplate(final Context context, final ImageIntent.Builder builder)
	{
		ImageCache memCache = null;
		ImageCache diskCache = null;

		// With a null context both caches stay null, so two warnings are logged and the builder is
		// left unchanged.
		if (context != null)
		{
			// The cast requires the application context to be an Application instance, or a
			// ClassCastException is thrown.
			final Application appContext = (Application) context.getApplicationContext();
			if (appContext instanceof MemImageCacheApplication)
			{
				memCache = ((MemImageCacheApplication) appContext).getMemImageCache();
			}
			if (appContext instanceof DiskImageCacheApplication)
			{
				diskCache = ((DiskImageCacheApplication) appContext).getDiskImageCache();
			}
		}

		// Memory comes first, so its retriever precedes the disk one in the builder.
		if(memCache != null)
		{
			builder.addRetriever(new CacheImageRetriever(context, memCache));
		}
		else
		{
			SysLog.wf(TAG, "Could not get Mem Image Cache, check your Application");
		}

		if(diskCache != null)
		{
			builder.addRetriever(new CacheImageRetriever(context, diskCache));
		}
		else
		{
			SysLog.wf(TAG, "Could not get Disk Image Cache, check your Application");
		}
	}
}
