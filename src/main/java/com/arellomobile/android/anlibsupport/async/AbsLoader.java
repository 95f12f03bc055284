/*
 * Runs the subclass's doWork on the support-library AsyncTaskLoader's background thread and wraps
 * the outcome in a ComplexResult that holds either data or a checked exception. The subclass owns
 * the cached data through hasData, setData, getData and releaseData. The lifecycle callbacks here
 * call those methods so that a started loader redelivers cached data, reloads after a content
 * change, and releases data that is replaced, cancelled or arrives after reset. Image caches, the
 * networker and a lazily fetched database helper come from an ApplicationClient.
 */
package com.arellomobile.android.anlibsupport.async;

import android.app.Application;
import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.app.AnLibApplication;
import com.arellomobile.android.anlibsupport.app.ApplicationClient;
import com.arellomobile.android.anlibsupport.app.IApplicationClient;
import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.AnLibNetworker;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public abstract class AbsLoader<Result> extends
		AsyncTaskLoader<ComplexResult<Result>> implements IApplicationClient {
	private static final String TAG = "AbsLoader";

	private static final String COMPLETE_THREAD_NAME = "Complete";

	/**
	 * Optional; when non-empty it names the worker thread during a load.
	 */
	private String mName;

	private ApplicationClient mAppClient;

	/**
	 * Fetched on the first getDBHelper call and handed back on reset.
	 */
	private OrmLiteSqliteOpenHelper mHelpder;

	public AbsLoader(Context context) {
		this(context, null);
	}

	public AbsLoader(Context context, String name) {
		super(context);
		mAppClient = new ApplicationClient(context);
		mName = name;
	}


	@Override
	public final ComplexResult<Result> loadInBackground() {
		SysLog.vf(TAG, "loadInBackground");
		if (!TextUtils.isEmpty(getName())) {
			Thread.currentThread().setName(getName());
		}

		ComplexResult<Result> loaderResult = new ComplexResult<Result>(null);
		Result data = null;
		try {
			data = doWork();
		} catch (RuntimeException e) {
			SysLog.vf(TAG, "RuntimeException catched", e);
			throw e;
		} catch (Exception e) {
			SysLog.df(TAG, "Exception catched", e);
			loaderResult.setException(e);
		}
		loaderResult.setData(data);

		if (!TextUtils.isEmpty(getName())) {
			Thread.currentThread().setName(getName() + " " + COMPLETE_THREAD_NAME);
		}else{
			Thread.currentThread().setName(COMPLETE_THREAD_NAME);
		}
		return loaderResult;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		SysLog.vf(TAG, "onStartLoading");
		// Cached data is delivered at once, but a load is still forced when there is none or the
		// content changed. A started loader with stale data therefore shows the old data first and
		// the fresh data next.
		boolean hasData = hasData();
		if (hasData) {
			SysLog.vf(TAG, "Has data, delivering");
			deliverResult(new ComplexResult<Result>(getData()));
		}

		boolean takeContentChanged = takeContentChanged();
		if (takeContentChanged) {
			SysLog.vf(TAG, "Content changed");
		}
		if (!hasData || takeContentChanged) {
			SysLog.vf(TAG, "forceLoad");
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();
		SysLog.vf(TAG, "onStopLoading");
		// This attempts to cancel the current load task.
		cancelLoad();
	}

	@Override
	public void onCanceled(ComplexResult<Result> data) {
		super.onCanceled(data);
		SysLog.vf(TAG, "onCancelled");
		// The cancelled load's own result never reaches deliverResult, so it is released here.
		if (data == null) {
			SysLog.vf(TAG, "Null data in on cancelled");
			releaseData(null);
		} else {
			releaseData(data.getData());
			// Releases and clears the stored data as well, so that hasData is false and the next
			// start reloads.
			releaseData(setData(null));
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		SysLog.vf(TAG, "onReset");
		// Ensure the loader is stopped
		onStopLoading();

		releaseDBHelpder();
		releaseData(getData());
		setData(null);
	}

	@Override
	public void deliverResult(final ComplexResult<Result> data) {
		SysLog.vf(TAG, "deliverResult");
		if (isReset()) {
			SysLog.vf(TAG, "Reseted, releasing data");
			// A result came in while the loader is reset. We
			// don't need the result.
			if (data == null) {
				releaseData(null);
			} else {
				releaseData(data.getData());
			}
			return;
		}
		if (isAbandoned()) {
			SysLog.vf(TAG, "Anadoned");
			return;
		}

		if (data != null) {
			Result oldData = setData(data.getData());
			if (isStarted()) {
				SysLog.vf(TAG, "Delivering result");
				super.deliverResult(data);
			}
			if (!isDataEqual(data.getData(), oldData)) {
				SysLog.vf(TAG, "Data changed, releasing");
				releaseData(oldData);
			}
		}
	}

	/**
	 * Identity check by default; override to treat equal results as the same, so the old one is
	 * kept rather than released.
	 */
	protected boolean isDataEqual(Result newData, Result oldData) {
		return newData == oldData;
	}

	protected abstract Result doWork() throws Exception;

	protected abstract boolean hasData();

	protected abstract Result setData(Result data);

	protected abstract Result getData();

	/**
	 *
	 * @param data
	 *            - Loaders inner data - changes when onCancelled or onReset is
	 *            called
	 */
	protected abstract void releaseData(Result data);

	public String getName() {
		return mName;
	}

	public final void setName(String name) {
		mName = name;
	}

	/**
	 * Callbacks for a loader's outcome, each keyed by the loader id.
	 */
	public interface LoaderListener {

		public void onLoaderComplete(int id, Object data);

		public void onLoaderFail(int id, Exception e);

		public void onLoaderDestroy(int id);
	}

	@Override
	public ImageCache getDiskImageCache() {
		return mAppClient.getDiskImageCache();
	}

	@Override
	public ImageCache getMemImageCache() {
		return mAppClient.getMemImageCache();
	}

	@Override
	public OrmLiteSqliteOpenHelper getDBHelper() {
		if (mHelpder == null) {
			mHelpder = mAppClient.getDBHelper();
		}
		return mHelpder;
	}

	@Override
	public void releaseDBHelpder() {
		if (mHelpder != null) {
			mHelpder = null;
			mAppClient.releaseDBHelpder();
		}
	}

	@Override
	public AnLibNetworker getNetworker() {
		return mAppClient.getNetworker();
	}

	@Override
	public AnLibApplication getAnLibApplication() {
		return mAppClient.getAnLibApplication();
	}

	public Application getApplication() {
		return mAppClient.getApplication();
	}
}
