/*
 * A base support-library Fragment that ties together bound services, background workers, loaders,
 * deferred fragment transactions, injector hooks and application-level resources (image caches,
 * ORMLite helper, networker). onAttach creates the per-attachment objects, and onCreate or
 * onActivityCreated picks the loader controller. The fragment listens for events on the services
 * in its ServiceManager from onStart until onStop. Each service event goes through onServiceEvent,
 * which sends worker state changes and connect or disconnect to empty hooks that subclasses
 * override. Worker calls go to a WorkerServiceClientImpl, whose service is set when a worker
 * service connects.
 */
package com.arellomobile.android.anlibsupport.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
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

public class AnLibFragment extends Fragment implements ServiceManager.ServiceManagerListener, AnLibService.OnServiceEventListener,
		IApplicationClient, AbsLoader.LoaderListener, WorkerServiceClient
{
	private static final String TAG = "AnLibFragment";
	private ServiceManager mServiceManager;
	private ApplicationClient mAppClient;
	private OrmLiteSqliteOpenHelper mHelper;
	/**
	 * Holds the worker logic; its mService is set in onServiceConnected for an AnLibWorkerService
	 * and cleared in onServiceDisconnected when the simple class name matches.
	 */
	private final WorkerServiceClientImpl mRetClient = new WorkerServiceClientImpl();
	/**
	 * True from onAttach until onStop or onDestroyView. onServiceConnected checks it to decide
	 * whether to register as a listener at once; otherwise registration is left to onStart.
	 */
	private boolean mNotStopped;
	/**
	 * Transactions queued by deferCommit while the state is saved. They are run and cleared in
	 * onResume, or dropped in onDestroy.
	 */
	private final List<DeferredCommit> mDeferredCommits = new ArrayList<DeferredCommit>();
	private Injector mInjector;
	/**
	 * Package-private. It is either the host AnLibActivity's controller, taken in onCreate, or one
	 * owned by this fragment, built in onActivityCreated. It stays null until then.
	 */
	LoaderController mLoaderController;
	/**
	 * Set true in onSaveInstanceState and onStop, and false again in onAttach, onCreate, onStart
	 * and onResume; isCommitable returns its negation.
	 */
	private boolean mSavedState;
	private ImageCacher mImageCacher;
	private Handler mMainHandler;
	/**
	 * Defaults to true, which makes onCreate require an AnLibActivity host.
	 */
	private boolean mUseActivityLoaderManager = true;

	public Handler mainHandler()
	{
		return mMainHandler;
	}

	/**
	 * Only takes effect if called before onCreate, because that is where the shared-or-owned
	 * choice is made.
	 */
	public void setUseActivityLoaderManager(boolean aUseParentLoaderManager)
	{
		mUseActivityLoaderManager = aUseParentLoaderManager;
	}

	public boolean isUseActivityLoaderManager()
	{
		return mUseActivityLoaderManager;
	}

	/**
	 * mServiceManager is created in onAttach, so service lookups need the fragment to be attached
	 * first.
	 */
	public AnLibService getService(String aName)
	{
		return mServiceManager.getService(aName);
	}

	public <T extends AnLibService> T getService(Class<T> aClazz)
	{
		//noinspection unchecked
		return (T) mServiceManager.getService(aClazz);
	}

	/**
	 * Binds through the host activity with BIND_AUTO_CREATE, using the connection object the
	 * ServiceManager keeps for the class. If a connection is already recorded, nothing is bound
	 * and only a warning is logged. Without an activity it logs an error and returns.
	 */
	public void bindService(Class<? extends AnLibService> aServiceClass)
	{
		if (!checkExistsActivity())
		{
			return;
		}
		if (!mServiceManager.hasConnection(aServiceClass))
		{
			Intent i = new Intent(getActivity(), aServiceClass);
			getActivity().bindService(i, mServiceManager.getConnection(aServiceClass), Context.BIND_AUTO_CREATE);
		} else
		{
			SysLog.wf(TAG, "Reqested service connection already exists.");
		}

	}

	/**
	 * Unbinds through the activity, then drops the recorded connection so a later bindService for
	 * the same class binds again.
	 */
	public void unbindService(Class<? extends AnLibService> aServiceClass)
	{
		if (!checkExistsActivity())
		{
			return;
		}
		if (mServiceManager.hasConnection(aServiceClass))
		{
			getActivity().unbindService(mServiceManager.getConnection(aServiceClass));
			mServiceManager.removeConnection(aServiceClass);
		} else
		{
			SysLog.wf(TAG, "Tried unbind not existed service connection");
		}
	}

	/**
	 * Worker actions are forwarded to resolveJobEvent. Connect and disconnect are split by whether
	 * the service is an AnLibWorkerService. Disconnects from onServiceDisconnected arrive with a
	 * null service unless it was the stored worker service, so they land in
	 * onServiceDisconnect(null). Any other action is ignored.
	 */
	@Override
	public void onServiceEvent(AnLibService aService, ServiceEvent aEvent)
	{
		switch (aEvent.getAction())
		{
			// worker state events, carrying a WorkerInfo
			case WorkerInfo.Event.CANCELLED:
			case WorkerInfo.Event.FAILED:
			case WorkerInfo.Event.COMPLETED:
			case WorkerInfo.Event.STARTED:
				resolveJobEvent(aEvent);
				break;
			// service disconnected
			case ServiceEvent.DISCONNECT:
				if (aService instanceof AnLibWorkerService)
				{
					onWorkerServiceDisconnect((AnLibWorkerService) aService);
				} else
				{
					onServiceDisconnect(aService);
				}
				break;
			// service connected
			case ServiceEvent.CONNECT:
				if (aService instanceof AnLibWorkerService)
				{
					onWorkerServiceConnect((AnLibWorkerService) aService);
				} else
				{
					onServiceConnect(aService);
				}
				break;
		}
	}

	protected void onServiceConnect(AnLibService aService)
	{
	}

	protected void onServiceDisconnect(AnLibService aService)
	{
	}

	protected void onWorkerServiceConnect(AnLibWorkerService aService)
	{
	}

	protected void onWorkerServiceDisconnect(AnLibWorkerService aService)
	{
	}

	/**
	 * The event data must be a WorkerInfo. The hook is chosen by info.getState(), not by the event
	 * action, and the hooks receive the worker id from the info.
	 */
	private void resolveJobEvent(ServiceEvent aEvent)
	{
		WorkerInfo<?> info = (WorkerInfo<?>) aEvent.getData();
		switch (info.getState())
		{
			case STARTED:
				onWorkerStart(info.getId());
				break;
			case COMPLETED:
				onWorkerComplete(info.getId(), info);
				break;
			case FAILED:
				onWorkerFail(info.getId(), info);
				break;
			case CANCELLED:
				onWorkerCancel(info.getId());
				break;
		}

	}

	public void onWorkerStart(String aId)
	{
	}

	public void onWorkerComplete(String aId, WorkerInfo<?> aInfo)
	{
	}

	public void onWorkerFail(String aId, WorkerInfo<?> aInfo)
	{
	}

	public void onWorkerCancel(String aId)
	{
	}


	/**
	 * All worker operations below delegate unchanged to mRetClient, which reaches the worker
	 * service stored on connection.
	 */
	@Override
	public void checkAndInitWorker(String aId, AbsWorker<?> aWorker)
	{
		mRetClient.checkAndInitWorker(aId, aWorker);
	}

	@Override
	public void checkAndInitWorker(String aId, WorkerFactory aWorkFactory)
	{
		mRetClient.checkAndInitWorker(aId, aWorkFactory);
	}

	@Override
	public void initWorker(int aGroup, String aId, AbsWorker<?> aWorker)
	{
		mRetClient.initWorker(aGroup, aId, aWorker);
	}

	@Override
	public void cancelAllWorkers(int aGroup)
	{
		mRetClient.cancelAllWorkers(aGroup);
	}

	@Override
	public void cancelAllWorkers(int aGroup, String aNotId)
	{
		mRetClient.cancelAllWorkers(aGroup, aNotId);
	}

	@Override
	public void initWorker(String aId, AbsWorker<?> aWorker)
	{
		mRetClient.initWorker(aId, aWorker);
	}

	@Override
	public void initWorker(String aId, WorkerFactory aWorkerFactory)
	{
		mRetClient.initWorker(aId, aWorkerFactory);
	}

	@Override
	public void restartWorker(String aId, AbsWorker<?> aWorker)
	{
		mRetClient.restartWorker(aId, aWorker);
	}

	@Override
	public void cancelWorker(String aId)
	{
		mRetClient.cancelWorker(aId);
	}

	@Override
	public AbsWorker<?> getWorker(String aId)
	{
		return mRetClient.getWorker(aId);
	}

	@Override
	public AnLibWorkerService getWorkerService()
	{
		return mRetClient.getWorkerService();
	}

	/**
	 * Final, so subclasses react through the connect hooks instead. The worker service is stored
	 * before the synthetic CONNECT event is sent, so onWorkerServiceConnect can already use
	 * getWorkerService and the worker calls.
	 */
	@Override
	public final void onServiceConnected(String aClassName, AnLibService aService)
	{
		if (mNotStopped)
		{
			aService.addOnServiceEventListener(this);
		}
		if (aService instanceof AnLibWorkerService)
		{
			mRetClient.mService = (AnLibWorkerService) aService;
		}
		onServiceEvent(aService, new ServiceEvent(aClassName, ServiceEvent.CONNECT, null));
	}

	@Override
	public final void onServiceDisconnected(String aClassName)
	{
		// Clears the stored worker service only when the disconnected class name equals its simple
		// class name, and passes it on so the disconnect reaches onWorkerServiceDisconnect. Any other
		// service reaches onServiceDisconnect with a null argument.
		AnLibWorkerService service = null;
		if (mRetClient.mService != null && aClassName.equals(mRetClient.mService.getClass().getSimpleName()))
		{
			service = mRetClient.mService;
			mRetClient.mService = null;
		}
		onServiceEvent(service, new ServiceEvent(aClassName, ServiceEvent.DISCONNECT, null));
	}

	/**
	 * These lookups and additions use the child fragment manager, so they see only fragments
	 * nested in this one.
	 */
	public Fragment findFragment(String aTag)
	{
		return FragmentHelper.findFragment(getChildFragmentManager(), aTag);
	}

	public Fragment findFragment(int aId)
	{
		return FragmentHelper.findFragment(getChildFragmentManager(), aId);
	}

	public boolean hasFragment(String aTag)
	{
		return FragmentHelper.hasFragment(getChildFragmentManager(), aTag);
	}

	public boolean hasFragment(int aId)
	{
		return FragmentHelper.hasFragment(getChildFragmentManager(), aId);
	}

	public void addFragment(String aTag, Fragment aFragment)
	{
		FragmentHelper.addFragment(getChildFragmentManager(), aTag, aFragment);
	}

	public void addFragmentLoss(String aTag, Fragment aFragment)
	{
		FragmentHelper.addFragmentLoss(getChildFragmentManager(), aTag, aFragment);
	}

	public void addFragment(String aTag, Fragment aFragment, int aContainerId)
	{
		FragmentHelper.addFragment(getChildFragmentManager(), aTag, aFragment, aContainerId);
	}

	public void addFragmentLoss(String aTag, Fragment aFragment, int aContainerId)
	{
		FragmentHelper.addFragmentLoss(getChildFragmentManager(), aTag, aFragment, aContainerId);
	}

	/**
	 * Returns null rather than throwing when the host is not an AnLibActivity.
	 */
	public final AnLibActivity getAnLibActivity()
	{
		return getActivity() instanceof AnLibActivity ? (AnLibActivity) getActivity() : null;
	}

	/**
	 * A new ImageCacher, Handler, ApplicationClient and ServiceManager are made on every attach.
	 * The Handler is created on the thread running onAttach.
	 */
	@Override
	public void onAttach(Activity aActivity)
	{
		mImageCacher = new ImageCacher(aActivity);
		mMainHandler = new Handler();
		mAppClient = new ApplicationClient(aActivity);
		super.onAttach(aActivity);
		mNotStopped = true;
		mServiceManager = new ServiceManager(this);
		mSavedState = false;
	}

	/**
	 * Clearing the client makes getDiskImageCache, getMemImageCache and getNetworker unusable
	 * after detach, and getDBHelper too unless a helper is already cached.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		mAppClient = null;
	}

	/**
	 * With the shared controller, a host that is not an AnLibActivity fails here with
	 * IllegalStateException. The injector is created before super.onCreate, and its create hook
	 * runs afterwards with the same bundle.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (mUseActivityLoaderManager)
		{
			FragmentActivity activity = getActivity();
			if (activity instanceof AnLibActivity)
			{
				mLoaderController = ((AnLibActivity) activity).mLoaderController;
			} else
			{
				throw new IllegalStateException("UseActivityLoaderManager can be set to true only with AnLibActivity");
			}
		}
		mNotStopped = true;
		mInjector = Injector.init(this);
		super.onCreate(savedInstanceState);
		mSavedState = false;
		mInjector.applyOnFragmentCreate(savedInstanceState);
	}

	/**
	 * Registers on every service the manager currently holds, including connections that arrived
	 * while the fragment was stopped.
	 */
	@Override
	public void onStart()
	{
		for (AnLibService service : mServiceManager.getAllServices())
		{
			service.addOnServiceEventListener(this);
		}
		mInjector.applyOnFragmentStart();
		super.onStart();
		mNotStopped = true;
		mSavedState = false;
	}


	public void deferCommit(FragmentTransaction aTransaction)
	{
		// Not saved: commits now, with state loss tolerated. Saved: queued until the next
		// onResume.
		if (isCommitable())
		{
			aTransaction.commitAllowingStateLoss();
		} else
		{
			mDeferredCommits.add(new DeferredCommit(aTransaction));
		}
	}

	/**
	 * Queued commits run after super.onResume, in the order they were queued, and the list is then
	 * emptied so none runs twice.
	 */
	@Override
	public void onResume()
	{
		mNotStopped = true;
		super.onResume();
		for (DeferredCommit commit : mDeferredCommits)
		{
			commit.run();
		}
		mDeferredCommits.clear();
		mSavedState = false;
	}

	@Override
	public void onPause()
	{
		mNotStopped = true;
		super.onPause();
	}

	/**
	 * Subclass hook returning a layout resource id; 0 keeps the default view from
	 * super.onCreateView.
	 */
	protected int onCreateView(Bundle aSavedInstatnceState)
	{
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState)
	{
		int id = onCreateView(aSavedInstanceState);
		// The container is passed only for layout parameters (attachToRoot false), since the
		// fragment manager adds the view itself.
		return id == 0 ? super.onCreateView(aInflater, aContainer, aSavedInstanceState) : aInflater.inflate(id, aContainer, false);
	}

	@Override
	public void onViewCreated(View aView, Bundle aSavedInstanceState)
	{
		super.onViewCreated(aView, aSavedInstanceState);
		mInjector.applyOnFragmentViewCreated();
	}

	/**
	 * An owned controller is built from this fragment's LoaderManager and restored from the same
	 * bundle that onSaveInstanceState filled. On first creation that bundle is null.
	 */
	@Override
	public void onActivityCreated(Bundle aSavedInstanceState)
	{
		if (!mUseActivityLoaderManager)
		{
			mLoaderController = new LoaderController(getLoaderManager());
			mLoaderController.restore(aSavedInstanceState);
		}
		super.onActivityCreated(aSavedInstanceState);
		mInjector.applyOnFragmentActivityCreated(aSavedInstanceState);
	}

	/**
	 * Only an owned controller is saved, since a shared one belongs to the activity. The flag is
	 * set last, so from here on deferCommit queues instead of committing.
	 */
	@Override
	public void onSaveInstanceState(Bundle aOutState)
	{
		super.onSaveInstanceState(aOutState);
		mInjector.applyOnFragmentSaveInstanceState(aOutState);
		if (!mUseActivityLoaderManager && mLoaderController != null)
		{
			mLoaderController.save(aOutState);
		}
		mSavedState = true;
	}

	public boolean isCommitable()
	{
		return !mSavedState;
	}


	/**
	 * Uses this fragment as the listener, so results reach onLoaderComplete, onLoaderFail and
	 * onLoaderDestroy.
	 */
	public <Result> AbsLoader<Result> initLoader(int id, AbsLoader<Result> loader)
	{
		return initLoader(id, loader, this);
	}

	public <Result> AbsLoader<Result> restartLoader(int id, AbsLoader<Result> loader)
	{
		return restartLoader(id, loader, this);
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

	/**
	 * Fetches the helper from the application client once and caches it. releaseDBHelpder forwards
	 * a release only when a helper is held, and clears it so the next call fetches again.
	 */
	@Override
	public OrmLiteSqliteOpenHelper getDBHelper()
	{
		if (mHelper == null) mHelper = mAppClient.getDBHelper();
		return mHelper;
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
	public AnLibNetworker getNetworker()
	{
		return mAppClient.getNetworker();
	}

	/**
	 * Returns null when detached, and throws IllegalStateException when the application is not an
	 * AnLibApplication.
	 */
	public final DialogFactory getDialogFactory()
	{
		DialogFactory factory;
		if (getActivity() == null)
		{
			factory = null;
		} else
		{
			Application app = getActivity().getApplication();
			if (app instanceof AnLibApplication)
			{
				factory = ((AnLibApplication) app).getDialogFactory();
			} else
			{
				throw new IllegalStateException("Could not get DialogFactoroy: application does not extends AnLibApplication");
			}
		}
		return factory;
	}

	public final DialogShower getDialogShower()
	{
		DialogShower shower;
		if (getActivity() == null)
		{
			shower = null;
		} else
		{
			Application app = getActivity().getApplication();
			if (app instanceof AnLibApplication)
			{
				// A new shower is built on every call, using this fragment's own fragment manager
				// rather than the child one.
				shower = new DialogShower(getFragmentManager(), ((AnLibApplication) app).getDialogFactory());
			} else
			{
				throw new IllegalStateException("Could not get Dialogshower: application does not extends AnLibApplication");
			}
		}
		return shower;
	}

	@Override
	public void onStop()
	{
		// Stops service events before the stopped state is recorded. Pending image tasks are
		// discarded; queued commits wait for the next onResume.
		for (AnLibService service : mServiceManager.getAllServices())
		{
			service.removeOnServiceEventListener(this);
		}
		mInjector.applyOnFragmentStop();
		super.onStop();
		mSavedState = true;
		mNotStopped = false;
		mImageCacher.cancelTasks();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Also cleared here, so services connecting after the view is gone do not register the
		// fragment as a listener.
		mNotStopped = false;
		mInjector.applyOnFragmentDestroyView();
	}

	@Override
	public void onDestroy()
	{
		mInjector.applyOnFragmentDestroy();
		super.onDestroy();
		mNotStopped = false;
		// Commits still queued die with the fragment.
		mDeferredCommits.clear();
		// The activity is still attached in onDestroy, since onDetach comes later. A cached helper
		// is released directly on the application when it is a DBHelperApplication.
		Application app = getActivity().getApplication();
		if (mHelper != null && app instanceof DBHelperApplication)
		{
			((DBHelperApplication) app).releaseDBHelper();
			mHelper = null;
		}
	}

	private boolean checkExistsActivity()
	{
		if (getActivity() == null)
		{
			SysLog.ef(TAG, "Activity not attached");
			return false;
		}
		return true;
	}

	/**
	 * Returns null when detached, and throws IllegalStateException when an application exists but
	 * is not an AnLibApplication.
	 */
	@Override
	public AnLibApplication getAnLibApplication()
	{
		Application app = getApplication();
		AnLibApplication result = null;
		if (app instanceof AnLibApplication)
		{
			result = (AnLibApplication) app;
		} else
		{
			if (app != null) throw new IllegalStateException("Application must extends AnLibApplication");
		}
		return result;
	}

	public Application getApplication()
	{
		Application result = null;
		FragmentActivity activity = getActivity();
		if (activity != null)
		{
			result = getActivity().getApplication();
		}
		return result;
	}

	/**
	 * Empty loader callbacks for subclasses to override.
	 */
	@Override
	public void onLoaderComplete(int aId, Object aResult)
	{
	}

	@Override
	public void onLoaderFail(int aId, Exception aException)
	{
	}

	@Override
	public void onLoaderDestroy(int aId)
	{
	}

	//loader manager stuff
	public final int getFreeLoaderId()
	{
		// Each loader method here uses mLoaderController, which is null until onCreate (shared) or
		// onActivityCreated (owned).
		return mLoaderController.getFreeLoaderId();
	}

	public final int getLoaderId(String aLoaderClazz)
	{
		return mLoaderController.getLoaderId(aLoaderClazz);
	}


	public final <Result> AbsLoader<Result> initLoader(int id, AbsLoader<Result> loader, AbsLoader.LoaderListener listener)
	{
		return mLoaderController.initLoader(id, loader, listener);
	}

	public <Result> AbsLoader<Result> getLoader(int id)
	{
		return mLoaderController.getLoader(id);
	}

	public void destroyLoader(int id)
	{
		mLoaderController.destroyLoader(id);
	}

	public final <Result> AbsLoader<Result> restartLoader(int id, AbsLoader<Result> loader, AbsLoader.LoaderListener listener)
	{
		return mLoaderController.restartLoader(id, loader, listener);
	}

	/**
	 * Its pending tasks are cancelled in onStop, and it is replaced on the next attach.
	 */
	public ImageCacher getImageCacher()
	{
		return mImageCacher;
	}
}
