/*
 * Operations for starting, querying and cancelling workers in an AnLibWorkerService by string id,
 * and for cancelling them by int group. The checkAndInit variants start a worker only when the
 * service reports none for that id. WorkerFactory lets the caller delay building a worker until it
 * is actually needed.
 */
package com.arellomobile.android.anlibsupport.app;

import com.arellomobile.android.anlibsupport.async.AbsWorker;
import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;

interface WorkerServiceClient {
  public void initWorker(int group, String id, AbsWorker<?> worker);

  public void cancelAllWorkers(int group);

  public void cancelAllWorkers(int group, String whoCancel);

  public void initWorker(String id, AbsWorker<?> worker);

  public void initWorker(String id, WorkerFactory workerFactory);

  public void checkAndInitWorker(String id, AbsWorker<?> worker);

  public void checkAndInitWorker(String id, WorkerFactory workerFactory);

  public void restartWorker(String id, AbsWorker<?> worker);

  public void cancelWorker(String id);

  public AbsWorker<?> getWorker(String id);

  public AnLibWorkerService getWorkerService();

  static interface WorkerFactory {
    public AbsWorker<?> createWorker(String id);
  }
}
