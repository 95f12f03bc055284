/*
 * Handle for a pending location request; cancel stops its updates.
 */
package com.arellomobile.android.anlibsupport.common;

public interface LocationMonitor {
    void cancel();
}
