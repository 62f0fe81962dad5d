/*
 * Asks the system connectivity service on every call whether an active network is connected, and
 * keeps no state between calls.
 */
package com.lantatia.videostatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's own check of whether the device is online.
 */
public final class Connectivity {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both count as offline, so the method
        // returns false instead of failing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
