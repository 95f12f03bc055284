/*
 * Implements IApplicationClient by casting the application object to the capability interface each
 * method needs and forwarding the call. A missing capability throws IllegalStateException, except
 * in getAnLibApplication, which returns null instead. Only the application context is kept, so a
 * client created from a service or activity does not keep that component alive.
 */
package com.arellomobile.android.anlibsupport.app;

import android.app.Application;
import android.content.Context;

import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.network.AnLibNetworker;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class ApplicationClient implements IApplicationClient
{
    private final Context mContext;

    public ApplicationClient(Context context)
    {
        // getApplication casts this context to Application, so the client relies on the
        // application context being the Application object itself.
        mContext = context.getApplicationContext();
    }

    @Override
    public ImageCache getDiskImageCache()
    {
        // The check runs on every call and nothing is cached here; the application's own method
        // decides whether one cache instance is shared.
        if(!(getApplication() instanceof DiskImageCacheApplication))
        {
            throw new IllegalStateException("Could not get DiskImageCache: application does not implement " + DiskImageCacheApplication.class.getSimpleName());
        }

        return ((DiskImageCacheApplication) getApplication()).getDiskImageCache();
    }

    @Override
    public ImageCache getMemImageCache()
    {
        if(!(getApplication() instanceof MemImageCacheApplication))
        {
            throw new IllegalStateException("Could not get MemeImageCache: application does not implement " + MemImageCacheApplication.class.getSimpleName());
        }

        return ((MemImageCacheApplication) getApplication()).getMemImageCache();
    }

    @Override
    public OrmLiteSqliteOpenHelper getDBHelper()
    {
        if(!(getApplication() instanceof DBHelperApplication))
        {
            throw new IllegalStateException("Could not get DBHelper: application does not implement " + DBHelperApplication.class.getSimpleName());
        }

        return ((DBHelperApplication) getApplication()).getDBHelper();
    }

    @Override
    public AnLibNetworker getNetworker()
    {
        if(!(getApplication() instanceof NetworkerApplication))
        {
            throw new IllegalStateException("Could not get Networker: application does not implement " + NetworkerApplication.class.getSimpleName());
        }

        return ((NetworkerApplication) getApplication()).getNetworker();
    }

    @Override
    public void releaseDBHelpder()
    {
        if(!(getApplication() instanceof DBHelperApplication))
        {
            throw new IllegalStateException("Could not release DBHelper: application does not implement " + DBHelperApplication.class.getSimpleName());
        }

        ((DBHelperApplication) getApplication()).releaseDBHelper();
    }

    @Override
    public AnLibApplication getAnLibApplication()
    {
        return getApplication() instanceof AnLibApplication ? (AnLibApplication) getApplication() : null;
    }

    public Application getApplication()
    {
        return ((Application) mContext);
    }
}
