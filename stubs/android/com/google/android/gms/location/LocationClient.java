// Stand-in for the Google Play services LocationClient (in no served artifact). It answers from
// the device's LocationManager, which a Robolectric run can set. Only the members the app calls
// are here.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: a fused-location client over {@link LocationManager}. connect() reports, on the main
 * looper, onConnected, or onConnectionFailed when the device lacks Play services; the last
 * location is the newest last-known fix of any provider; updates come from every provider the
 * device has, until the request expires or is removed.
 */
public class LocationClient implements GooglePlayServicesClient {

    private final Context mContext;
    private final LocationManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();
    private final Map<LocationListener, android.location.LocationListener> mUpdates =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean mConnected;

    public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        mContext = context;
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mCallbacks.add(callbacks);
        mFailedListeners.add(failedListener);
    }

    public void connect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnected) {
                    return;
                }
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext) != ConnectionResult.SUCCESS) {
                    for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(mFailedListeners)) {
                        listener.onConnectionFailed(new ConnectionResult());
                    }
                    return;
                }
                mConnected = true;
                for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        for (android.location.LocationListener listener : mUpdates.values()) {
            mManager.removeUpdates(listener);
        }
        mUpdates.clear();
        mConnected = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isConnected() {
        return mConnected;
    }

    public Location getLastLocation() {
        checkConnected();
        Location best = null;
        for (String provider : mManager.getAllProviders()) {
            Location location = mManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void requestLocationUpdates(final LocationRequest request, final LocationListener listener) {
        checkConnected();
        removeLocationUpdates(listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (SystemClock.elapsedRealtime() < request.getExpirationTime()) {
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : mManager.getAllProviders()) {
            // Every provider at 0 ms and 0 m, whatever the request says; the real client fuses
            // fixes at the request's interval and priority.
            mManager.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
        }
        mUpdates.put(listener, forward);
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener forward = mUpdates.remove(listener);
        if (forward != null) {
            mManager.removeUpdates(forward);
        }
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        mCallbacks.remove(callbacks);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        mFailedListeners.remove(listener);
    }

    private void checkConnected() {
        if (!mConnected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }
}
