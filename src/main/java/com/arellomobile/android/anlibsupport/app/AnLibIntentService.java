/*
 * An IntentService base that gives subclasses application-level resources through an
 * ApplicationClient, which onCreate creates. The ORMLite helper is fetched on first use, cached,
 * and released in onDestroy.
 */
package com.arellomobile.android.anlibsupport.app;

import android.app.IntentService;

import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.network.AnLibNetworker;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public abstract class AnLibIntentService extends IntentService implements IApplicationClient
{
	private ApplicationClient mAppClient;
	private OrmLiteSqliteOpenHelper mHelper;

	public AnLibIntentService(String name)
	{
		super(name);
	}

	@Override
	public ImageCache getDiskImageCache()
	{
		return mAppClient.getDiskImageCache();
	}

	@Override
	public ImageCache getMemImageCache()
	{
		return mAppClient.getMemImageCache();
	}

	@Override
	public OrmLiteSqliteOpenHelper getDBHelper()
	{
		// mAppClient is only set in onCreate. The cached helper is cleared by releaseDBHelpder, so
		// the next call fetches a new one.
		if (mHelper == null) mHelper = mAppClient.getDBHelper();
		return mHelper;
	}

	@Override
	public AnLibNetworker getNetworker()
	{
		return mAppClient.getNetworker();
	}

	@Override
	public void releaseDBHelpder()
	{
		if (mHelper != null)
		{
			mAppClient.releaseDBHelpder();
			mHelper = null;
		}
	}

	@Override
	public AnLibApplication getAnLibApplication()
	{
		return mAppClient.getAnLibApplication();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mAppClient = new ApplicationClient(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Hands back a helper still held, as AnLibService does.
		releaseDBHelpder();
	}
}
