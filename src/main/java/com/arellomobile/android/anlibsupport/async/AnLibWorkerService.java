/*
 * Runs workers keyed by string id on executor threads, either ungrouped on a shared fixed pool or
 * in numbered groups, each group with its own executor from onCreateSerialExector. initService
 * runs on a start, or on a bind to a service that is not started. It reads the cache size, group
 * count, queue flag and conflict rule from the intent extras, then builds the executors, group
 * maps, waiter map and LRU result cache. startWorker settles an id clash through resolveConflict,
 * records the worker and hands it an executor. workerFinish caches its info, drops it and starts
 * any waiter queued under that id.
 */
package com.arellomobile.android.anlibsupport.async;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.support.v4.util.LruCache;

import com.arellomobile.android.anlibsupport.app.AnLibService;
import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("Registered")
public class AnLibWorkerService extends AnLibService {
    private final static String TAG = "AnLibWorkerService";
    
    /**
     * Intent extra keys read by initService: a boolean for the waiter queue, an int group count, a
     * serialized ResolveWay and an int cache size.
     */
    public final static String EXTRA_NEED_QUEUE = "com.arellomobile.android.anlib.AnLibRetrieverService.extraNeedQueue";
    public final static String EXTRA_GROUP_COUNT = "com.arellomobile.android.anlib.AnLibRetrieverService.extraGroupCount";
    public final static String EXTRA_RESOLVE_WAY = "com.arellomobile.android.anlib.AnLibRetrieverService.extraResolveWay";
    public final static String EXTRA_MAX_CACHE = "com.arellomobile.android.anlib.AnLibRetrieverService.extraMaxCache";
    
    /**
     * Defaults used when an extra is absent: no queue, no groups, a 20-item cache, and ERROR on a
     * clash.
     */
    private final static boolean DEFAULT_NEED_QUEUE = false;
    private final static int DEFAULT_GROUP_COUNT = 0;
    
    private final static int DEFAULT_MAX_CACHE = 20;
    
    private final static ResolveWay DEFAULT_RESOLVE_WAY = ResolveWay.ERROR;
    
    /**
     * Outcome of the ungrouped startWorker when a live, uncancelled worker already holds the id:
     * cancel it and start the new one, keep it and drop the new one, keep it and queue the new
     * one, cancel it and queue the new one, or throw. The two queue variants throw unless the
     * queue extra was set.
     */
    public enum ResolveWay {
        CANCEL_AND_START,
        CONTINUE_AND_IGNORE,
        CONTINUE_AND_QUEUE,
        CANCEL_AND_QUEUE,
        ERROR
    }
    
    /**
     * Set by onStartCommand and cleared on destroy; while false, a bind sets the service up from
     * the bind's own intent.
     */
    private boolean mStarted;
    private boolean mEnableQueue;
    private ResolveWay mResolveWay;
    /**
     * Running ungrouped workers, at most one per id; grouped workers are never put here.
     */
    private final Map<String, AbsWorker<?>> mWorkers;
    /**
     * Info of finished ungrouped workers by id; stays null when the configured size is zero or
     * less.
     */
    private LruCache<String, WorkerInfo<?>> mMemoryCache;
    /**
     * At most one queued worker per id, started when the running one finishes; a second queue
     * request for the same id replaces the first. Null unless the queue is enabled.
     */
    private Map<String, AbsWorker<?>> mWaiters;
    
    private int mMaxCache;
    
    private int mGroupCount;
    /**
     * One slot per group index from 0 to mGroupCount - 1, each mapping an id to every grouped
     * worker started under it.
     */
    private Group[] mGroups;
    
    /**
     * Only mWorkers exists from construction; the other collections stay null until a start or
     * bind runs initService.
     */
    public AnLibWorkerService() {
        mWorkers = Collections.synchronizedMap(new HashMap<String, AbsWorker<?>>());
    }
    
    @Override
    protected void onServiceDestroy() {
        SysLog.ifi(TAG, "Destoyed");
        mStarted = false;
        super.onServiceDestroy();
        
        mWorkers.clear();
        if (mWaiters != null) {
            mWaiters.clear();
            mWaiters = null;
        }
        
        // Grouped workers are dropped from their lists here without being cancelled; the executors
        // are stopped after the lists are emptied.
        for (int i = 0; i < mGroupCount; i++) {
            final Collection<LinkedList<AbsWorker<?>>> values = mGroups[i].mGroupWorkers.values();
            for (LinkedList<AbsWorker<?>> list : values) {
                list.clear();
            }
            mGroups[i].mGroupWorkers.clear();
        }
        
        stopAllExecutors();
        stopAllThreads();
    }

    @Override
    protected void onServiceBind(Intent intent) {
        super.onServiceBind(intent);
        if (!mStarted) {
            SysLog.ef(TAG, "Binding not started service");
        }
        
        // Only a service that no start has set up takes its executors, groups, queue and cache from
        // the bind's extras. A started service keeps those of its start, with their workers and
        // cached results.
        if (!mStarted) {
            initService(intent);
        }
    }
    
    /**
     * Pool for ungrouped workers: ten threads named with a running counter; a subclass may
     * override it.
     */
    protected ExecutorService onCreateFixedExector() {
        return Executors.newFixedThreadPool(10, new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);
            
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, AnLibService.class.getSimpleName() + " Worker #" + mCount.getAndIncrement());
            }
        });
    }
    
    /**
     * The default runs one task at a time, so a group's tasks run in submission order; the group
     * index is not read here but is passed so an override can vary by group.
     */
    protected ExecutorService onCreateSerialExector(int group) {
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);
            
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, AnLibService.class.getSimpleName() + " Worker #" + mCount.getAndIncrement());
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mStarted) {
            SysLog.ef(TAG, "Service started again");
        }
        
        mStarted = true;
        SysLog.ifi(TAG, "Started");
        
        super.onStartCommand(intent, flags, startId);
        
        // Every start runs initService again, rebuilding executors, groups, queue and cache from
        // that intent.
        initService(intent);
        
        // The system does not restart the service after killing it unless start intents are
        // pending.
        return Service.START_NOT_STICKY;
    }
    
    private void initService(Intent intent) {
        mMaxCache = intent.getIntExtra(EXTRA_MAX_CACHE, DEFAULT_MAX_CACHE);
        mGroupCount = intent.getIntExtra(EXTRA_GROUP_COUNT, DEFAULT_GROUP_COUNT);
        
        // The group index passed to createExecutor is the same value startWorker later passes to
        // getExecutor.
        createExecutor(onCreateFixedExector());
        if (mGroupCount > 0) {
            SysLog.ifi(TAG, "Enabling " + mGroupCount + " groups");
            mGroups = new Group[mGroupCount];
            for (int i = 0; i < mGroupCount; i++) {
                createExecutor(i, onCreateSerialExector(i));
                mGroups[i] = new Group();
                mGroups[i].mGroupWorkers = new HashMap<String, LinkedList<AbsWorker<?>>>();
            }
        } else {
            SysLog.ifi(TAG, "No groups enabled");
        }
        
        mEnableQueue = intent.getBooleanExtra(EXTRA_NEED_QUEUE, DEFAULT_NEED_QUEUE);
        // An extra of another type is logged and skipped, keeping any value from a previous init;
        // a missing extra gives null, which falls back to ERROR below.
        try {
            mResolveWay = (ResolveWay) intent.getSerializableExtra(EXTRA_RESOLVE_WAY);
        } catch (ClassCastException e) {
            SysLog.ef(TAG, "Could not get EXTRA_RESOLVE_WAY using ERROR", e);
        }
        
        if (mResolveWay == null) {
            mResolveWay = DEFAULT_RESOLVE_WAY;
        }
        
        if (isNeedQueue()) {
            mWaiters = Collections.synchronizedMap(new HashMap<String, AbsWorker<?>>());
            SysLog.ifi(TAG, "Queue enabled");
        } else {
            SysLog.ifi(TAG, "No queue enabled");
        }
        
        // Read through the protected getter, so an override takes precedence over the extra.
        final int maxCacheItems = getMaxCacheItems();
        if (maxCacheItems > 0) {
            mMemoryCache = new LruCache<String, WorkerInfo<?>>(maxCacheItems);
            SysLog.ifi(TAG, "Cache enabled with maxItems: " + maxCacheItems);
        } else {
            SysLog.ifi(TAG, "No cache enabled");
        }
    }
    
    protected int getGroupCount(){
        return mGroupCount;
    }
    
    protected boolean isNeedQueue(){
        return mEnableQueue;
    }
    
    /**
     * Dropped on every start, so checkWorker cannot report a stale result for an id that is
     * running again. A finished worker whose event is being delivered is cached only after it, so
     * a clear from that event keeps its result out of the cache too.
     */
    public void clearCachedDate(String id) {
        if (mMemoryCache != null) {
            mMemoryCache.remove(id);
        }
        final AbsWorker<?> worker = mWorkers.get(id);
        // Only a worker that already has a result is told to skip caching; one still running keeps
        // its own cache flag.
        if (worker != null && worker.getInfo().getResult() != null) {
            worker.setNeedCacheData(false);
        }
    }
    
    public WorkerInfo<?> getCachedInfo(final String id) {
        return mMemoryCache != null ? mMemoryCache.get(id) : null; 
    }
    
    protected int getMaxCacheItems() {
        return mMaxCache;
    }
    
    /**
     * Called only when a live, uncancelled worker holds the id; the default ignores both workers
     * and returns the configured rule.
     */
    protected ResolveWay resolveConflict(AbsWorker<?> oldRet, AbsWorker<?> newRet) {
        return mResolveWay;
    }
    
    /**
     * Grouped starts never clash: each worker is appended to its id's list in the group, so
     * several may share an id. A group below zero or at or above the group count is rejected.
     */
    public void startWorker(int group, String id, AbsWorker<?> worker) {
        if (group < 0 || group >= mGroupCount) {
            throw new IllegalArgumentException("Invalid group: " + mGroupCount);
        }
        
        final Group groupCont = mGroups[group];
        
        // The list is created on the first start for an id and kept afterwards; workerGroupFinish
        // removes workers from it but never removes the list.
        final LinkedList<AbsWorker<?>> list = groupCont.mGroupWorkers.get(id);
        if(list == null){
            final LinkedList<AbsWorker<?>> newList = new LinkedList<AbsWorker<?>>();
            groupCont.mGroupWorkers.put(id, newList);
        }
        
        worker.mId = id;
        worker.mGroup = group;
        worker.mService = new WeakReference<AnLibWorkerService>(this);
        worker.mContext = getApplicationContext();
        groupCont.mGroupWorkers.get(id).add(worker);
        
        // Clears the ungrouped cache entry and cache flag for the same id, since grouped and
        // ungrouped workers share one id space there.
        clearCachedDate(id);
        worker.start(getExecutor(group));
    }
    
    /**
     * Calls cancel(false) on every worker under that id in the group; an id with no list does
     * nothing. Cancelled workers stay listed until they finish.
     */
    public void cancelAllWorkers(final int group, final String id) {
        if (group < 0 || group >= mGroupCount) {
            throw new IllegalArgumentException("Invalid group: " + mGroupCount);
        }
        
        final Group groupCont = mGroups[group];
        final LinkedList<AbsWorker<?>> linkedList = groupCont.mGroupWorkers.get(id);
        if (linkedList == null) {
            return;
        }
        for (AbsWorker<?> absWorker : linkedList) {
            absWorker.cancel(false);
        }
    }
    
    /**
     * Same as above for every id in the group.
     */
    public void cancelAllWorkers(final int group) {
        if (group < 0 || group >= mGroupCount) {
            throw new IllegalArgumentException("Invalid group: " + mGroupCount);
        }
        
        final Group groupCont = mGroups[group];
        final Collection<LinkedList<AbsWorker<?>>> values = groupCont.mGroupWorkers.values();
        for (LinkedList<AbsWorker<?>> linkedList : values) {
            for (AbsWorker<?> absWorker : linkedList) {
                absWorker.cancel(false);
            }
        }
    }
    
    /**
     * Example: with ERROR resolution, starting id "a" while an uncancelled worker holds "a"
     * throws; if that worker is cancelled it is removed without resolution and the new worker
     * starts.
     */
    public void startWorker(String id, AbsWorker<?> worker) {
        AbsWorker<?> oldRet = mWorkers.get(id);
        if (oldRet != null) {
            if (!oldRet.isCancelled()) {
                ResolveWay resultWay = resolveConflict(oldRet, worker);
                switch (resultWay) {
                case ERROR:
                    throw new IllegalStateException("Worker with id: " + id + " already exists");
                case CONTINUE_AND_IGNORE:
                    SysLog.df(TAG, "Resolved ConitnueAndIngore: " + id);
                    return;
                case CONTINUE_AND_QUEUE:
                    if (mWaiters == null) {
                        throw new IllegalStateException("Queue not enabled");
                    }
                    SysLog.df(TAG, "Resolved ContinueAndQueue: " + id);
                    mWaiters.put(id, worker);
                    return;
                case CANCEL_AND_QUEUE:
                    if (mWaiters == null) {
                        throw new IllegalStateException("Queue not enabled");
                    }
                    SysLog.df(TAG, "Resolved CancelAndQueue: " + id);
                    oldRet.cancel(false);
                    mWaiters.put(id, worker);
                    return;
                case CANCEL_AND_START:
                    SysLog.df(TAG, "Resolved CancelAndStart: " + id);
                    oldRet.cancel(false);
                    mWorkers.remove(id);
                    break;
                default:
                    break;
                }
            } else {
                mWorkers.remove(id);
            }
        }
        
        worker.mId = id;
        worker.mService = new WeakReference<AnLibWorkerService>(this);
        worker.mContext = getApplicationContext();
        
        // The worker is recorded and the id's cached info is cleared before it starts, so
        // checkWorker never finds both a live worker and stale cached info for it.
        mWorkers.put(worker.getId(), worker);
        clearCachedDate(id);
        worker.start(getExecutor());
    }
    
    /**
     * Unknown ids are ignored; the worker stays in mWorkers until workerFinish removes it.
     */
    public void cancelWorker(String id) {
        AbsWorker<?> absWorker = mWorkers.get(id);
        if (absWorker != null) {
            absWorker.cancel(false);
        }
    }
    
    /**
     * Grouped workers are never cached. The group index picks the array slot, and the worker is
     * removed from its id's list. A second start that set the groups up again, or the service's
     * destroy, has already dropped that list, and then there is nothing to remove.
     */
    private <Result> void workerGroupFinish(AbsWorker<Result> worker) {
        final String id = worker.getId();
        final int group = worker.getGroup(); 
        
        worker.destroy();
        
        // Skips the removal when the index is beyond the current group count.
        if (group >= mGroupCount) {
            return;
        }
        final Group groupCont = mGroups[group];
        final LinkedList<AbsWorker<?>> linkedList = groupCont.mGroupWorkers.get(id);
        if (linkedList != null) {
            linkedList.remove(worker);
        }
    }
    
    <Result> void workerFinish(AbsWorker<Result> worker) {
        // -1 marks a worker that does not belong to any group
        if (worker.getGroup() != -1) {
            workerGroupFinish(worker);
            return;
        }
        
        // Example: with a 20-entry cache and a caching worker for id "a", any older entry for "a"
        // is removed, then the worker's info is marked cached and put, evicting the least recently
        // used entry if 20 are already held.
        final String id = worker.getId();
        final boolean needCacheData = worker.isNeedCacheData();
        if (mMemoryCache != null && needCacheData) {
            WorkerInfo<?> info = mMemoryCache.get(id);
            if (info != null) {
                SysLog.wf(TAG, "Removing previously cached Info");
                mMemoryCache.remove(id);
            }
            
            info = worker.getInfo();
            info.mCached = true;
            
            mMemoryCache.put(id, info);
        } else if (needCacheData) {
            SysLog.df(TAG, "Could not cache worker - no Cache enabled: " + id);
        }
        // Destroyed and removed before any waiter starts, so startWorker finds no holder under the
        // id and starts the waiter without resolution.
        worker.destroy();
        mWorkers.remove(id);
        
        if (mWaiters != null) {
            AbsWorker<?> watier = mWaiters.get(id);
            if (watier != null) {
                SysLog.df(TAG, "Starting waiter: " + id);
                mWaiters.remove(id);
                startWorker(id, watier);
            }
        }
    }
    
    /**
     * A live worker takes priority and re-sends its current state through notifyState; otherwise a
     * cached info's state is dispatched as the matching event. Returns false when neither exists
     * or the cached state is UNKNOWN or PENDING.
     */
    public boolean checkWorker(String id){
        WorkerInfo<?> workerInfo = getWorkerInfo(id);
        boolean handled = false;
        if (workerInfo == null) {
            workerInfo = getCachedInfo(id);
            if (workerInfo != null) {
                switch (workerInfo.getState()) {
                    case CANCELLED:
                        dispatchServiceEvent(WorkerInfo.Event.CANCELLED, workerInfo);
                        handled = true;
                        break;
    
                    case COMPLETED:
                        dispatchServiceEvent(WorkerInfo.Event.COMPLETED, workerInfo);
                        handled = true;
                        break;
    
                    case FAILED:
                        dispatchServiceEvent(WorkerInfo.Event.FAILED, workerInfo);
                        handled = true;
                        break;
    
                    case STARTED:
                        dispatchServiceEvent(WorkerInfo.Event.STARTED, workerInfo);
                        handled = true;
                        break;
    
                    default:
                        break;
                }
            }
        } else {
            mWorkers.get(id).notifyState();
            handled = true;
        }
        
        return handled;
    }
    
    public AbsWorker<?> getWorker(String id) {
        return mWorkers.get(id);
    }
    
    /**
     * Returns null for ids with no running ungrouped worker, including every grouped worker.
     */
    public WorkerInfo<?> getWorkerInfo(final String id) {
        final AbsWorker<?> absWorker = mWorkers.get(id);
        return absWorker == null ? null : absWorker.getInfo();
    }
    
    /**
     * Drops all cached results under memory pressure; running workers are untouched.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
    }
    
    /**
     * Holds one group's map from id to the workers started under it.
     */
    private static class Group {
        public Map<String, LinkedList<AbsWorker<?>>> mGroupWorkers;
    }
}
