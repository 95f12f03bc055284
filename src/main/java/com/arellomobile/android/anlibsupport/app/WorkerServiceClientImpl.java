/*
 * Passes each WorkerServiceClient call on to the AnLibWorkerService held in mService. Every method
 * first calls checkInvalid, so once mInvalid is true, all calls throw IllegalStateException. While
 * mService is null, the action methods log an error and return without doing anything, and
 * getWorker and getWorkerService return null. This class only reads mService and mInvalid; it
 * never assigns them.
 */
package com.arellomobile.android.anlibsupport.app;

import com.arellomobile.android.anlibsupport.async.AbsWorker;
import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.logger.SysLog;

class WorkerServiceClientImpl implements WorkerServiceClient {
  private static final String TAG = "WorkerServiceClientImpl";
  
  AnLibWorkerService mService;
  boolean mInvalid;
  
  public WorkerServiceClientImpl() {
  }

  @Override
  public void initWorker(int group, String id, AbsWorker<?> worker) {
    checkInvalid();
    
    if (mService == null) {
      SysLog.ef(TAG, "Cannot init worker: " + id + " no service binded");
      return;
    }
    
    mService.startWorker(group, id, worker);
  }
  
  private void checkInvalid() {
    if (mInvalid) {
      // This throws whenever the flag is set, whatever the call or its arguments.
      throw new IllegalStateException("Can not use WorkerSerivceClient with multiple Retriever services");
    }
  }

  @Override
  public void cancelAllWorkers(int group) {
    checkInvalid();
    
    if (mService == null) {
      SysLog.ef(TAG, "Cannot cancel workers group: " + group + " no service binded");
      return;
    }
    
    mService.cancelAllWorkers(group);
  }

  @Override
  public void cancelAllWorkers(int group, String whoCancel) {
    checkInvalid();
    
    if (mService == null) {
      SysLog.ef(TAG, "Cannot cancel workers group: " + group + " id: " + whoCancel + " no service binded");
      return;
    }
    
    mService.cancelAllWorkers(group, whoCancel);
  }

  @Override
  public void initWorker(String id, AbsWorker<?> worker) {
    checkInvalid();
    
    if (mService == null) {
      SysLog.ef(TAG, "Cannot init worker: " + id + " no service binded");
      return;
    }

    mService.startWorker(id, worker);
  }

  @Override
  public void initWorker(String id, WorkerFactory workerFactory) {
    checkInvalid();
    
    if (mService == null) {
      SysLog.ef(TAG, "Cannot init worker: " + id + " no service binded");
      return;
    }

    // The factory is called only after the bound check passes, so no worker is built while no
    // service is bound.
    mService.startWorker(id, workerFactory.createWorker(id));
  }

  @Override
  public void checkAndInitWorker(String id, AbsWorker<?> worker) {
    checkInvalid();
    
    if (mService == null) {
      SysLog.ef(TAG, "Cannot init worker: " + id + " no service binded");
      return;
    }
    
    // When a worker with this id already exists, it keeps running and the worker passed in is
    // discarded.
    if (!mService.checkWorker(id)) {
      mService.startWorker(id, worker);
    }
  }

  @Override
  public void checkAndInitWorker(String id, WorkerFactory workerFactory) {
    checkInvalid();
    
    if (mService == null) {
      SysLog.ef(TAG, "Cannot init worker: " + id + " no service binded");
      return;
    }
    
    // The factory runs only when no worker exists for the id, so no unused worker is built.
    if (!mService.checkWorker(id)) {
      mService.startWorker(id, workerFactory.createWorker(id));
    }
  }

  @Override
  public void restartWorker(String id, AbsWorker<?> worker) {
    checkInvalid();
    
    if (mService == null) {
      SysLog.ef(TAG, "Cannot restart worker: " + id + " no service binded");
      return;
    }
    
    // Cancel comes before start so the new worker replaces the old one under the same id.
    mService.cancelWorker(id);
    mService.startWorker(id, worker);
  }

  @Override
  public void cancelWorker(String id) {
    checkInvalid();
    
    if (mService == null) {
      SysLog.ef(TAG, "Cannot cancel worker: " + id + " no service binded");
      return;
    }
    
    mService.cancelWorker(id);
  }

  @Override
  public AbsWorker<?> getWorker(String id) {
    checkInvalid();
    
    if (mService == null) {
      // Unbound returns null rather than logging, unlike the other methods.
      return null;
    }
    
    return mService.getWorker(id);
  }

  @Override
  public AnLibWorkerService getWorkerService() {
    checkInvalid();
    
    // No null check here, so callers get null while no service is bound.
    return mService;
  }
}
