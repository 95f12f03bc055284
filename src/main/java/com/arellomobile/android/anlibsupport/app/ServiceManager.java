/*
 * Keeps one ServiceConnection per AnLibService class and, once a binding succeeds, that class's
 * service instance. getConnection creates a ManagedServiceConnection on first request. When the
 * system reports the binding, the connection finds its own class by reference lookup in
 * mConnections. It then takes the service from the LocalBinder, stores it, and tells the listener
 * the simple class name. After removeConnection or clearAllConnections, a connection's later
 * callbacks find no class, so they are logged and ignored. No locking is done, so every method and
 * callback must run on the same thread.
 */
package com.arellomobile.android.anlibsupport.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class ServiceManager {
  private static final String TAG = "ServiceManager";
  
  private final ServiceManagerListener mServiceManagerListener;
  
  private final HashMap<Class<? extends AnLibService>, ServiceConnection> mConnections;
  private final HashMap<Class<? extends AnLibService>, AnLibService> mServices;

  public ServiceManager(ServiceManagerListener listener) {
    mServiceManagerListener = listener;
    mConnections = new HashMap<Class<? extends AnLibService>, ServiceConnection>();
    mServices = new HashMap<Class<? extends AnLibService>, AnLibService>();
  }
  
  /**
   * An explicit intent for an undeclared service resolves to an empty list, and this method turns
   * that into an IllegalStateException.
   */
  public static void checkService(Context context, Class<? extends Service> serviceClazz) {
    Intent intentCheck = new Intent(context, serviceClazz);
    
    PackageManager mgr = context.getPackageManager();
    List<ResolveInfo> resolveInfos = mgr.queryIntentServices(intentCheck, 0);
    if (resolveInfos.isEmpty()) {
      throw new IllegalStateException("Service: " + serviceClazz.getSimpleName() + " must be declared on AndroidManifest");
    }
  }
  
  Collection<AnLibService> getAllServices() {
    // This is a live view of the map, so it changes as services connect and disconnect.
    return mServices.values();
  }
  
  public AnLibService getService(String simpleName) {
    // Linear search in HashMap order; null when no bound service has that simple name.
    for (AnLibService service : mServices.values()) {
      if (service.getClass().getSimpleName().equals(simpleName)) {
        return service;
      }
    }
    
    return null;
  }
  
  public AnLibService getService(Class<? extends AnLibService> service) {
    // Null until onServiceConnected has stored the instance, even when a connection already
    // exists.
    return mServices.get(service);
  }
  
  public boolean hasConnection(Class<? extends AnLibService> service) {
    // True as soon as getConnection has created the connection, before any binding has completed.
    return mConnections.containsKey(service);
  }
  
  public void clearAllConnections() {
    // Only forgets the entries; nothing here unbinds the services.
    mConnections.clear();
    mServices.clear();
  }
  
  public void removeConnection(Class<? extends AnLibService> serviceClazz) {
    mConnections.remove(serviceClazz);
    mServices.remove(serviceClazz);
  }
  
  public Set<Class<? extends AnLibService>> getAllConnections() {
    return mConnections.keySet();
  }
  
  public ServiceConnection getConnection(Class<? extends AnLibService> serviceClazz) {
    ServiceConnection connection = mConnections.get(serviceClazz);
    if (connection != null) {
      return connection;
    }
    
    // Reusing one instance per class matters because findClass identifies the class by this exact
    // object.
    ServiceConnection newConnection = new ManagedServiceConnection();
    mConnections.put(serviceClazz, newConnection);
    
    return newConnection;
  }
  
  private Class<? extends AnLibService> findClass(ServiceConnection connection) {
    Set<Class<? extends AnLibService>> classes = mConnections.keySet();
    
    for (Class<? extends AnLibService> clazz : classes) {
      ServiceConnection classConnection = mConnections.get(clazz);
      // Reference comparison works because each class maps to its own connection object.
      if (classConnection == connection) {
        return clazz;
      }
    }
    
    return null;
  }
  
  private class ManagedServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      AnLibService.LocalBinder localBinder;
      // A binder that is not a LocalBinder fails the cast and is reported as an
      // IllegalStateException.
      try {
        //noinspection CastToConcreteClass
        localBinder = (AnLibService.LocalBinder) binder;
      } catch (ClassCastException e) {
        throw new IllegalStateException("Unknown service binded");
      }
      
      Class<? extends AnLibService> serviceClazz = findClass(this);
      // Null here means the connection was removed before the system delivered this callback.
      if (serviceClazz != null) {
        AnLibService service = localBinder.getService();
        mServices.put(serviceClazz, service);
        
        mServiceManagerListener.onServiceConnected(serviceClazz.getSimpleName(), service);
      } else {
        SysLog.wf(TAG, "Invoked onServiceConnected after unbind");
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      Class<? extends AnLibService> serviceClazz = findClass(this);
      if (serviceClazz != null) {
        // Only the service is dropped; the connection entry stays, so hasConnection stays true and
        // the same connection can receive onServiceConnected again.
        mServices.remove(serviceClazz);
        
        mServiceManagerListener.onServiceDisconnected(serviceClazz.getSimpleName());
      } else {
        SysLog.wf(TAG, "Invoked onServiceDisconnected after unbind");
      }
    }
  }
  
  /**
   * Listeners receive the service's simple class name, not its Class.
   */
  public static interface ServiceManagerListener {
    public void onServiceConnected(String serviceName, AnLibService service);
    
    public void onServiceDisconnected(String serviceName);
  }
}
