/*
 * Maps string keys to LoaderManager ids so that a key keeps the same id, and saves that map in the
 * instance-state Bundle so it survives recreation. A new id is the smallest positive int that is
 * neither held by a live loader nor already reserved in the map. Anonymous requests reserve their
 * id under NULL_TAG plus the number. Loaders are started through a CallbackWrapper, which pairs
 * the caller's listener with the loader instance.
 */
package com.arellomobile.android.anlibsupport.app;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.arellomobile.android.anlibsupport.async.AbsLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

class LoaderController {
  private static final String NULL_TAG = "com.arellomobile.android.anlib.LoaderController.NULL_TAG";
  private static final String RESERVED_IDS = "com.arellomobile.android.anlib.LoaderController.RESERVED_IDS";

  private final LoaderManager mManager;
  private final Map<String, Integer> mReserverIds = new HashMap<String, Integer>();

  public LoaderController(LoaderManager manager) {
    mManager = manager;
  }

  public void save(Bundle outState) {
    // The cast holds because the field is always a HashMap, which is Serializable.
    outState.putSerializable(RESERVED_IDS, (Serializable) mReserverIds);
  }

  public void restore(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey(RESERVED_IDS)) {
        // Cleared first so the restored map replaces the current entries rather than merging with
        // them.
        mReserverIds.clear();
        //noinspection unchecked
        mReserverIds.putAll((Map<String, Integer>) savedInstanceState.getSerializable(RESERVED_IDS));
      }
    }
  }

  public int getFreeLoaderId() {
    int id = 1;
    // Example: loaders 1 and 2 are live and 3 is reserved, so the search returns 4.
    while (mManager.getLoader(id) != null || hasIdInMap(id)) {
      id++;
    }

    mReserverIds.put(NULL_TAG + id, id);
    return id;
  }
  
  public int getLoaderId(String loaderKey) {
    if (!mReserverIds.containsKey(loaderKey)) {
      int id = 1;
      while (mManager.getLoader(id) != null || hasIdInMap(id)) {
        id++;
      }

      mReserverIds.put(loaderKey, id);
      return id;
    } else {
      return mReserverIds.get(loaderKey);
    }
  }
  
  private boolean hasIdInMap(int id) {
    // This is a linear scan over all reserved ids, repeated for each candidate id during a search.
    return mReserverIds.values().contains(id);
  }

  public final <Result> AbsLoader<Result> initLoader(int id, AbsLoader<Result> loader, AbsLoader.LoaderListener callback) {
    //noinspection unchecked
    return (AbsLoader<Result>) mManager.initLoader(id, null, new CallbackWrapper<Result>(callback, loader));
  }

  public <Result> AbsLoader<Result> getLoader(int id) {
    return (AbsLoader<Result>) (Object) mManager.getLoader(id);
  }

  public void destroyLoader(int id) {
    mManager.destroyLoader(id);
  }

  public final <Result> AbsLoader<Result> restartLoader(int id, AbsLoader<Result> loader, AbsLoader.LoaderListener callback) {
    // Unlike initLoader, this method rejects a null loader up front.
    if (loader == null) {
      throw new IllegalArgumentException("BaseAsyncLoader cannot be null");
    }
    //noinspection unchecked
    return (AbsLoader<Result>) mManager.restartLoader(id, null, new CallbackWrapper<Result>(callback, loader));
  }
}
