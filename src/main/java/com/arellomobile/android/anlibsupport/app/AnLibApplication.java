/*
 * Application base class that holds app-wide resources: memory and disk image caches, a networker,
 * a dialog factory and ORMLite database helpers. Subclasses set them up by calling the protected
 * init methods, and the internal getters return null for anything not initialized. The DB helper
 * class comes from a DBHelperApplication implementation if there is one, and otherwise from the
 * fallback field. The dialog factory is built on first request.
 */
package com.arellomobile.android.anlibsupport.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentCallbacks;

import com.arellomobile.android.anlibsupport.common.SdkVersionUtils;
import com.arellomobile.android.anlibsupport.imagecache.DiskImageCache;
import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.imagecache.MemImageCache;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.AnLibNetworker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class AnLibApplication extends Application {
    private static final String TAG = "AnLibApplication";

    private ImageCache mDiskImageCache;
    private ImageCache mMemImageCache;
    private DialogFactory mDialogFactory;
    /**
     * Read only when the dialog factory is first built, so useSherlock must be called before the
     * first getDialogFactory.
     */
    private boolean mUseSherlock = false;

    /**
     * Fallback helper class, used when no DBHelperApplication class is available.
     */
    private Class<? extends OrmLiteSqliteOpenHelper> mHelperClass;
    private InternalDBHelper mInternalDBHelper;

    private AnLibNetworker mNetworker;

    public OrmLiteSqliteOpenHelper getInternalDBHelper() {
        if (mInternalDBHelper == null) {
            // Created on first call and reused afterwards.
            mInternalDBHelper = InternalDBHelper.getHelper(this);
        }
        return mInternalDBHelper;
    }

    protected void useSherlock() {
        mUseSherlock = true;
    }

    @SuppressLint("NewApi")
    protected void initMemImageCache(ImageCache.MemImageCacheParams params) {
        mMemImageCache = new MemImageCache(params);
        if (SdkVersionUtils.GE_SDK_14) {
            // From SDK 14 the memory cache gets memory callbacks directly; the cast requires
            // MemImageCache to implement ComponentCallbacks.
            registerComponentCallbacks((ComponentCallbacks) mMemImageCache);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // From SDK 14 on the memory cache is registered for component
        // callbacks and gets low-memory notifications by itself.
        if (!SdkVersionUtils.GE_SDK_14 && mMemImageCache != null) {
            ((ComponentCallbacks) mMemImageCache).onLowMemory();
        }
    }

    protected void initDiskImageCache(ImageCache.DiskImageCacheParams params) {
        mDiskImageCache = new DiskImageCache(params, this);
    }

    protected void initNetworker(AnLibNetworker networker) {
        mNetworker = networker;
    }

    protected void initAnLibNetworker() {
        mNetworker = new AnLibNetworker(this);
    }

    protected ImageCache getDiskImageCacheInternal() {
        return mDiskImageCache;
    }

    protected ImageCache getMemImageCacheInternal() {
        return mMemImageCache;
    }

    /**
     * Example: an app that doesn't implement DBHelperApplication and has mHelperClass unset logs
     * two warnings and gets null.
     */
    protected OrmLiteSqliteOpenHelper getDBHelperInternal() {
        Class<? extends OrmLiteSqliteOpenHelper> clazz = null;
        if (this instanceof DBHelperApplication) {
            clazz = ((DBHelperApplication) this).getDBHelperClass();
            if (clazz == null) {
                SysLog.wf(TAG, "getDBHelperClass() returned null. Using internal Db Helper Class.");
            }
        } else {
            SysLog.wf(TAG, "Application does not implements DBHelperApplication. Using internal Db Helper Class");
        }
        if (clazz == null) {
            clazz = mHelperClass;
            if (clazz == null) {
                SysLog.wf(TAG, "No Db Helper Class found. No Db helper created.");
                return null;
            }
        }
        // ORMLite counts getHelper calls, so each one should be matched by
        // releaseDBHelperInternal.
        return OpenHelperManager.getHelper(this, clazz);
    }

    protected void releaseDBHelperInternal() {
        OpenHelperManager.releaseHelper();
    }

    protected AnLibNetworker getNetworkerInternal() {
        return mNetworker;
    }

    public final DialogFactory getDialogFactory() {
        // Built once; a failure to load the Sherlock class is logged and the factory keeps its own
        // default dialog fragment.
        if (mDialogFactory == null) {
            mDialogFactory = new DialogFactory();
            if (mUseSherlock) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends AnLibDialogFragment> sherlock =
                            (Class<? extends AnLibDialogFragment>) Class.forName("com.actionbarsherlock.app.SherlockDialogFragment");
                    mDialogFactory.setDefaultDialogFragment(sherlock);
                    SysLog.ifi(TAG, "Using SherlockDialogFragment as default");
                } catch (Exception e) {
                    SysLog.ef(TAG, "Could not set SherlockDialogFragment as default", e);
                }
            }
        }
        return mDialogFactory;
    }
}
