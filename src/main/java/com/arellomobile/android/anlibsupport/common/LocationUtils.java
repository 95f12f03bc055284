/*
 * Static entry points for location and address lookups. Address lookups validate their inputs,
 * then start a GetAddressTask and return it so the caller can cancel it. Location lookups either
 * read the cached last known fix or start a one-shot request through LocationListenerWrapper and
 * return it as a LocationMonitor. getLocation combines both, trying the cached fix first.
 */
package com.arellomobile.android.anlibsupport.common;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.logger.SysLog;

public class LocationUtils {

    private static final String TAG = "LocationUtils";

    /**
     * The location can be null when no provider could be used.
     */
    public interface LocationListener {
        void onLocationFound(Location location);
    }

    /**
     * Called on the UI thread; the address is null when the lookup fails or finds nothing.
     */
    public interface AddressListener {
        void onAddressFound(Address address);
    }

    public static boolean canGetLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is checked, so this returns false on a device that has only
        // GPS enabled.
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    public static AsyncTask<Void, Void, Address> getAddress(Context context,
                                                            AddressListener callback,
                                                            double latitude, double longtitude) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("AddressListener cannot be null");
        }
        // The task is already running when it is returned; cancelling it stops the lookup.
        GetAddressTask addressFromGeo = new GetAddressTask(context, callback, latitude, longtitude);
        addressFromGeo.execute();
        return addressFromGeo;
    }

    public static AsyncTask<Void, Void, Address> getAddress(Context context,
                                                            AddressListener callback,
                                                            int latitude, int longtitude) {
        // Takes coordinates in microdegrees, so 55755800 becomes 55.7558 degrees.
        return getAddress(context, callback, latitude / 1E6, longtitude / 1E6);
    }

    public static AsyncTask<Void, Void, Address> getAddress(Context context, String address,
                                                            AddressListener callback) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("AddressListener cannot be null");
        }
        // TextUtils.isEmpty rejects both null and the empty string.
        if (TextUtils.isEmpty(address)) {
            throw new IllegalArgumentException("Address cannot be null or empty");
        }
        GetAddressTask addressFromString = new GetAddressTask(context, callback, address);
        addressFromString.execute();
        return addressFromString;
    }

    public static Location getLastKnownLocation(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // An empty Criteria with enabledOnly set to true picks the best enabled provider; null
        // comes back when none is enabled, and this method then returns null.
        String bestProvider = lm.getBestProvider(new Criteria(), true);
        if (bestProvider != null) {
            Location lastKnownLocation = lm.getLastKnownLocation(bestProvider);
            if (lastKnownLocation != null) {
                return lastKnownLocation;
            }
        }
        SysLog.ef(TAG, "Could not get last known location");
        return null;
    }

    /**
     * The callback can already have been called with null before this returns, when no provider is
     * usable.
     */
    public static LocationMonitor getExactLocation(Context context,
                                                   LocationListener callback,
                                                   Criteria searchCriteria) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("LocationListener cannot be null");
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationListenerWrapper wrapper = new LocationListenerWrapper(callback);
        wrapper.process(lm, searchCriteria);
        return wrapper;
    }

    public static LocationMonitor getExactLocation(Context context, LocationListener callback) {
        return getExactLocation(context, callback, null);
    }

    public static LocationMonitor getLocation(Context context, LocationListener callback) {
        Location location = getLastKnownLocation(context);
        // A cached fix is delivered synchronously and null is returned, so callers must check the
        // returned monitor for null before calling cancel.
        if (location != null) {
            callback.onLocationFound(location);
            return null;
        } else {
            return getExactLocation(context, callback);
        }
    }
}
