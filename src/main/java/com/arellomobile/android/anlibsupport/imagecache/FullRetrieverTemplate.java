/*
 * Builds the standard retrieval chain for an ImageIntent: the memory cache retriever, then the
 * disk cache retriever, then an InternetImageRetriever. The caches come from the Application's
 * interfaces and each missing one is logged and skipped. The network retriever is always appended,
 * so a null context yields a network-only chain plus two warnings.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.app.Application;
import android.content.Context;

import com.arellomobile.android.anlibsupport.app.DiskImageCacheApplication;
import com.arellomobile.android.anlibsupport.app.MemImageCacheApplication;
import com.arellomobile.android.anlibsupport.logger.SysLog;

public class FullRetrieverTemplate implements IntentTemplate
{
	private static final String TAG = "FullRetrieverTemplate";

	@Override
	public void applyTemplate(final Context context, final ImageIntent.Builder builder)
	{
		ImageCache memCache = null;
		ImageCache diskCache = null;

		if (context != null)
		{
			// The cast requires an Application instance, or a ClassCastException is thrown.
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

		// Added unconditionally and always last in the chain.
		builder.addRetriever(new InternetImageRetriever(context));
	}
}
