/*
 * Looks up a single address on a background thread, either by geocoding a text address or by
 * reverse-geocoding a latitude and longitude pair. A non-null mInputAddress selects the text
 * lookup; otherwise the stored coordinates are used. The first result, or null when the lookup
 * fails or finds nothing, is passed to the listener in onPostExecute on the UI thread.
 */
package com.arellomobile.android.anlibsupport.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.io.IOException;
import java.util.List;

class GetAddressTask extends AsyncTask<Void, Void, Address> {

    private static final String TAG = "GetAddressTask";

    /**
     * At most one result is requested, since only the first one is used.
     */
    private static final int sCount = 1;

    private final Context mContext;
    private final LocationUtils.AddressListener mCallback;
    private final double mLatitude;
    private final double mLongtitude;
    private final String mInputAddress;

    public GetAddressTask(Context context, LocationUtils.AddressListener callback, double latitude, double longtitude) {
        mContext = context;
        mCallback = callback;
        mLatitude = latitude;
        mLongtitude = longtitude;
        mInputAddress = null;
    }

    public GetAddressTask(Context context, LocationUtils.AddressListener callback, String address) {
        mContext = context;
        mCallback = callback;
        mInputAddress = address;
        // The coordinates are unused when a text address is given, because a non-null address
        // always selects getFromLocationName.
        mLatitude = 0.;
        mLongtitude = 0.;
    }

    @Override
    protected Address doInBackground(Void... params) {
        Geocoder geocoder = new Geocoder(mContext);
        try {
            List<Address> addresses;
            if (mInputAddress != null) {
                addresses = geocoder.getFromLocationName(mInputAddress, sCount);
            } else {
                addresses = geocoder.getFromLocation(mLatitude, mLongtitude, sCount);
            }

            // A null list, an empty list and an IOException all end in the log line below and a
            // null result, so the listener must accept null.
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
        } catch (IOException ignore) { }

        SysLog.ef(TAG, "Could not get address");
        return null;
    }

    @SuppressLint("NewApi")
    public void execute() {
        if (SdkVersionUtils.GE_HONEYCOMB) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
        } else {
            execute((Void) null);
        }
    }

    @Override
    protected void onPostExecute(Address result) {
        mCallback.onAddressFound(result);
    }
}
