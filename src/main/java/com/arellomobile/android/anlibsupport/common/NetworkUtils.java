/*
 * Answers whether a network is connected: either the currently active network, or one of a given
 * type named by a ConnectivityManager type constant or by a NetworkType value. Every check reads a
 * NetworkInfo from ConnectivityManager and reports true only when it is non-null and connected.
 */
package com.arellomobile.android.anlibsupport.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.arellomobile.android.anlibsupport.network.NetworkType;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager connMgr = getConnectivityManager(context);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo and so false.
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static boolean isConnected(Context context, int type) {
        // -1 means any network type
        if (type == -1) {
            return isConnected(context);
        } else {
            ConnectivityManager connMgr = getConnectivityManager(context);
            // A type the device does not support gives a null NetworkInfo, so the result is false
            // rather than an exception.
            NetworkInfo networkInfo = connMgr.getNetworkInfo(type);
            return (networkInfo != null && networkInfo.isConnected());
        }
    }

    public static boolean isConnected(Context context, NetworkType type) {
        // ANY asks about whichever network is active; other values are turned into a
        // ConnectivityManager type with getNetworkType.
        if (type == NetworkType.ANY) {
            return isConnected(context);
        } else {
            ConnectivityManager connMgr = getConnectivityManager(context);
            NetworkInfo networkInfo = connMgr.getNetworkInfo(type.getNetworkType());
            return (networkInfo != null && networkInfo.isConnected());
        }
    }

    public static boolean isWiFiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
