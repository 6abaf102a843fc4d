/*
 * Reports whether the device has a connected network, through ConnectivityManager.
 */
package com.socdm.d.adgeneration.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * Whether the active network is connected; needs ACCESS_NETWORK_STATE.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The active network info is null when no network is active, which reads as not connected.
        return info != null && info.isConnected();
    }
}
