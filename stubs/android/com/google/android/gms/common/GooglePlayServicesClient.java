// Stand-in for the Google Play services client callbacks (the served Play services artifacts no
// longer have this API). Only the members the app calls are here.
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in: the callback types a Play services client reports its connection through.
 */
public interface GooglePlayServicesClient {

    /**
     * Told when the client has connected, and when a connection is lost.
     */
    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    /**
     * Told when the client could not connect.
     */
    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
