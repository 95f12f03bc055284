/*
 * Contract for reaching application-level resources: two image caches, the DB helper and its
 * release, the networker and the AnLibApplication. ApplicationClient implements it by delegating
 * to the application, and AnLibService implements it by delegating to an ApplicationClient.
 */
package com.arellomobile.android.anlibsupport.app;

import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.network.AnLibNetworker;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public interface IApplicationClient
{
    ImageCache getDiskImageCache();

    ImageCache getMemImageCache();

    OrmLiteSqliteOpenHelper getDBHelper();

    AnLibNetworker getNetworker();

    void releaseDBHelpder();

    AnLibApplication getAnLibApplication();
}
