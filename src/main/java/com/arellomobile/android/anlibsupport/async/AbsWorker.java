/*
 * Base for background jobs run by AnLibWorkerService. The service fills in the context, the weak
 * service reference, the group and the id, and then start runs an AsyncTask on the given executor.
 * The task creates the worker before the work, marks it STARTED and runs doInBackground on the
 * pool; finish then sets COMPLETED, FAILED or CANCELLED, calls the matching hook and tells the
 * service the worker is done. State and outcome live in one WorkerInfo that is also sent as the
 * source of service events. The database helper and caches come from an ApplicationClient.
 */
package com.arellomobile.android.anlibsupport.async;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.app.AnLibApplication;
import com.arellomobile.android.anlibsupport.app.ApplicationClient;
import com.arellomobile.android.anlibsupport.app.IApplicationClient;
import com.arellomobile.android.anlibsupport.app.ServiceEvent;
import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.AnLibNetworker;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public abstract class AbsWorker<Result> implements IApplicationClient {
    private static final String TAG = "AbsWorker";

    private static final String COMPLETE_THREAD_NAME = "Complete";

    /**
     * Updated in place through the worker's life and passed with events, so every listener sees
     * the latest state.
     */
    private final WorkerInfo<Result> mInfo = new WorkerInfo<Result>();

    /**
     * Package fields set by the service before start; create reads the id and group from them, and
     * destroy clears the context and service.
     */
    Context mContext;
    /**
     * Weak, so the worker does not keep the service alive. Every use goes through
     * getWorkerService, which returns null once the service is gone.
     */
    WeakReference<AnLibWorkerService> mService;
    /**
     * -1 while no group is assigned.
     */
    int mGroup = -1;
    String mId;
    private ApplicationClient mAppClient;
    private OrmLiteSqliteOpenHelper mHelper;
    private RetrieverTask mTask;

    private boolean mNeedCacheData = false;

    private boolean mDispatchEvents = true;

    public final boolean isNeedCacheData() {
        // A cancelled worker never asks for caching, even when caching was turned on.
        return mNeedCacheData && mInfo.mState != WorkerInfo.State.CANCELLED;
    }

    public void setNeedCacheData(boolean cached) {
        mNeedCacheData = cached;
    }

    /**
     * Runs from onPreExecute, so the app client exists before doInBackground. The state becomes
     * PENDING only after onCreate returns, and STARTED once the pool thread picks the task up.
     */
    private void create() {
        mAppClient = new ApplicationClient(mContext);
        mInfo.mId = getId();
        mInfo.mGroup = getGroup();
        SysLog.vf(TAG, "Creating with id: " + getId());
        onCreate();
        mInfo.mState = WorkerInfo.State.PENDING;
    }

    /**
     * Cancellation wins: a cancelled task reports CANCELLED with whatever data it produced.
     * Otherwise a stored exception decides between FAILED and COMPLETED. The service is told last,
     * after the hooks have dispatched their events.
     */
    private void finish(ComplexResult<Result> result) {
        mInfo.mResult = result;
        if (isCancelled()) {
            SysLog.df(TAG, "Cancelled: " + getId());
            mInfo.mState = WorkerInfo.State.CANCELLED;
            if (result != null) {
                onCancelled(result.getData());
            } else {
                onCancelled(null);
            }
        } else if (result.getException() == null) {
            SysLog.df(TAG, "Completed: " + getId());
            mInfo.mState = WorkerInfo.State.COMPLETED;
            onCompleted(result.getData());
        } else {
            SysLog.df(TAG, "Failed: " + getId());
            mInfo.mState = WorkerInfo.State.FAILED;
            onFailed(result.getException());
        }

        mInfo.mCached = false;
        AnLibWorkerService workerService = getWorkerService();
        if (workerService != null) {
            workerService.workerFinish(this);
        }
    }

    /**
     * After this, getContext and getWorkerService return null and the client is gone.
     */
    void destroy() {
        SysLog.vf(TAG, "Destroyed: " + getId());
        onDestroy();
        releaseDBHelpder();
        mService = null;
        mContext = null;
        mAppClient = null;
    }

    protected void onCreate() {
    }

    /**
     * Must run before isCancelled or cancel, which use the task created here.
     */
    void start(Executor threadPool) {
        mTask = new RetrieverTask();
        mTask.executeOnExecutor(threadPool, (Void[]) null);
    }

    /**
     * Overrides of these hooks need to call super to keep the service event;
     * setDispatchEvents(false) silences all of them.
     */
    protected void onCompleted(Result result) {
        if (mDispatchEvents) {
            dispatchServiceEvent(WorkerInfo.Event.COMPLETED, mInfo);
        }
    }

    protected void onFailed(Exception e) {
        if (mDispatchEvents) {
            dispatchServiceEvent(WorkerInfo.Event.FAILED, mInfo);
        }
    }

    protected void onCancelled(Result result) {
        if (mDispatchEvents) {
            dispatchServiceEvent(WorkerInfo.Event.CANCELLED, mInfo);
        }
    }

    protected void onDestroy() {
    }

    /**
     * Re-sends the event for the current state. PENDING sends nothing, and neither does a
     * cancelled task.
     */
    void notifyState() {
        if (mDispatchEvents && !isCancelled()) {
            switch (getInfo().mState) {
                case STARTED:
                    dispatchServiceEvent(WorkerInfo.Event.STARTED, getInfo());
                    break;
                case COMPLETED:
                    dispatchServiceEvent(WorkerInfo.Event.COMPLETED, getInfo());
                    break;
                case FAILED:
                    dispatchServiceEvent(WorkerInfo.Event.FAILED, getInfo());
                    break;
                case CANCELLED:
                    dispatchServiceEvent(WorkerInfo.Event.CANCELLED, getInfo());
                    break;
            }
        }
    }

    public boolean isCancelled() {
        return mTask.isCancelled();
    }

    void cancel(boolean interruptIfRunning) {
        mTask.cancel(interruptIfRunning);
    }
    
    public Context getContext() {
        return mContext;
    }

    public int getGroup() {
        return mGroup;
    }

    public String getId() {
        return mId;
    }

    public WorkerInfo<Result> getInfo() {
        return mInfo;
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
        if (mHelper == null) {
            mHelper = mAppClient.getDBHelper();
        }
        return mHelper;
    }

    @Override
    public AnLibNetworker getNetworker() {
        return mAppClient.getNetworker();
    }

    @Override
    public void releaseDBHelpder() {
        if (mHelper != null) {
            mHelper = null;
            mAppClient.releaseDBHelpder();
        }
    }

    @Override
    public AnLibApplication getAnLibApplication() {
        return mAppClient.getAnLibApplication();
    }

    public Application getApplication() {
        return mAppClient.getApplication();
    }

    protected abstract Result doInBackground() throws Exception;

    /**
     * Events are built by the service; with no live service this returns null, and dispatch then
     * drops the event.
     */
    protected ServiceEvent createServiceEvent(int event, Object source) {
        AnLibWorkerService workerService = getWorkerService();
        if (workerService != null) {
            return workerService.createServiceEvent(event, source);
        }
        return null;
    }

    protected ServiceEvent createServiceEvent(int event) {
        return createServiceEvent(event, null);
    }

    protected void dispatchServiceEvent(int event) {
        dispatchServiceEvent(event, null);
    }

    protected void dispatchServiceEvent(int event, Object source) {
        dispatchServiceEvent(createServiceEvent(event, source));
    }

    protected final void dispatchServiceEvent(ServiceEvent event) {
        if (event != null) {
            AnLibWorkerService workerService = getWorkerService();
            if (workerService != null) {
                workerService.dispatchServiceEvent(event);
            }
        }
    }

    public AnLibWorkerService getWorkerService() {
        return mService == null ? null : mService.get();
    }

    public boolean isDispatchEvents() {
        return mDispatchEvents;
    }

    public void setDispatchEvents(boolean dispatchEvents) {
        mDispatchEvents = dispatchEvents;
    }

    /**
     * AsyncTask is not imported, so this is the package's own class; its callbacks drive create
     * and finish.
     */
    private class RetrieverTask extends AsyncTask<Void, Void, ComplexResult<Result>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AbsWorker.this.create();
        }

        @Override
        protected ComplexResult<Result> doInBackground(Void... params) {
            SysLog.vf(TAG, "loadInBackground: " + getId());
            if (!TextUtils.isEmpty(getId())) {
                Thread.currentThread().setName(getId());
            }

            // The STARTED event is dispatched from the pool thread, before the work runs.
            mInfo.mState = WorkerInfo.State.STARTED;
            if (mDispatchEvents) {
                dispatchServiceEvent(WorkerInfo.Event.STARTED, mInfo);
            }
            ComplexResult<Result> loaderResult = new ComplexResult<Result>(null);
            Result data = null;
            // Checked exceptions become the result's exception with null data; RuntimeExceptions
            // are logged and rethrown rather than stored.
            try {
                data = AbsWorker.this.doInBackground();
            } catch (RuntimeException e) {
                SysLog.vf(TAG, "RuntimeException catched", e);
                throw e;
            } catch (Exception e) {
                SysLog.df(TAG, "Exception catched", e);
                loaderResult.setException(e);
            }
            loaderResult.setData(data);

            // Marks the pooled thread as done; an id "sync" gives "sync Complete".
            if (!TextUtils.isEmpty(getId())) {
                Thread.currentThread().setName(getId() + " " + COMPLETE_THREAD_NAME);
            } else {
                Thread.currentThread().setName(COMPLETE_THREAD_NAME);
            }
            return loaderResult;
        }

        @Override
        protected void onCancelled(ComplexResult<Result> result) {
            super.onCancelled(result);
            AbsWorker.this.finish(result);
        }

        @Override
        protected void onPostExecute(ComplexResult<Result> result) {
            super.onPostExecute(result);
            AbsWorker.this.finish(result);
        }
    }
}
