/*
 * Adds cache savers as post-processors to an ImageIntent builder, using the memory and disk caches
 * that the Application exposes. The memory saver is appended before the disk saver, so a processed
 * bitmap is written to each available cache. A missing cache is skipped with a warning.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.app.Application;
import android.content.Context;

import com.arellomobile.android.anlibsupport.app.DiskImageCacheApplication;
import com.arellomobile.android.anlibsupport.app.MemImageCacheApplication;
import com.arellomobile.android.anlibsupport.logger.SysLog;

public class CacheSaverTemplate implements IntentTemplate
{
	private static final String TAG = "CacheRetrieverTemplate";

	@Override
	public void applyTemplate(final Context context, final ImageIntent.Builder builder)
	{
		ImageCache memCache = null;
		ImageCache diskCache = null;

		// With a null context neither cache is found, so two warnings are logged and nothing is
		// added.
		if (context != null)
		{
			// The cast throws ClassCastException if the application context is not an Application.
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
		if(memCache != null)
		{
			builder.addPostProcessor(new CacheImageSaver(context, memCache));
		}
		else
		{
			SysLog.wf(TAG, "Could not get Mem Image Cache, check your Application");
		}

		if(diskCache != null)
		{
			builder.addPostProcessor(new CacheImageSaver(context, diskCache));
		}
		else
		{
			SysLog.wf(TAG, "Could not get Disk Image Cache, check your Application");
		}
	}
}
