/*
 * Application class that sets up the support library when the process starts. It switches its
 * logging to debug through system properties, creates an in-memory image cache with default
 * parameters, installs the app's networker and starts the worker service. The remaining methods
 * hand out those shared objects, cast to the app's own types, and tell the library which database
 * helper class to create.
 */
package com.nordavex.ptf.app;

import android.content.Intent;

import com.arellomobile.android.anlibsupport.app.AnLibApplication;
import com.arellomobile.android.anlibsupport.app.DBHelperApplication;
import com.arellomobile.android.anlibsupport.app.MemImageCacheApplication;
import com.arellomobile.android.anlibsupport.app.NetworkerApplication;
import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class TaxFreeApp extends AnLibApplication implements NetworkerApplication, DBHelperApplication, MemImageCacheApplication
{

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		System.setProperty(SysLog.MODE, SysLog.MODE_DEBUG);
		System.setProperty(SysLog.MODE_GLOBAL, SysLog.MODE_DEBUG);
		System.setProperty(SysLog.LEVEL, SysLog.DEBUG);

		ImageCache.MemImageCacheParams params = new ImageCache.MemImageCacheParams();
		initMemImageCache(params);
		// The application context is used so the networker does not hold on to an activity.
		initNetworker(new TaxFreeNetworker(getApplicationContext()));

		Intent i = new Intent(getApplicationContext(), AnLibWorkerService.class);
		// The worker service is started with a group count of 1.
		i.putExtra(AnLibWorkerService.EXTRA_GROUP_COUNT, 1);
		startService(i);

	}

	@Override
	public TaxFreeNetworker getNetworker()
	{
		// The cast holds because onCreate installs a TaxFreeNetworker.
		return (TaxFreeNetworker)getNetworkerInternal();
	}

	@Override
	public Class<? extends OrmLiteSqliteOpenHelper> getDBHelperClass()
	{
		// The library builds the helper from this class, so getDBHelper can cast the shared
		// instance back to TaxFreeDbHelper.
		return TaxFreeDbHelper.class;
	}

	@Override
	public TaxFreeDbHelper getDBHelper()
	{
		return (TaxFreeDbHelper)getDBHelperInternal();
	}

	@Override
	public void releaseDBHelper()
	{
		releaseDBHelperInternal();
	}

	@Override
	public ImageCache getMemImageCache()
	{
		return getMemImageCacheInternal();
	}

}
