/*
 * Immutable record of a service event: the service's simple class name, an action code, and
 * optional data. CONNECT and DISCONNECT are negative values. isService compares simple names only,
 * so same-named classes in different packages both match.
 */
package com.arellomobile.android.anlibsupport.app;

public class ServiceEvent {
  public static final int CONNECT = -1;
  public static final int DISCONNECT = -2;
  
  private final String mServiceName;
  private final int mAction;
  private final Object mData;
  
  ServiceEvent(String serviceName, int action, Object data) {
    mServiceName = serviceName;
    mAction = action;
    mData = data;
  }
  
  public int getAction() {
    return mAction;
  }
  
  public String getServiceName() {
    return mServiceName;
  }
  
  public Object getData() {
    return mData;
  }
  
  public boolean isService(Class<? extends AnLibService> serviceClazz) {
    return getServiceName().equals(serviceClazz.getSimpleName());
  }
}
