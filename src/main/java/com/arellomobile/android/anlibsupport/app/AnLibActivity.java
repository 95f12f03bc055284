/*
 * A base ActionBarActivity that gathers its collaborators and drives each one from the lifecycle
 * callbacks. These are an Injector, a LoaderController, a ServiceManager of bound services, a
 * worker-service client and an application client. Service connects and disconnects are turned
 * into ServiceEvent objects and routed through onServiceEvent to empty hooks that subclasses
 * override; worker job events arrive on the same path. A saved-state flag is set in
 * onSaveInstanceState and onStop and cleared in onStart, onResume and onRestart. While it is set,
 * deferCommit queues fragment transactions instead of committing them. Worker, loader, fragment
 * and application calls are thin delegations to the held helpers.
 */
package com.arellomobile.android.anlibsupport.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;

import com.arellomobile.android.anlibsupport.async.AbsLoader;
import com.arellomobile.android.anlibsupport.async.AbsWorker;
import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.imagecache.ImageCacher;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.AnLibNetworker;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple Activity class to register it's services after activity starting
 */
@SuppressLint("Registered")
public class AnLibActivity extends ActionBarActivity implements AbsLoader.LoaderListener, ServiceManager.ServiceManagerListener, AnLibService.OnServiceEventListener, IApplicationClient, WorkerServiceClient {
    /**
     * Log tag for the SysLog warnings written by the bind and unbind methods.
     */
    private static final String TAG = "AnLibActivity";

    /**
     * Built in onCreate around the support loader manager; every loader method below delegates to
     * it, and its state goes through the instance Bundle.
     */
    LoaderController mLoaderController;
    /**
     * Holds one connection per service class and reports connects and disconnects back to this
     * activity as its listener.
     */
    private ServiceManager mServiceManager;

    private ApplicationClient mAppClient;

    private ImageCacher mImageCacher;
    private Handler mMainHandler;

    /**
     * True from onSaveInstanceState or onStop until the next onStart, onResume or onRestart;
     * isCommitable returns its negation.
     */
    private boolean mSavedState;
    /**
     * Cleared only by onStop and onDestroy; onServiceConnected registers this activity as a
     * service event listener only while it is true.
     */
    private boolean mNotStopped;

    /**
     * Holds at most one worker service in mService; mInvalid is raised when a second worker
     * service connects while one is already held.
     */
    private final WorkerServiceClientImpl mRetClient = new WorkerServiceClientImpl();

    /**
     * Transactions queued while state is saved. They run in order in the next onResume, or are
     * dropped with the activity in onDestroy.
     */
    private final List<DeferredCommit> mDeferredCommits = new ArrayList<>();

    // ------------------------------------------------- Activity life-cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything is built before super.onCreate, so the fields already exist when the
        // superclass restores state and fragments during that call.
        mImageCacher = new ImageCacher(this);
        mMainHandler = new Handler();

        mAppClient = new ApplicationClient(this);
        mNotStopped = true;
        // The field is declared further down the class; every lifecycle hook below forwards to it.
        mInjector = Injector.init(this);

        mServiceManager = new ServiceManager(this);
        mSavedState = false;
        mLoaderController = new LoaderController(getSupportLoaderManager());
        // Restores loader ids from the same Bundle that onSaveInstanceState fills through save.
        mLoaderController.restore(savedInstanceState);

        mInjector.applyOnActivityCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        getSupportLoaderManager();
    }

    /**
     * Handler created in onCreate on the thread that ran it; this returns null if called before
     * onCreate.
     */
    public Handler mainHandler() {
        return mMainHandler;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant tells the injector only after the superclass has installed
        // the new views, so it sees the new hierarchy.
        mInjector.applyOnActivityContentChange();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mInjector.applyOnActivityContentChange();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        mInjector.applyOnActivityContentChange();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    protected void onStart() {
        // Re-registers on every service the manager knows, undoing the removal in onStop, before
        // the injector and the superclass start.
        for (AnLibService s : mServiceManager.getAllServices()) {
            s.addOnServiceEventListener(this);
        }
        mInjector.applyOnActivityStart();
        super.onStart();
        mNotStopped = true;
        mSavedState = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the transactions queued by deferCommit in the order they were queued, after
        // super.onResume, then empties the queue so none runs twice.
        for (DeferredCommit commit : mDeferredCommits) {
            commit.run();
        }
        mDeferredCommits.clear();
        mNotStopped = true;
        mSavedState = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNotStopped = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSavedState = false;
    }

    /**
     * Commits at once while no state is saved. Otherwise it queues until the next onResume.
     */
    public void deferCommit(FragmentTransaction commit) {
        // Example: after onSaveInstanceState sets mSavedState, a call here is queued and runs in
        // the next onResume; before that it commits at once with commitAllowingStateLoss.
        if (isCommitable()) {
            commit.commitAllowingStateLoss();
        } else {
            mDeferredCommits.add(new DeferredCommit(commit));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Injector and loader controller write into outState here and read it back in onCreate;
        // the flag is set last so commits made during saving still go through.
        super.onSaveInstanceState(outState);
        mInjector.applyOnActivitySaveInstanceState(outState);
        mLoaderController.save(outState);
        mSavedState = true;
    }

    // ------------------------------------------------- Service management

    public void bindService(Class<? extends AnLibService> clazz) {
        // Binds only when no connection exists for the class, after checkService; BIND_AUTO_CREATE
        // starts the service if it is not running. A repeated call only logs a warning.
        if (!mServiceManager.hasConnection(clazz)) {
            ServiceManager.checkService(this, clazz);
            bindService(new Intent(this, clazz), mServiceManager.getConnection(clazz), BIND_AUTO_CREATE);
        } else {
            SysLog.wf(TAG, "Reqested service connection already exists.");
        }
    }

    public void unbindService(Class<? extends AnLibService> clazz) {
        // The held worker service is dropped only when its class equals clazz exactly, so a
        // subclass passed here does not clear it.
        if (mRetClient.mService != null && mRetClient.mService.getClass().equals(clazz)) {
            mRetClient.mService = null;
            mRetClient.mInvalid = false;
        }

        if (mServiceManager.hasConnection(clazz)) {
            // The connection is unbound first and then removed from the manager, so a later
            // bindService for this class binds again.
            unbindService(mServiceManager.getConnection(clazz));
            mServiceManager.removeConnection(clazz);
        } else {
            SysLog.wf(TAG, "Tried unbind not existed service connection");
        }
    }

    public AnLibService getService(String className) {
        return mServiceManager.getService(className);
    }

    @SuppressWarnings("unchecked")
    public <T extends AnLibService> T getService(Class<T> clazz) {
        // Unchecked cast: a class that doesn't match the stored service fails at the caller's
        // assignment, not here.
        return (T) mServiceManager.getService(clazz);
    }

    @Override
    public void onServiceEvent(AnLibService service, ServiceEvent event) {
        // Worker job events take the same listener path as connect and disconnect events and are
        // told apart by their action.
        switch (event.getAction()) {
            // worker job events
            case WorkerInfo.Event.CANCELLED:
            case WorkerInfo.Event.FAILED:
            case WorkerInfo.Event.COMPLETED:
            case WorkerInfo.Event.STARTED:
                resolveJobEvent(event);
                break;
            // service connected
            case ServiceEvent.CONNECT:
                if (service instanceof AnLibWorkerService) {
                    onWorkerServiceConnect((AnLibWorkerService) service);
                } else {
                    onServiceConnect(service);
                }
                break;
            // service disconnected
            case ServiceEvent.DISCONNECT:
                // onServiceDisconnected passes the held worker service when it is the one that
                // disconnected, and null for any other service.
                if (service instanceof AnLibWorkerService) {
                    // A null service fails the instanceof test, so a disconnect of any service
                    // other than the held worker service reaches onServiceDisconnect with null.
                    onWorkerServiceDisconnect((AnLibWorkerService) service);
                } else {
                    onServiceDisconnect(service);
                }
                break;
        }
    }

    /**
     * Empty hooks for subclasses; connect hooks are called from onServiceConnected, disconnect
     * hooks from onServiceDisconnected.
     */
    protected void onServiceConnect(AnLibService service) {

    }

    protected void onServiceDisconnect(AnLibService service) {

    }

    protected void onWorkerServiceConnect(AnLibWorkerService service) {

    }

    protected void onWorkerServiceDisconnect(AnLibWorkerService service) {

    }

    @SuppressWarnings("unchecked")
    private void resolveJobEvent(ServiceEvent event) {
        // The event data must be a WorkerInfo; the branch is picked by the worker's own state
        // rather than by the event action.
        WorkerInfo<?> workerInfo = (WorkerInfo<?>) event.getData();
        switch (workerInfo.getState()) {
            case STARTED:
                onWorkerStart(workerInfo.getId());
                break;
            case COMPLETED:
                onWorkerComplete(workerInfo.getId(), workerInfo);
                break;
            case FAILED:
                onWorkerFail(workerInfo.getId(), workerInfo);
                break;
            case CANCELLED:
                onWorkerCancel(workerInfo.getId());
        }
    }

    /**
     * Empty worker callbacks for subclasses, keyed by the worker id passed to initWorker or
     * restartWorker.
     */
    public void onWorkerStart(String id) {

    }

    public void onWorkerComplete(String id, WorkerInfo<?> worker) {

    }

    public void onWorkerFail(String id, WorkerInfo<?> worker) {

    }

    public void onWorkerCancel(String id) {

    }

    // --------------------------------------- Worker methods

    @Override
    public void checkAndInitWorker(String id, AbsWorker<?> worker) {
        // All worker calls are passed unchanged to mRetClient, which owns the worker service
        // reference.
        mRetClient.checkAndInitWorker(id, worker);
    }

    @Override
    public void checkAndInitWorker(String id, WorkerFactory factory) {
        mRetClient.checkAndInitWorker(id, factory);
    }

    @Override
    public void initWorker(int priority, String id, AbsWorker<?> worker) {
        mRetClient.initWorker(priority, id, worker);
    }

    @Override
    public void cancelAllWorkers(int priority) {
        mRetClient.cancelAllWorkers(priority);
    }

    @Override
    public void cancelAllWorkers(int priority, String category) {
        mRetClient.cancelAllWorkers(priority, category);
    }

    @Override
    public void initWorker(String id, AbsWorker<?> worker) {
        mRetClient.initWorker(id, worker);
    }

    @Override
    public void initWorker(String id, WorkerFactory factory) {
        mRetClient.initWorker(id, factory);
    }

    @Override
    public void restartWorker(String id, AbsWorker<?> worker) {
        mRetClient.restartWorker(id, worker);
    }

    @Override
    public void cancelWorker(String id) {
        mRetClient.cancelWorker(id);
    }

    @Override
    public AbsWorker<?> getWorker(String id) {
        return mRetClient.getWorker(id);
    }

    @Override
    public AnLibWorkerService getWorkerService() {
        return mRetClient.getWorkerService();
    }

    @Override
    public final void onServiceConnected(String name, AnLibService service) {
        // While stopped, this activity is not added as a listener, so job events from the new
        // service do not reach it.
        if (mNotStopped) {
            service.addOnServiceEventListener(this);
        }

        // Only the first worker service is kept; a second one only marks the client invalid, and
        // the first stays in use.
        if (service instanceof AnLibWorkerService) {
            if (mRetClient.mService != null) {
                mRetClient.mInvalid = true;
            } else {
                mRetClient.mService = (AnLibWorkerService) service;
            }
        }

        // A CONNECT event with no data is built so connection hooks go through the same dispatch
        // as other events.
        onServiceEvent(service, new ServiceEvent(name, ServiceEvent.CONNECT, null));
    }

    @Override
    public final void onServiceDisconnected(String name) {
        AnLibWorkerService service = null;
        // The disconnected name is matched against the held worker service's simple class name;
        // only on a match is that service passed on and the reference cleared.
        if (mRetClient.mService != null && name.equals(mRetClient.mService.getClass().getSimpleName())) {
            service = mRetClient.mService;
            mRetClient.mService = null;
            mRetClient.mInvalid = false;
        }
        onServiceEvent(service, new ServiceEvent(name, ServiceEvent.DISCONNECT, null));
    }

    // ----------------------------------- Fragment managements

    // Gets
    public Fragment findFragment(String fragTag) {
        // All fragment lookups and adds go through FragmentHelper on the support fragment manager.
        return FragmentHelper.findFragment(getSupportFragmentManager(), fragTag);
    }

    @SuppressWarnings("unused")
    public Fragment findFragment(int fragTagId) {
        return FragmentHelper.findFragment(getSupportFragmentManager(), fragTagId);
    }

    public boolean hasFragment(String fragTag) {
        return FragmentHelper.hasFragment(getSupportFragmentManager(), fragTag);
    }

    @SuppressWarnings("unused")
    public boolean hasFragment(int fragTagId) {
        return FragmentHelper.hasFragment(getSupportFragmentManager(), fragTagId);
    }

    // Adds
    public void addFragment(String fragTag, Fragment fragment) {
        FragmentHelper.addFragment(getSupportFragmentManager(), fragTag, fragment);
    }

    public void addFragmentLoss(String fragTag, Fragment fragment) {
        FragmentHelper.addFragmentLoss(getSupportFragmentManager(), fragTag, fragment);
    }

    public void addFragment(String fragTag, Fragment fragment, int cotnainerId) {
        FragmentHelper.addFragment(getSupportFragmentManager(), fragTag, fragment, cotnainerId);
    }

    public void addFragmentLoss(String fragTag, Fragment fragment, int cotnainerId) {
        FragmentHelper.addFragmentLoss(getSupportFragmentManager(), fragTag, fragment, cotnainerId);
    }

    // ----------------------------------------- Loaders management

    public <Result> AbsLoader<Result> initLoader(int id, AbsLoader<Result> loader) {
        // These overloads register this activity as the loader listener, so results arrive in
        // onLoaderComplete and onLoaderFail below.
        return initLoader(id, loader, this);
    }

    public <Result> AbsLoader<Result> restartLoader(int id, AbsLoader<Result> loader) {
        return restartLoader(id, loader, this);
    }

    // --------------------------------------------- Application part

    @Override
    public ImageCache getDiskImageCache() {
        // Caches, networker and DB helper come from the application through mAppClient.
        return mAppClient.getDiskImageCache();
    }

    @Override
    public AnLibApplication getAnLibApplication() {
        return mAppClient.getAnLibApplication();
    }

    @Override
    public ImageCache getMemImageCache() {
        return mAppClient.getMemImageCache();
    }

    private OrmLiteSqliteOpenHelper mHelper;

    @Override
    public OrmLiteSqliteOpenHelper getDBHelper() {
        // The helper is fetched once and cached until releaseDBHelpder or onDestroy clears it.
        if (mHelper == null) {
            mHelper = mAppClient.getDBHelper();
        }
        return mHelper;
    }

    @Override
    public void releaseDBHelpder() {
        // Releases only a helper this activity obtained; clearing the field lets the next
        // getDBHelper fetch a fresh one.
        if (mHelper != null) {
            mAppClient.releaseDBHelpder();
            mHelper = null;
        }
    }

    @Override
    public AnLibNetworker getNetworker() {
        return mAppClient.getNetworker();
    }

    public final DialogFactory getDialogFactory() {
        // Throws IllegalStateException when the application is not an AnLibApplication, since the
        // factory lives there.
        if (!(getApplication() instanceof AnLibApplication)) {
            throw new IllegalStateException("Could not get DialogFactoroy: application does not extends AnLibApplication");
        }
        AnLibApplication app = (AnLibApplication) getApplication();
        return app.getDialogFactory();
    }

    public final DialogShower getDialogShower() {
        if (!(getApplication() instanceof AnLibApplication)) {
            throw new IllegalStateException("Could not get Dialogshower: application does not extends AnLibApplication");
        }
        DialogFactory factory = ((AnLibApplication) getApplication()).getDialogFactory();

        // A new DialogShower is made on every call, bound to the current support fragment manager.
        return new DialogShower(getSupportFragmentManager(), factory);
    }

    @Override
    protected void onStop() {
        // Unregisters from every service before stopping. Setting mSavedState makes later
        // deferCommit calls queue, and pending image tasks are cancelled.
        for (AnLibService s : mServiceManager.getAllServices()) {
            s.removeOnServiceEventListener(this);
        }
        mInjector.applyOnActivityStop();
        super.onStop();
        mSavedState = true;
        mNotStopped = false;

        mImageCacher.cancelTasks();
    }

    private Injector mInjector;

    @Override
    protected void onDestroy() {
        mInjector.applyOnActivityDestroy();
        super.onDestroy();
        // Setting mNotStopped false here means a service connecting after destruction is not
        // listened to.
        mNotStopped = false;
        // Transactions still queued die with the activity.
        mDeferredCommits.clear();
        // The helper is released through the application only when it implements
        // DBHelperApplication; otherwise the field is left as it is.
        if (mHelper != null && getApplication() instanceof DBHelperApplication) {
            ((DBHelperApplication) getApplication()).releaseDBHelper();
            mHelper = null;
        }
    }

    // ----------------------------------------- LoaderListener

    public boolean isCommitable() {
        return !mSavedState;
    }

    /**
     * Empty loader callbacks for subclasses; they reach here when this activity was passed as the
     * listener.
     */
    @Override
    public void onLoaderComplete(int id, Object result) {

    }

    @Override
    public void onLoaderFail(int id, Exception exception) {

    }

    @Override
    public void onLoaderDestroy(int id) {

    }

    // ---------------------------------------- Loader Id factory methods
    public final int getFreeLoaderId() {
        // Loader ids, including those mapped from string keys, are handed out by the
        // LoaderController.
        return mLoaderController.getFreeLoaderId();
    }

    public final int getLoaderId(String id) {
        return mLoaderController.getLoaderId(id);
    }

    public final <Result> AbsLoader<Result> initLoader(int id, AbsLoader<Result> loader, AbsLoader.LoaderListener callback) {
        return mLoaderController.initLoader(id, loader, callback);
    }

    public <Result> AbsLoader<Result> getLoader(int id) {
        return mLoaderController.getLoader(id);
    }

    @SuppressWarnings("unused")
    public void destroyLoader(int id) {
        mLoaderController.destroyLoader(id);
    }

    public final <Result> AbsLoader<Result> restartLoader(int id, AbsLoader<Result> loader, AbsLoader.LoaderListener callback) {
        return mLoaderController.restartLoader(id, loader, callback);
    }

    /**
     * Created in onCreate; the tasks it runs are cancelled in onStop.
     */
    public ImageCacher getImageCacher() {
        return mImageCacher;
    }
}
