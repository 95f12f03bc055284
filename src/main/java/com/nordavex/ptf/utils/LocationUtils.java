/*
 * Gets one device location through a Play Services LocationClient and reports it, or an error, to
 * a listener. getLocation creates and connects a single static client whose callbacks go to
 * LocationConnectionListener. On connect, that listener reports the cached last location at once,
 * or else requests updates; with a positive timeout it also posts WaitingUpdateBreaker on a
 * main-thread handler, which reports an error if no fix arrives in time. Reporting a fix or a
 * timeout calls cancel(), which releases the client, the listener and any pending breaker, and
 * sets the static mCancel flag so that late callbacks return early.
 */
package com.nordavex.ptf.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

public class LocationUtils {

    private static LocationConnectionListener sConnectionListener;
    private static LocationClient sLocationClient;
    private static boolean mCancel;
    private static WaitingUpdateBreaker sUpdateBreaker;
    private static Handler sHandler;

    public static void getLocation(Context context, LocationUtilsListener listener) {
        // Uses a timeout of 800 ms, both as the request's expiration and as the delay before the
        // breaker reports an error.
        getLocation(context, listener, 800);
    }

    /**
     * @param timeOut if == 0, then no WaitingUpdateBreaker using
     */
    public static void getLocation(Context context, LocationUtilsListener listener, long timeOut) {
        // A previous finish or failure left mCancel set, so cancel() first releases anything still
        // held, such as a client whose connection failed, before the flag is cleared for this
        // request.
        if (mCancel) {
            cancel();
        }
        mCancel = false;
        // While a client already exists, this call starts nothing, and the given listener and
        // timeout are not used.
        if (sLocationClient == null) {
            sConnectionListener = new LocationConnectionListener(listener, context, timeOut);
            sLocationClient = new LocationClient(context, sConnectionListener, sConnectionListener);
            sLocationClient.connect();
        }
    }

    public static void cancel() {
        if (sConnectionListener != null) {
            // Only a connected client may be asked to remove updates (after a failed or pending
            // connect it is not).
            if (sLocationClient.isConnected()) {
                sLocationClient.removeLocationUpdates(sConnectionListener);
            }
            sLocationClient.unregisterConnectionCallbacks(sConnectionListener);
            sLocationClient.unregisterConnectionFailedListener(sConnectionListener);
            sLocationClient.disconnect();
            sLocationClient = null;
            sConnectionListener = null;
        }
        // Removing the breaker keeps a pending timeout from reporting an error after a fix has
        // already been delivered.
        if (sUpdateBreaker != null && sHandler != null) {
            sHandler.removeCallbacks(sUpdateBreaker);
            sUpdateBreaker = null;
        }
        // Set even when nothing was held, so callbacks still queued from the released client
        // return early.
        mCancel = true;
    }

    public interface LocationUtilsListener {
        public void onLocationFound(Location location);

        public void onLocationFoundError();
    }

    public static class LocationConnectionListener implements GooglePlayServicesClient.ConnectionCallbacks,
            GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

        private LocationUtilsListener mListener;
        private long mTimeOut;

        public LocationConnectionListener(LocationUtilsListener listener, Context context, long timeOut) {
            newData(listener, context, timeOut);

        }

        public void clear() {
            mListener = null;
            mTimeOut = 0;
        }

        public void newData(LocationUtilsListener listener, Context context, long timeOut) {
            mListener = listener;
            mTimeOut = timeOut;
            // One handler on the main looper is shared by all requests, so the breaker always runs
            // on the main thread.
            if (sHandler == null) {
                sHandler = new Handler(context.getMainLooper());
            }
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            if (mCancel) return;

            // A cached fix ends the request at once, with no updates requested and no timeout
            // posted.
            Location last = sLocationClient.getLastLocation();
            if (last != null) {
                mListener.onLocationFound(last);
                cancel();
            } else {
                LocationRequest request = new LocationRequest();
                if (mTimeOut > 0) {
                    request.setExpirationDuration(mTimeOut);
                    sUpdateBreaker = new WaitingUpdateBreaker(mListener);
                    sHandler.postDelayed(sUpdateBreaker, mTimeOut);
                }

                sLocationClient.requestLocationUpdates(request, this);
            }


        }

        @Override
        public void onDisconnected() {
            if(mCancel){
                return;
            }
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            if (mCancel) return;

            mListener.onLocationFoundError();
            // No cancel() here: the flag alone silences further callbacks, and the client is
            // released by the next getLocation call.
            mCancel = true;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (mCancel) return;

            mListener.onLocationFound(location);
            // The first fix ends the request, as a cached fix does, so the breaker cannot report
            // an error after it.
            cancel();
        }

    }
    private static class WaitingUpdateBreaker implements Runnable {

        private LocationUtilsListener mListener;

        public WaitingUpdateBreaker(LocationUtilsListener listener) {
            mListener = listener;
        }

        @Override
        public void run() {
            // Runs only if no fix arrived within the timeout, because a fix calls cancel(), which
            // removes this runnable from the handler.
            mListener.onLocationFoundError();
            cancel();
        }

    }
}
