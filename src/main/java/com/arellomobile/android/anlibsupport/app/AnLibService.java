/*
 * Provides a base Android service that gives subclasses a main-thread handler, an optional primary
 * background HandlerThread plus any number of id-keyed ones, and optional primary and id-keyed
 * ExecutorServices, each started and stopped through paired methods. The lifecycle callbacks
 * onCreate, onBind, onUnbind and onDestroy are final and forward to overridable onService* hooks,
 * so a subclass cannot skip the setup or cleanup around them. Image caches, the database helper
 * and the networker come through an ApplicationClient built from the application context.
 * Listeners are kept per class in one map, and service events are delivered to a snapshot of the
 * OnServiceEventListener list on the thread that ran onCreate.
 */
package com.arellomobile.android.anlibsupport.app;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.AnLibNetworker;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Base service class with implemented {@link IApplicationClient}
 * Has convenient methods to manipulate with back threads.
 */
@SuppressLint("Registered")
public class AnLibService extends Service implements IApplicationClient
{

    private static final String TAG = AnLibService.class.getSimpleName();

    /**
     * Forwarding target for every IApplicationClient method of this service; set first in
     * onCreate.
     */
    private ApplicationClient mAppClient;
    /**
     * Thread that ran onCreate; dispatchServiceEvent compares the current thread against it to
     * choose between running listeners inline and posting them.
     */
    private Thread mMainThread;
    /**
     * Bound to the looper of the thread that ran onCreate, since the no-argument Handler
     * constructor takes the current thread's looper.
     */
    private Handler mMainHandler;

    /**
     * Null until startBackHandlerThread runs and again after a stop or interrupt; while it is
     * non-null a second start is refused.
     */
    private BackHandlerThreadHolder mPrimaryBackThread;
    /**
     * Set only by createExecutor(ExecutorService); the stop methods shut it down and set it back
     * to null.
     */
    private ExecutorService mPrimaryExecutor;

    /**
     * Created lazily on the first id-keyed start; ids are chosen by the caller and are separate
     * from the primary thread.
     */
    private SparseArray<BackHandlerThreadHolder> mBackThreadMap;
    /**
     * Created lazily by createExecutor(int, ...); stopAllExecutors and stopAllExecutorsNow set it
     * back to null.
     */
    private SparseArray<ExecutorService> mExecutorMap;

    /**
     * Cached result of getDBHelper; non-null means this service holds a helper from the
     * application that onDestroy or releaseDBHelpder gives back.
     */
    private OrmLiteSqliteOpenHelper mHelper;

    /**
     * Maps a listener type to the listeners registered under it; each list is created on first add
     * and only emptied, never removed, by clearListener.
     */
    private HashMap<Class<?>, LinkedList<Object>> mListeners;

    @Override
    public final void onCreate()
    {
        mAppClient = new ApplicationClient(this);

        super.onCreate();

        mMainThread = Thread.currentThread();
        mMainHandler = new Handler();
        mListeners = new HashMap<>();

        // The hook runs last, after the main handler and listener map exist, so it can start
        // threads and register listeners.
        onServiceCreate();
    }

    /**
     * Override point for setup, since onCreate itself is final.
     */
    protected void onServiceCreate()
    {
    }

    /**
     * Returns null until createExecutor(ExecutorService) is called, and again after a stop method
     * clears it.
     */
    protected ExecutorService getExecutor()
    {
        return mPrimaryExecutor;
    }

    protected ExecutorService getExecutor(int id)
    {
        // Null both when no id-keyed executor was ever created and when this id is unknown.
        return mExecutorMap == null ? null : mExecutorMap.get(id);
    }

    protected void createExecutor(ExecutorService executor)
    {
        // An earlier primary executor is overwritten without being shut down, so stop it first if
        // it still has work.
        mPrimaryExecutor = executor;
    }

    protected void createExecutor(int id, ExecutorService executor)
    {
        if(mExecutorMap == null)
        {
            mExecutorMap = new SparseArray<>();
        }

        // put overwrites an executor already stored under the same id without shutting it down.
        mExecutorMap.put(id, executor);
    }

    /**
     * Start back handler thread with default priority and default name
     */
    protected final void startBackHandlerThread()
    {
        startBackHandlerThread(null);
    }

    /**
     * Start back handler thread with default priority and given name
     *
     * @param threadName thread name
     */
    protected final void startBackHandlerThread(String threadName)
    {
        startBackHandlerThread(threadName, Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Start back handler thread with given priority and given name
     *
     * @param threadName      thread name
     * @param threadPriority  thread priority
     */
    protected final void startBackHandlerThread(String threadName, int threadPriority)
    {
        // A second start is ignored with a warning rather than replacing the running thread; to
        // restart with another name or priority, stop it first.
        if(mPrimaryBackThread != null)
        {
            SysLog.wf(TAG, "Primary back thread already started");
            return;
        }

        // Null and empty names both fall back to the default name.
        if(TextUtils.isEmpty(threadName))
        {
            threadName = "BackHandlerThread";
        }

        mPrimaryBackThread = new BackHandlerThreadHolder();
        startThread(threadPriority, threadName, mPrimaryBackThread);
    }

    /**
     * Stop back handler thread by quitting handler thread.
     */
    protected final void stopBackHandlerThread()
    {
        // Quits the looper and drops the holder so a later start builds a fresh thread; with
        // nothing running it only logs.
        if(mPrimaryBackThread != null)
        {
            stopThread(mPrimaryBackThread);

            mPrimaryBackThread = null;
        }
        else
        {
            SysLog.wf(TAG, "Primary back thread already stopped");
        }
    }

    /**
     * Same bookkeeping as stopBackHandlerThread, but the thread is also interrupted after its
     * looper is quit.
     */
    protected final void interruptBackHandlerThread()
    {
        if(mPrimaryBackThread != null)
        {
            interruptThread(mPrimaryBackThread);

            mPrimaryBackThread = null;
        }
        else
        {
            SysLog.wf(TAG, "Primary back thread already stopped");
        }
    }

    /**
     * Start back handler thread with default priority and automatically generated name
     *
     * @param id id of the back handler thread
     */
    protected final void startBackHandlerThread(int id)
    {
        startBackHandlerThread(id, null);
    }


    /**
     * Start back handler thread with default priority and given name
     *
     * @param id         id of the back handler thread
     * @param threadName thread name
     */
    protected final void startBackHandlerThread(int id, String threadName)
    {
        startBackHandlerThread(id, threadName, Process.THREAD_PRIORITY_BACKGROUND);
    }


    /**
     * Start back handler thread with given priority and given name
     *
     * @param id             id of the back handler thread
     * @param threadName     thread name
     * @param threadPriority thread priority
     */
    protected final void startBackHandlerThread(int id, String threadName, int threadPriority)
    {
        // The map is built on first use; once it exists, a live entry for this id turns the call
        // into a no-op with a warning.
        if(mBackThreadMap == null)
        {
            mBackThreadMap = new SparseArray<>();
        }
        else if(mBackThreadMap.get(id) != null)
        {
            SysLog.wf(TAG, "Secondary back thread with id: " + id + " already started");
            return;
        }

        if(TextUtils.isEmpty(threadName))
        {
            // Example: id 3 with no name gives the thread name "BackHandlerThread: 3".
            threadName = "BackHandlerThread: " + id;
        }

        BackHandlerThreadHolder threadHolder = new BackHandlerThreadHolder();

        startThread(threadPriority, threadName, threadHolder);

        // Stored only after startThread has set both fields, so a lookup by id finds a handler
        // ready to post to.
        mBackThreadMap.put(id, threadHolder);
    }

    /**
     * The thread is started before the Handler is built because getLooper waits for a started
     * thread to prepare its looper and returns null for one that was never started.
     */
    private static void startThread(int threadPriority, String threadName, BackHandlerThreadHolder threadHolder)
    {
        threadHolder.mBackHandlerThread = new HandlerThread(threadName, threadPriority);
        threadHolder.mBackHandlerThread.start();
        threadHolder.mBackHandler = new Handler(threadHolder.mBackHandlerThread.getLooper());
    }

    /**
     * Stop back handler thread by id by quitting handler thread.
     *
     * @param id id of the back handler thread
     */
    protected final void stopBackHandlerThread(int id)
    {
        // Returns early when no id-keyed thread was ever started.
        if(mBackThreadMap == null)
        {
            SysLog.wf(TAG, "Secondary back thread with id: " + id + " was not started");
            return;
        }

        BackHandlerThreadHolder threadHolder = mBackThreadMap.get(id);

        if(threadHolder != null)
        {
            stopThread(threadHolder);

            // Removing the entry lets startBackHandlerThread reuse the same id later.
            mBackThreadMap.remove(id);
        }
        else
        {
            SysLog.wf(TAG, "Secondary back thread with id: " + id + " already stopped or was not started");
        }
    }

    /**
     * Same lookup, warnings and removal as stopBackHandlerThread(int), but the thread is
     * interrupted as well as quit.
     */
    protected final void interruptBackHandlerThread(int id)
    {
        if(mBackThreadMap == null)
        {
            SysLog.wf(TAG, "Secondary back thread with id: " + id + " was not started");
            return;
        }

        BackHandlerThreadHolder threadHolder = mBackThreadMap.get(id);

        if(threadHolder != null)
        {
            interruptThread(threadHolder);

            mBackThreadMap.remove(id);
        }
        else
        {
            SysLog.wf(TAG, "Secondary back thread with id: " + id + " already stopped or was not started");
        }
    }

    /**
     * quit discards pending messages and ends the looper after the current one; nulling the fields
     * stops backThread and backHandler from handing out the finished objects.
     */
    private static void stopThread(BackHandlerThreadHolder threadHolder)
    {
        threadHolder.mBackHandlerThread.quit();
        threadHolder.mBackHandlerThread = null;
        threadHolder.mBackHandler = null;
    }

    /**
     * Quits the looper like stopThread and also sets the thread's interrupt flag, so a task that
     * is blocked or checks the flag ends early.
     */
    private static void interruptThread(BackHandlerThreadHolder threadHolder)
    {
        threadHolder.mBackHandlerThread.quit();
        threadHolder.mBackHandlerThread.interrupt();
        threadHolder.mBackHandlerThread = null;
        threadHolder.mBackHandler = null;
    }

    /**
     * shutdown lets submitted tasks finish but refuses new ones; the field is cleared so
     * getExecutor returns null afterwards.
     */
    protected void stopExecutor()
    {
        if(mPrimaryExecutor != null)
        {
            mPrimaryExecutor.shutdown();
            mPrimaryExecutor = null;
        }
    }

    /**
     * Returns the tasks that never started, as reported by shutdownNow, or null when no primary
     * executor was set; running tasks are interrupted.
     */
    protected List<Runnable> stopExecutorNow()
    {
        List<Runnable> runnables = null;

        if(mPrimaryExecutor != null)
        {
            runnables = mPrimaryExecutor.shutdownNow();
            mPrimaryExecutor = null;
        }

        return runnables;
    }

    protected void stopExecutor(int id)
    {
        if(mExecutorMap != null)
        {
            ExecutorService executor = mExecutorMap.get(id);

            if(executor != null)
            {
                executor.shutdown();
                mExecutorMap.remove(id);
            }
        }
    }

    /**
     * Null when no executor exists under the id, otherwise the queued tasks that shutdownNow
     * drained.
     */
    protected List<Runnable> stopExecutorNow(int id)
    {
        List<Runnable> runnables = null;

        if(mExecutorMap != null)
        {
            ExecutorService executor = mExecutorMap.get(id);

            if(executor != null)
            {
                runnables = executor.shutdownNow();
                mExecutorMap.remove(id);
            }
        }

        return runnables;
    }

    /**
     * Stop all executors, primary and secondary.
     */
    protected void stopAllExecutors()
    {
        // Uses shutdown, so running and queued tasks still complete; the id map is dropped and the
        // next createExecutor(int, ...) builds a new one.
        if(mPrimaryExecutor != null)
        {
            mPrimaryExecutor.shutdown();
            mPrimaryExecutor = null;
        }

        if(mExecutorMap != null)
        {
            for (int i=0; i<mExecutorMap.size(); i++)
            {
                final ExecutorService executor = mExecutorMap.valueAt(i);
                executor.shutdown();
            }

            mExecutorMap.clear();
            mExecutorMap = null;
        }
    }

    /**
     * Like stopAllExecutors but with shutdownNow; the lists of unstarted tasks are discarded, not
     * returned.
     */
    protected void stopAllExecutorsNow()
    {
        if(mPrimaryExecutor != null)
        {
            mPrimaryExecutor.shutdownNow();
            mPrimaryExecutor = null;
        }

        if(mExecutorMap != null)
        {
            for (int i=0; i<mExecutorMap.size(); i++)
            {
                final ExecutorService executor = mExecutorMap.valueAt(i);
                executor.shutdownNow();
            }

            mExecutorMap.clear();
            mExecutorMap = null;
        }
    }

    /**
     * Quits and interrupts the primary thread and every id-keyed thread; the id map is cleared but
     * kept, so later id starts reuse it.
     */
    protected void interruptAllThreads()
    {
        if(mPrimaryBackThread != null)
        {
            mPrimaryBackThread.mBackHandlerThread.quit();
            mPrimaryBackThread.mBackHandlerThread.interrupt();
            mPrimaryBackThread.mBackHandlerThread = null;
            mPrimaryBackThread.mBackHandler = null;
            mPrimaryBackThread = null;
        }

        if(mBackThreadMap != null)
        {
            for (int i=0; i<mBackThreadMap.size(); i++)
            {
                final BackHandlerThreadHolder threadHolder = mBackThreadMap.valueAt(i);
                interruptThread(threadHolder);
            }

            mBackThreadMap.clear();
        }
    }

    /**
     * Quits without interrupting, so a task already running on a back thread runs to its end
     * before the looper stops.
     */
    protected void stopAllThreads()
    {
        if(mPrimaryBackThread != null)
        {
            mPrimaryBackThread.mBackHandlerThread.quit();
            mPrimaryBackThread.mBackHandlerThread = null;
            mPrimaryBackThread.mBackHandler = null;
            mPrimaryBackThread = null;
        }

        if(mBackThreadMap != null)
        {
            for (int i=0; i<mBackThreadMap.size(); i++)
            {
                final BackHandlerThreadHolder threadHolder = mBackThreadMap.valueAt(i);
                stopThread(threadHolder);
            }

            mBackThreadMap.clear();
        }
    }

    /**
     * Primary back handler thread
     *
     * @return primary back handler thread instance
     */
    public HandlerThread backThread()
    {
        // Null with a warning when the primary thread is not running.
        if(mPrimaryBackThread != null)
        {
            return mPrimaryBackThread.mBackHandlerThread;
        }
        else
        {
            SysLog.wf(TAG, "Could not return back handler thread: back thread was not started.");
            return null;
        }
    }

    /**
     * Primary back handler
     *
     * @return primary back handler instance
     */
    public Handler backHandler()
    {
        if(mPrimaryBackThread != null)
        {
            return mPrimaryBackThread.mBackHandler;
        }
        else
        {
            SysLog.wf(TAG, "Could not return back handler: back thread was not started.");
            return null;
        }
    }

    /**
     * @param id id of the back handler thread
     * @return back handler thread instance
     */
    public HandlerThread backThread(int id)
    {
        // Null with a warning both when no id-keyed thread was ever started and when this id is
        // unknown or already stopped.
        if(mBackThreadMap != null)
        {
            final BackHandlerThreadHolder threadHolder = mBackThreadMap.get(id);

            if(threadHolder != null)
            {
                return threadHolder.mBackHandlerThread;
            }
        }

        SysLog.wf(TAG, "Could not return back handler thread with id: " + id + " - back thread was not started.");

        return null;
    }

    /**
     * @param id id of the back handler thread
     * @return back handler instance
     */
    public Handler backHandler(int id)
    {
        if(mBackThreadMap != null)
        {
            final BackHandlerThreadHolder threadHolder = mBackThreadMap.get(id);

            if(threadHolder != null)
            {
                return threadHolder.mBackHandler;
            }
        }

        SysLog.wf(TAG, "Could not return back handler with id: " + id + " - back thread was not started.");

        return null;
    }

    /**
     * @return main (ui) handler instance
     */
    public Handler mainHandler()
    {
        // The handler created in onCreate, so null if called before onCreate runs.
        return mMainHandler;
    }

    @Override
    public final IBinder onBind(Intent intent)
    {
        SysLog.ifi(TAG, "Binded");

        onServiceBind(intent);

        // Each bind returns a new LocalBinder wrapping this instance, through which in-process
        // clients call getService.
        return new LocalBinder(this);
    }

    @Override
    public final boolean onUnbind(Intent intent)
    {
        SysLog.ifi(TAG, "Unbinded");

        onServiceUnbind(intent);

        // The base result is returned unchanged, so the hook has no say in whether onRebind is
        // called later.
        return super.onUnbind(intent);
    }

    protected void onServiceBind(Intent intent)
    {
    }

    protected void onServiceUnbind(Intent intent)
    {
    }

    @Override
    public ImageCache getDiskImageCache()
    {
        // Delegated to the client, which throws IllegalStateException when the application does
        // not implement DiskImageCacheApplication.
        return mAppClient.getDiskImageCache();
    }

    @Override
    public final ImageCache getMemImageCache()
    {
        return mAppClient.getMemImageCache();
    }

    @Override
    public OrmLiteSqliteOpenHelper getDBHelper()
    {
        // Fetched from the application once and then cached, so repeated calls do not take another
        // helper.
        if(mHelper == null)
        {
            mHelper = mAppClient.getDBHelper();
        }

        return mHelper;
    }

    @Override
    public void releaseDBHelpder()
    {
        // Releases only while this service holds a helper, so a second call, or one before
        // getDBHelper, does nothing.
        if(mHelper != null)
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

    @Override
    public AnLibApplication getAnLibApplication()
    {
        return mAppClient.getAnLibApplication();
    }

    protected void onServiceDestroy()
    {
    }

    @Override
    public final void onDestroy()
    {
        // super runs first, then the subclass hook, then cleanup, so onServiceDestroy can still
        // use the DB helper and the listeners.
        super.onDestroy();

        onServiceDestroy();

        // The helper is given back only when the application implements DBHelperApplication, so
        // this path does not throw as releaseDBHelpder would.
        if(mHelper != null && getApplication() instanceof DBHelperApplication)
        {
            ((DBHelperApplication) getApplication()).releaseDBHelper();
            mHelper = null;
        }

        // Each list is emptied before the map is, so an EventDispatcher already posted with one of
        // these lists finds no listeners when it runs.
        for(LinkedList<Object> list : mListeners.values())
        {
            list.clear();
        }

        mListeners.clear();
    }

    @SuppressWarnings("unchecked")
    protected final <T> Iterator<T> listenersIterator(Class<T> clazz)
    {
        // Null rather than an empty iterator when nothing was ever added for the type; the
        // iterator walks the live list, not a copy.
        final LinkedList<T> list = (LinkedList<T>) mListeners.get(clazz);

        return list == null ? null : list.iterator();
    }

    @SuppressWarnings("unchecked")
    protected final <T> Iterable<T> listenersIterable(Class<T> clazz)
    {
        // Returns the stored list itself, or null, so changes made through it reach the map.
        return (LinkedList<T>) mListeners.get(clazz);
    }

    /**
     * Clearing first leaves the type with exactly this listener, or with none if listener is null.
     */
    protected final <T> void setListener(Class<T> clazz, Object listener)
    {
        clearListener(clazz);
        addListener(clazz, listener);
    }

    protected <T> void clearListener(Class<T> clazz)
    {
        // The emptied list stays in the map, so later lookups get an empty list rather than null.
        if(mListeners.containsKey(clazz))
        {
            mListeners.get(clazz).clear();
        }
    }

    protected final <T> void addListener(Class<T> clazz, Object listener)
    {
        // Null listeners are ignored; the same listener can be added twice and is then notified
        // twice.
        if(listener != null)
        {
            if(!mListeners.containsKey(clazz))
            {
                mListeners.put(clazz, new LinkedList<>());
            }

            mListeners.get(clazz).add(listener);
        }
    }

    protected final <T> void removeListener(Class<T> clazz, Object listener)
    {
        if(listener != null && mListeners.containsKey(clazz))
        {
            final LinkedList<Object> list = mListeners.get(clazz);

            final Iterator<Object> iterator = list.iterator();

            while(iterator.hasNext())
            {
                final Object l = iterator.next();

                // Compares by identity, not equals, and removes every copy of the listener.
                if(l == listener)
                {
                    iterator.remove();
                }
            }
        }
    }

    public void addOnServiceEventListener(OnServiceEventListener listener)
    {
        if(listener != null)
        {
            addListener(OnServiceEventListener.class, listener);
        }
    }

    public void removeOnServiceEventListener(OnServiceEventListener listener)
    {
        if(listener != null)
        {
            removeListener(OnServiceEventListener.class, listener);
        }
    }

    public ServiceEvent createServiceEvent(int action, Object data)
    {
        // The source is the runtime subclass's simple name, so events from different service
        // subclasses can be told apart.
        return new ServiceEvent(this.getClass().getSimpleName(), action, data);
    }

    public ServiceEvent createServiceEvent(int action)
    {
        return createServiceEvent(action, null);
    }

    public void dispatchServiceEvent(int action)
    {
        dispatchServiceEvent(action, null);
    }

    public void dispatchServiceEvent(int action, Object data)
    {
        dispatchServiceEvent(createServiceEvent(action, data));
    }

    public void dispatchServiceEvent(ServiceEvent event)
    {
        // The dispatcher captures the live listener list now but copies it only when it runs.
        final EventDispatcher eventDispatcher = new EventDispatcher(this, event, listenersIterable(OnServiceEventListener.class));

        // Off the onCreate thread the dispatch is posted to the main handler and runs later; on
        // that thread the listeners run before this method returns.
        if(Thread.currentThread() != mMainThread)
        {
            mainHandler().post(eventDispatcher);
        }
        else
        {
            eventDispatcher.run();
        }
    }

    /**
     * Runnable that delivers one event, with this service as the source, to every listener in the
     * captured list.
     */
    private static class EventDispatcher implements Runnable
    {
        private final AnLibService mService;
        private final ServiceEvent mEvent;
        private final Iterable<OnServiceEventListener> mServiceListeners;

        public EventDispatcher(AnLibService service, ServiceEvent event, Iterable<OnServiceEventListener> serviceListeners)
        {
            mService = service;
            mEvent = event;
            mServiceListeners = serviceListeners;
        }

        @Override
        public void run()
        {
            // Null when no event listener has ever been added. The listeners are copied first, so one
            // that adds or removes listeners from its callback does not break the dispatch.
            if(mServiceListeners != null)
            {
                final List<OnServiceEventListener> listeners = new ArrayList<>();
                for (OnServiceEventListener listener : mServiceListeners)
                {
                    listeners.add(listener);
                }

                for (OnServiceEventListener listener : listeners)
                {
                    listener.onServiceEvent(mService, mEvent);
                }
            }
        }
    }

    /**
     * Container for a back handler thread and its handler
     */
    private static class BackHandlerThreadHolder
    {
        private HandlerThread mBackHandlerThread;
        private Handler mBackHandler;
    }

    /**
     * Interface definition for a callback to be invoked when a new service event occurred
     */
    public interface OnServiceEventListener
    {
        /**
         * Called when a new service event is dispatched.
         *
         * @param service service instance, which invokes callback
         * @param event   service event itself
         */
        void onServiceEvent(AnLibService service, ServiceEvent event);
    }

    /**
     * Binder handed to in-process clients; it holds a direct reference to the service so callers
     * reach its public methods without IPC.
     */
    public static class LocalBinder extends Binder
    {
        private final AnLibService mService;

        public LocalBinder(AnLibService service)
        {
            mService = service;
        }

        public AnLibService getService()
        {
            return mService;
        }
    }
}
