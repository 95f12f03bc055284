/*
 * Requests location updates from one provider, hands the first fix it receives to the callback and
 * then unregisters itself, so each instance delivers at most one update. process picks the
 * provider and registers the listener, and stores the LocationManager that cancel later uses to
 * unregister. When no provider can be used, the callback receives null at once, before process
 * returns. cancel can also be called through LocationMonitor to stop waiting before any fix
 * arrives.
 */
package com.arellomobile.android.anlibsupport.common;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.arellomobile.android.anlibsupport.logger.SysLog;

class LocationListenerWrapper implements LocationListener, LocationMonitor {

    private static final String TAG = "LocationListenerWrapper";

    private LocationManager mLocationManager;

    private final LocationUtils.LocationListener mCallback;

    public LocationListenerWrapper(LocationUtils.LocationListener callback) {
        mCallback = callback;
    }

    /**
     * Must run before cancel, since it sets the manager that cancel uses.
     */
    public void process(LocationManager lm, Criteria searchCriteria) {
        if (lm == null) {
            throw new IllegalArgumentException("LocationManager cannot be null");
        }
        mLocationManager = lm;
        // The enabled provider that best meets the given criteria is used. Without criteria the
        // network provider is preferred, then the passive one. A minTime and minDistance of 0 ask
        // for the first update as soon as one is available.
        final String provider = searchCriteria == null ? null : lm.getBestProvider(searchCriteria, true);
        if (provider != null) {
            lm.requestLocationUpdates(provider, 0, 0, this);
        } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        } else if (lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, this);
        } else {
            // Nothing is registered in this branch, so the null reaches the callback synchronously
            // inside process.
            SysLog.ef(TAG, "Could not get location");
            mCallback.onLocationFound(null);
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // Delivering the fix first and then unregistering makes the request single-shot.
        mCallback.onLocationFound(location);
        cancel();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onProviderDisabled(String provider) { }

    @Override
    public void cancel() {
        // Unregisters this listener, so the callback gets no further updates after this call.
        mLocationManager.removeUpdates(this);
    }
}
